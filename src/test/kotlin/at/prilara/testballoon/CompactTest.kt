/*
 * Exercises compactConcurrently, which runs one test per map entry inside a single compact test
 * and, as the assertions show, turns failures into one error whose message lists each entry as OK
 * or Error. FailureExpectingScope makes the expected failures pass. setting() flips process-wide
 * TestBalloonAddons flags only while one compact test runs.
 */
package at.prilara.testballoon

import de.infix.testBalloon.framework.core.testSuite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

val CompactJobs by testSuite {
    val data = mapOf("a" to 1, "b" to 2)
    val ran = mutableListOf<Int>()
    // Without the compactConcurrent setting, the cases are expected to run off
    // Dispatchers.Default.
    compactConcurrently("all pass", data) - { value ->
        test("t") {
            ran += value
            assertNotEquals(Dispatchers.Default, currentCoroutineContext()[ContinuationInterceptor])
        }
    }
    // Registered after the compact test, so it relies on that test having already filled ran in
    // entry order.
    test("every case ran in the one test") { assertEquals(listOf(1, 2), ran) }

    FailureExpectingScope(testSuiteInScope) { e ->
        assertIs<AssertionError>(e)
        // Each row pairs the 1-based position with the key, and entry 2 ("b") fails with "two".
        // Suppressed stays empty because addSuppressedErrorsToCompactedFailures is off.
        assertEquals("one fails\nOK:    1: a\nError: 2: b: two", e.message)
        assertTrue(e.suppressed.isEmpty())
    }.compactConcurrently("one fails", data) - { value -> test("t") { if (value == 2) throw AssertionError("two") } }

    val quiet = setting {
        TestBalloonAddons.suppressCompactSuccesses = it
        TestBalloonAddons.addSuppressedErrorsToCompactedFailures = it
    }
    FailureExpectingScope(testSuiteInScope) { e ->
        assertIs<RuntimeException>(e)
        // With both flags on, the OK row is dropped, the error keeps check's RuntimeException
        // type, and "two" also appears as suppressed.
        assertEquals("quiet\nError: 2: b: two", e.message)
        assertEquals(listOf("two"), e.suppressed.map { it.message })
    }.compactConcurrently("quiet", data, testConfig = quiet) - { value -> test("t") { check(value != 2) { "two" } } }

    compactConcurrently("concurrent", data, testConfig = setting { TestBalloonAddons.compactConcurrent = it }) - {
        test("t") { assertEquals(Dispatchers.Default, currentCoroutineContext()[ContinuationInterceptor]) }
    }

    // A LinkageError reaches the check as itself rather than as a compact report.
    FailureExpectingScope(testSuiteInScope) { e -> assertIs<LinkageError>(e) }
        .compactConcurrently("fatal", data) - { test("t") { throw LinkageError("fatal") } }
}
