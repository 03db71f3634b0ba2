/*
 * Checks matrix suites under compact execution. All cases of a scope run in one test named
 * "compact", and failures come back as one AssertionError. Its message starts with a summary and
 * the first failure with its property replay hint, then gives one row per remaining case. Its
 * cause and suppressed errors depend on CompactConfig. ReplayJobs checks that a failing property
 * case reports its seed and iteration, and that passing them as replay reruns only that case.
 */
package at.prilara.testballoon.matrix

import at.prilara.testballoon.FailureExpectingScope
import at.prilara.testballoon.TestBalloonAddons
import at.prilara.testballoon.recording
import at.prilara.testballoon.setting
import de.infix.testBalloon.framework.core.TestSuiteScope
import de.infix.testBalloon.framework.core.testSuite
import io.kotest.property.Arb
import io.kotest.property.Exhaustive
import io.kotest.property.arbitrary.int
import io.kotest.property.exhaustive.collection
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.milliseconds
import at.prilara.AssertionError as ReplayAssertionError

/**
 * Defaults: every case reported, no row limit, no suppressed errors.
 */
private fun compact(report: CompactReport = CompactReport.AllCases, rows: Int? = null, suppressed: Boolean = false) =
    matrixConfig { execution = ExecutionMode.Compact(CompactConfig(report = report, reportRows = rows, addSuppressedErrors = suppressed)) }

/** Three passing cases and two failing ones, the first of them a property case. */
private fun MatrixSuiteScope.cases() {
    // Values 1, 2, 3 with seed 5 make value 2 fail at iteration 1, counted from 0. Together with
    // "a" and "b", cases() therefore yields three passes and two failures.
    property(Exhaustive.collection(listOf(1, 2, 3)), 3, config = { seed = 5 }).test { n -> check(n != 2) { "two" } }
    test("a") {}
    test("b") { throw AssertionError("bee") }
}

/**
 * Passes only when the failure is an AssertionError, and hands it to check along with its message
 * lines.
 */
private fun TestSuiteScope.expectReport(check: (AssertionError, List<String>) -> Unit) =
    FailureExpectingScope(testSuiteInScope) { e -> check(assertIs<AssertionError>(e), e.message!!.lines()) }

private const val REPLAY = "to replay, pass replay = listOf(Input(seed=5, iteration=1)) to the property"
private val LINE = "-".repeat(40)

val CompactMatrixJobs by testSuite {
    val paths = mutableListOf<String>()
    val out = StringBuilder()
    testSuite("passing", testConfig = recording(paths)) {
        // The heartbeat fires every 50 ms, and the 300 ms sleep gives it time to print a progress
        // line into out.
        val heartbeat = ExecutionMode.Compact(CompactConfig(progressIndicator = Indicator.Heartbeat(50.milliseconds)))
        testSuite("printing", testConfig = capturing(out)) {
            matrixSuite("m", matrixConfig { execution = heartbeat }) {
                test("slow") { Thread.sleep(300) }
                property(Arb.int(), 2).test {}
            }
        }
    }
    test("one test per compact scope; summary and heartbeat printed") {
        // The slow test and the two property runs make three cases, collapsed into the single test
        // "compact".
        assertEquals(listOf("passing↘printing↘m↘compact"), paths)
        assertTrue(out.contains("Compact run compact: 3 cases, 3 succeeded, 0 failed"), "$out")
        assertTrue(out.contains("Compact run compact: 0 cases done, 0 failed"), "$out")
    }

    testMatrix(expectReport { e, lines ->
        val header = listOf("compact: 3 succeeded, 2 failed", "Failure: 2: 2: java.lang.IllegalStateException: two", "    $REPLAY")
        // The first failure appears only in the header. The rows list the remaining failure, then
        // the successes, then a divider, so take(9) ends at the stack-trace heading.
        val rows = listOf("Failure: b: java.lang.AssertionError: bee", "OK     : 1: 1", "OK     : 3: 3", "OK     : a", LINE)
        assertEquals(header + rows + "Stack trace of first error: Failure: 2: 2", lines.take(9))
        // The cause is the first error; with suppressed = true, the other failure is attached as
        // suppressed.
        assertEquals("two", e.cause?.message)
        assertEquals(listOf("bee"), e.suppressed.map { it.message })
    }, compact(suppressed = true)) { cases() }

    // SummaryOnly prints no rows, omits the stack traces and leaves the cause null.
    testMatrix(expectReport { e, lines ->
        val omitted = listOf("... 2 failures omitted from compact report", "First error replay info omitted from row report:")
        val traces = listOf("  $REPLAY", LINE, "Stack traces omitted: all compact failures were omitted from compact report", LINE)
        assertEquals(listOf("compact: 3 succeeded, 2 failed") + omitted + traces, lines.take(7))
        assertNull(e.cause)
    }, compact(CompactReport.SummaryOnly)) { cases() }

    testMatrix(expectReport { e, lines ->
        assertEquals("... 1 failures and 3 successes omitted from compact report", lines[3])
        assertEquals(LINE, lines[4])
        assertTrue(e.suppressed.isEmpty())
    }, compact(rows = 1)) { cases() }

    // defaults is built while the flag is true, so it keeps suppressed errors after the flag is
    // reset.
    TestBalloonAddons.addSuppressedErrorsToCompactedFailures = true
    val defaults = matrixConfig { execution = ExecutionMode.Compact() }
    TestBalloonAddons.addSuppressedErrorsToCompactedFailures = false
    // suppressCompactSuccesses is on only while this matrix runs, so no OK rows appear.
    testSuite("settings", testConfig = setting { TestBalloonAddons.suppressCompactSuccesses = it }) {
        testMatrix(expectReport { e, lines ->
            assertTrue(lines.none { it.startsWith("OK") })
            assertEquals(listOf("bee"), e.suppressed.map { it.message })
        }, defaults) { cases() }
    }

    // A LinkageError passes through as itself instead of being folded into a compact report.
    testMatrix(FailureExpectingScope(testSuiteInScope) { assertIs<LinkageError>(it) }, compact()) {
        test("fatal") { throw LinkageError("fatal") }
    }
}

val ReplayJobs by testSuite {
    val generated = mutableListOf<Int>()
    val replayed = mutableListOf<Int>()
    // generated records the five values drawn with seed 9; the replay below must reproduce
    // generated[3].
    matrixSuite("m") { property(Arb.int(0..1000), 5, config = { seed = 9 }).test { generated += it } }
    testMatrix(FailureExpectingScope(testSuiteInScope) { e ->
        assertIs<ReplayAssertionError>(e)
        val replay = "    to replay, pass replay = listOf(Input(seed=9, iteration=3)) to the property"
        assertEquals("was ${generated[3]}\n$replay", e.message)
        assertIs<AssertionError>(e.cause)
    }, matrixConfig {}) {
        // Replaying Input(9, 3) reruns only iteration 3. The failure is wrapped in the replay
        // error type with its hint, and the original is kept as cause.
        property(Arb.int(0..1000), 5, replay = listOf(Input(9, 3))).test { n -> replayed += n; throw AssertionError("was $n") }
    }
    test("the replay ran only that case") { assertEquals(listOf(generated[3]), replayed) }

    // An error that already has the replay type is expected back as the same instance, not wrapped
    // again.
    val attached = ReplayAssertionError("already", null)
    testMatrix(FailureExpectingScope(testSuiteInScope) { assertSame(attached, it) }, matrixConfig {}) {
        property(Arb.int(), 1).test { throw attached }
    }
}
