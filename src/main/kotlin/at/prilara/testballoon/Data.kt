package at.prilara.testballoon

import de.infix.testBalloon.framework.core.Test
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Executes multiple data-driven assertion invocations provided in [map].
 * Each invocation is called with its accompanying argument.
 * If some or all of them throw, a single [Throwable] is thrown with a message
 * detailing the status of each invocation and the exceptions thrown as suppressed exceptions.
 *
 * @param map A [Sequence] of named invocations of assertions where each invocation represents
 *            one or multiple distinct assertions. The first element of each [Pair] is a [String]
 *            used to name the invocation. The second element is an arbitrary value to pass into
 *            the invocation's argument.
 * @param testName The name of the executed test which will be used as part
 *                 of an exception's message.
 * @param action The single action called for each value of the data map. All
 *               assertions should reside in the same action/invocation.
 */
internal suspend fun Test.ExecutionScope.withData(
    map: Sequence<Pair<String, Any?>>,
    testName: String,
    action: suspend (Any?) -> Unit
) {
    val mutex = Mutex()
    val errors = mutableMapOf<String, Throwable?>()

    // Invocations run one after another, and an ordinary failure does not stop the later ones.
    map.forEachIndexed { i, d ->
        val name = "${i + 1}: ${d.first}"
        try {
            action(d.second)
            mutex.withLock { errors["OK:    $name"] = null }
        } catch (e: Throwable) {
            // fatal and cancellation errors are not collected but rethrown
            when (e) {
                is VirtualMachineError, is ThreadDeath, is InterruptedException, is LinkageError, is CancellationException -> {
                    // This also skips the remaining invocations and discards the results collected
                    // so far.
                    throw e
                }

                else -> mutex.withLock { errors["Error: $name"] = e }
            }
        }
    }

    // Passed invocations are stored with a null value, so an empty sequence or all passes throws
    // nothing.
    if (errors.values.filterNotNull().isNotEmpty()) {

        val message =
            errors.entries.joinToString(separator = "\n") { "${it.key}${it.value?.let { err -> ": ${err.message}" } ?: ""}" }
        val e =
            if (errors.entries.count { it.value is AssertionError } == errors.values.filterNotNull().size) AssertionError("$testName\n$message")
            else RuntimeException("$testName\n$message")
        // Each failure is attached so its own stack trace stays visible.
        errors.values.filterNotNull().forEach { e.addSuppressed(it) }

        throw e
    }
}
