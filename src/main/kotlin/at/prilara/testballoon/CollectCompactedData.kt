package at.prilara.testballoon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

/**
 * Executes all cases of [data] concurrently, as coroutines, and records their outcomes into [run],
 * once all cases have finished.
 *
 * Each producer reports its outcome on [results], and this collector records them in the order
 * they are received.
 *
 * @param data the (potentially lazy) data set driving all cases
 * @param results the channel on which the producer coroutines report their outcomes
 * @param action invoked with each case's data
 * @param run receiver of each outcome
 */
internal suspend fun <Data : Any> CoroutineScope.collectCompactedData(
    data: Sequence<Pair<String, Data>>,
    progress: CompactDataProgress,
    results: Channel<CompactedDataResult>,
    action: suspend (Data) -> Unit,
    run: CollatedTestRun,
) {
    val jobs = mutableListOf<Job>()
    // The sequence is iterated once here, and each element's index goes into its case name.
    data.forEachIndexed { i, d ->
        jobs.add(launch {
            runCompactedDataCase(progress, results, i, d, action)
        })
        yieldForCompactProgress(i)
    }
    // Every case finishes before the first outcome is recorded.
    jobs.joinAll()

    // One receive per launched job, since each producer that completes sends exactly one result.
    repeat(jobs.size) { i ->
        val result = results.receive()
        // Outcomes are recorded in arrival order, which may differ from data order.
        run.record(result.name, result.result)
        yieldForCompactProgress(i)
    }
}
