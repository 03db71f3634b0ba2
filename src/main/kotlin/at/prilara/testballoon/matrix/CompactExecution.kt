/*
 * Runs a list of virtual nodes as a single test, records their outcomes in a CompactRun, prints a
 * one-line summary and, if anything failed, throws one AssertionError holding a collated report.
 * registerCompactTest joins the owner's path and the test name into the run name, then registers a
 * test that builds a CompactExecution and calls execute. When a heartbeat indicator is configured,
 * the nodes run inside a wrapper that reports compactProgress at the configured interval;
 * otherwise they run directly. The report lists failures first, then successes, and ends with the
 * stack trace of the first failure.
 */
package at.prilara.testballoon.matrix

import at.prilara.testballoon.emitCompactSummary
import at.prilara.testballoon.stackTraceForCollatedReport
import at.prilara.testballoon.withCompactProgressHeartbeatSuspending

import de.infix.testBalloon.framework.core.Test

private class CompactExecution(
    private val name: String,
    private val compactConfig: CompactConfig,
    private val nodes: List<VirtualNode>,
    private val owner: MatrixSuiteScope
) {
    suspend fun execute(scope: Test.ExecutionScope) {
        val run = CompactRun(name, compactConfig)
        when (val progress = compactConfig.progressIndicator) {
            is Indicator.Heartbeat -> withCompactProgressHeartbeatSuspending(
                progress.every,
                { compactProgress(run) }
            ) { CompactNodesRun(nodes, scope, run, owner).invoke() }

            // Runs the same nodes as CompactNodesRun does, but with no progress output.
            Indicator.None -> runCompactNodes(nodes, scope, run, owner.replayPath)
        }
        emitCompactSummary(run.summaryLine())
        // With no failures the test passes once the summary line is out; the report below is only
        // built for failing runs.
        if (run.failureCount == 0) return

        val report = buildString {
            appendLine("${run.name}: ${run.successCount} succeeded, ${run.failureCount} failed")
            var renderedRows = 0
            var reportOmittedFailures = run.omittedFailures
            var reportOmittedSuccesses = run.omittedSuccesses
            if (run.config.report != CompactReport.SummaryOnly) {
                // Failures take rows first, up to the capacity that rowLimitCapacity derives from
                // the configured reportRows.
                val failureRows = rowLimitCapacity(run.config.reportRows)
                run.failureDetails.take(failureRows).forEach { failure ->
                    append("Failure: ")
                    append(failure.path.joinToString(" ↘ "))
                    appendFailureError(failure)
                    appendLine()
                    renderedRows += 1
                }
                // Retained failures beyond the row capacity are added to the omitted count; for
                // example, 5 details with 3 rows adds 2. coerceAtLeast(0) keeps the count from
                // dropping when there are fewer failures than rows.
                reportOmittedFailures += (run.failureDetails.size - failureRows).coerceAtLeast(0)
            }
            if (run.config.report == CompactReport.AllCases) {
                // Successes only fill the rows left over after the failures.
                val successRows = rowLimitCapacity(run.config.reportRows, renderedRows)
                run.successes.take(successRows).forEach { path ->
                    appendLine("OK     : ${path.joinToString(" ↘ ")}")
                    renderedRows += 1
                }
                reportOmittedSuccesses += (run.successes.size - successRows).coerceAtLeast(0)
            }
            if (reportOmittedFailures > 0 || reportOmittedSuccesses > 0) {
                append("... ")
                appendOmittedCounts(reportOmittedFailures, reportOmittedSuccesses)
                appendLine(" omitted from compact report")
            }
            // Replay info from the first failure that was left out of the rows still appears,
            // because that failure has no row of its own.
            if (run.firstOmittedReplayPath.hasReplayable()) {
                appendLine(
                    run.firstOmittedReplayPath.message(
                        header = "First error replay info omitted from row report:"
                    )
                )
            }
            appendLine("----------------------------------------")
            val first = run.failureDetails.firstOrNull()
            if (first == null) {
                // A failing run can reach this point with no retained failure details, so there is
                // no stack trace to print.
                appendLine("Stack traces omitted: all compact failures were omitted from compact report")
            } else {
                appendLine("Stack trace of first error: Failure: ${first.path.joinToString(" ↘ ")}")
                appendLine(first.error.stackTraceForCollatedReport())
            }
            appendLine("----------------------------------------")
        }
        val firstError = run.failureDetails.firstOrNull()?.error
        // The first failure becomes the cause when it exists.
        val assertion = if (firstError == null) AssertionError(report) else AssertionError(report, firstError)
        throw assertion.apply {
            if (run.config.addSuppressedErrors) {
                // Skips the first failure because it is already the cause, so each retained error
                // is attached once.
                run.failureDetails.drop(1).forEach { addSuppressed(it.error) }
            }
        }
    }
}

/**
 * Registers in [owner]'s suite the one test [name] that runs [nodes] as a compact run with [config],
 * reported under [owner]'s path.
 */
internal fun registerCompactTest(owner: MatrixSuiteScope, config: CompactConfig, nodes: List<VirtualNode>, name: String) {
    val runName = (owner.path + name).joinToString(" ↘ ")
    with(owner.target) { test(name) { CompactExecution(runName, config, nodes, owner).execute(this) } }
}
