/*
 * Runs one property case on a single value and turns a non-fatal exception into a failed Result.
 * It then updates the shared progress counters and sends a named result to the channel, where the
 * caller records it later.
 */
package at.prilara.testballoon

import io.kotest.property.PropertyContext
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.Channel

internal suspend fun compactedCase(
    progress: CompactPropertyProgress,
    results: Channel<CompactedPropertyResult>,
    iter: Int,
    iterations: Int,
    value: Any?,
    maxLength: Int,
    content: suspend PropertyContext.(Any?) -> Unit,
    context: PropertyContext,
) {
    val result = try {
        // content returns Unit, so a successful Result carries no value and only signals that the
        // case passed.
        Result.success(context.content(value))
    } catch (e: Throwable) {
        // Fatal errors and cancellation propagate; everything else becomes a failed result
        if (e is VirtualMachineError || e is ThreadDeath || e is InterruptedException ||
            e is LinkageError || e is CancellationException
        ) {
            throw e
        }
        Result.failure(e)
    }
    if (result.isFailure) {
        progress.failed++
    }
    // completed is increased for passing and failing cases alike, so failed never exceeds
    // completed once a case finishes.
    progress.completed++
    results.send(
        CompactedPropertyResult(
            name = compactPropertyCaseName(
                iter = iter,
                iterations = iterations,
                value = value,
                maxLength = maxLength,
            ),
            result = result,
        ),
    )
}
