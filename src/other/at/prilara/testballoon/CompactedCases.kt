/*
 * Launches one child coroutine per series value, each running compactedCase. After all of them
 * finish, it receives one result per job and records it in the run, marking success or failure on
 * the context.
 */
package at.prilara.testballoon

import io.kotest.property.PropertyContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.compactedCases(
    series: Sequence<Any?>,
    context: PropertyContext,
    progress: CompactPropertyProgress,
    results: Channel<CompactedPropertyResult>,
    iterations: Int,
    maxLength: Int,
    content: suspend PropertyContext.(Any?) -> Unit,
    run: CollatedTestRun,
) {
    val jobs = ArrayList<Job>()
    series.forEachIndexed { iter, value ->
        context.markEvaluation()
        jobs += launch {
            compactedCase(
                progress = progress,
                results = results,
                iter = iter,
                iterations = iterations,
                value = value,
                maxLength = maxLength,
                content = content,
                context = context,
            )
        }
        yieldForCompactProgress(iter)
    }
    // Every case has sent its result by the time this returns, so the receives below never wait.
    // Results arrive in send order, which may differ from series order.
    jobs.joinAll()
    repeat(jobs.size) { index ->
        val result = results.receive()
        run.record(
            result.name,
            result.result,
            onSuccess = context::markSuccess,
            onFailure = context::markFailure,
        )
        yieldForCompactProgress(index)
    }
}
