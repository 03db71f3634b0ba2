package at.prilara.testballoon

import java.util.concurrent.CancellationException

import kotlinx.coroutines.channels.Channel

/**
 * Runs the [action] for a single data case and reports its outcome on [results].
 *
 * This is executed as a coroutine per data case: thrown exceptions are caught and counted in
 * [progress], and the outcome is sent to the collector as a [CompactedDataResult].
 *
 * Fatal throwables (virtual machine errors, thread death, interrupts, linkage errors) and
 * cancellation are rethrown rather than recorded.
 */
internal suspend fun <Data : Any> runCompactedDataCase(
    progress: CompactDataProgress,
    results: Channel<CompactedDataResult>,
    i: Int,
    d: Pair<String, Data>,
    action: suspend (Data) -> Unit,
) {
    // runCatching catches every Throwable, so the fatal kinds must be rethrown explicitly below.
    val result = runCatching {
        action(d.second)
    }.onFailure {
        if (it is VirtualMachineError || it is ThreadDeath || it is InterruptedException ||
            it is LinkageError || it is CancellationException
        ) throw it
    }
    // Counters are updated before sending, so they already include this case when the collector
    // receives it.
    if (result.isFailure) progress.failed++
    progress.completed++
    results.send(CompactedDataResult(dataCaseName(i, d), result))
}
