package at.prilara.testballoon.matrix

import at.prilara.AssertionError as AtAssertionError
import at.prilara.testballoon.TestBalloonAddons
import de.infix.testBalloon.framework.core.Test
import java.util.concurrent.CancellationException

/**
 * A test kept for a compact run.
 *
 * @param path its path below the matrix suite
 * @param frames its replay frames below the compact scope's
 */
internal class VirtualNode(
    val path: List<String>,
    val frames: List<MatrixReplayFrame>,
    val body: suspend Test.ExecutionScope.() -> Unit,
)

/** A failed node of a compact run. */
internal class CompactFailure(val path: List<String>, val error: Throwable, val replayPath: List<MatrixReplayFrame>)

/**
 * The outcomes of a compact run. It keeps as many rows as its report can show and counts the rest as
 * omitted; with [TestBalloonAddons.suppressCompactSuccesses], its report shows no OK rows.
 */
internal class CompactRun(val name: String, config: CompactConfig) {
    val config = if (TestBalloonAddons.suppressCompactSuccesses && config.report == CompactReport.AllCases) {
        config.copy(report = CompactReport.FailuresOnly)
    } else {
        config
    }
    private val rows = if (this.config.report == CompactReport.SummaryOnly) 0 else rowLimitCapacity(this.config.reportRows)
    var successCount = 0
    var failureCount = 0
    val successes = mutableListOf<List<String>>()
    val failureDetails = mutableListOf<CompactFailure>()
    var omittedFailures = 0
    var omittedSuccesses = 0
    var firstOmittedReplayPath: List<MatrixReplayFrame> = emptyList()

    fun success(path: List<String>) {
        successCount++
        if (config.report != CompactReport.AllCases) return
        if (successes.size < rows) successes += path else omittedSuccesses++
    }

    fun failure(failure: CompactFailure) {
        failureCount++
        if (failureDetails.size < rows) {
            failureDetails += failure
            return
        }
        if (failureCount == 1) firstOmittedReplayPath = failure.replayPath
        omittedFailures++
    }

    fun summaryLine() = "Compact run $name: ${successCount + failureCount} cases, $successCount succeeded, $failureCount failed"
}

/**
 * Runs each of [nodes] in the compact test's [scope], recording its success or failure in [run];
 * [replayPath] is the compact scope's. Fatal errors and cancellation are rethrown, not recorded.
 */
internal suspend fun runCompactNodes(
    nodes: List<VirtualNode>,
    scope: Test.ExecutionScope,
    run: CompactRun,
    replayPath: List<MatrixReplayFrame>,
) {
    nodes.forEach { node ->
        val error = try {
            node.body(scope)
            null
        } catch (e: Throwable) {
            if (e is VirtualMachineError || e is ThreadDeath || e is InterruptedException ||
                e is LinkageError || e is CancellationException
            ) throw e
            e
        }
        if (error == null) run.success(node.path) else run.failure(CompactFailure(node.path, error, replayPath + node.frames))
    }
}

/** The heartbeat's text for [run]. */
internal fun compactProgress(run: CompactRun) =
    "Compact run ${run.name}: ${run.successCount + run.failureCount} cases done, ${run.failureCount} failed"

/** The rows left of a limit of [rows] (null: no limit) when [used] are taken. */
internal fun rowLimitCapacity(rows: Int?, used: Int = 0): Int = if (rows == null) Int.MAX_VALUE else (rows - used).coerceAtLeast(0)

/** `: ` and the failure's error, then its replay info unless the error's message holds it already. */
internal fun StringBuilder.appendFailureError(failure: CompactFailure) {
    append(": ").append(failure.error)
    if (failure.error !is AtAssertionError && failure.replayPath.hasReplayable()) {
        append("\n").append(failure.replayPath.message(prefix = "    ", afterFirstPrefix = "      "))
    }
}

/** Such as `2 failures and 3 successes`, leaving out a count of 0. */
internal fun StringBuilder.appendOmittedCounts(failures: Int, successes: Int) {
    append(listOfNotNull("$failures failures".takeIf { failures > 0 }, "$successes successes".takeIf { successes > 0 }).joinToString(" and "))
}
