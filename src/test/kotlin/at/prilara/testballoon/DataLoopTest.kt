/*
 * Checks three ways of looping over samples inside one test: the two closure classes and
 * Test.ExecutionScope.withData. As the assertions show, each runs every sample and then throws one
 * error titled by the loop name, with one OK or Error row per sample and the type of the failure.
 */
package at.prilara.testballoon

import de.infix.testBalloon.framework.core.Test
import de.infix.testBalloon.framework.core.testSuite
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs

val DataLoopJobs by testSuite {
    val samples = sequenceOf(1, 2, 3).map(DataWithDataClosure2)
    // All three variants get the same action, so every assertion below is checked against each of
    // them.
    fun loops(action: suspend (Any?) -> Unit) = listOf(
        DataWithDataInternalClosure(samples, "loop", action),
        DataWithDataInlinedWithDataInternalClosure6(samples, "loop", action),
        { scope: Test.ExecutionScope -> scope.withData(samples, "loop", action) },
    )
    val ran = mutableListOf<Any?>()

    test("every sample runs", action = DataWithDataInternalClosure<Any?>(samples, "loop") { ran += it })
    test("inlined: every sample runs", action = DataWithDataInlinedWithDataInternalClosure6<Any?>(samples, "loop") { ran += it })
    // Expects both tests above to have run first, each over samples arriving as 1, 2, 3.
    test("samples ran") { assertEquals(listOf<Any?>(1, 2, 3, 1, 2, 3), ran) }

    test("a failing assertion among passing samples: one AssertionError listing all") {
        loops { if (it == 2) throw AssertionError("two") }.forEach { loop ->
            val e = assertFailsWith<AssertionError> { loop(this) }
            assertEquals("loop\nOK:    1: 1\nError: 2: 2: two\nOK:    3: 3", e.message)
            assertEquals(listOf("two"), e.suppressed.map { it.message })
        }
    }
    test("another failure: RuntimeException") {
        loops { check(it != 3) { "three" } }.forEach { loop ->
            val e = assertFailsWith<RuntimeException> { loop(this) }
            assertEquals("loop\nOK:    1: 1\nOK:    2: 2\nError: 3: 3: three", e.message)
        }
    }
    // A LinkageError escapes as itself instead of being collected into a report.
    test("a fatal error is rethrown, not collected") {
        loops { throw LinkageError("fatal") }.forEach { loop -> assertIs<LinkageError>(assertFailsWith<Throwable> { loop(this) }) }
    }
}
