package at.prilara.testballoon

import de.infix.testBalloon.framework.core.Test
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs [action] for every named sample of [map], one after the other, and records the outcome of each.
 * If at least one sample failed, a combined error listing all samples is thrown, carrying every failure as suppressed.
 */
class DataWithDataInternalClosure<T>(
    private val map: Sequence<Pair<String, T>>,
    private val testName: String,
    private val action: suspend (T) -> Unit
) : suspend (Test.ExecutionScope) -> Unit {

    override suspend fun invoke(testScope: Test.ExecutionScope) {
        val mutex = Mutex()
        val errors = mutableMapOf<String, Throwable?>()

        map.forEachIndexed { i, d ->

            val name = "${i + 1}: ${d.first}"
            try {
                action(d.second)
                mutex.withLock {
                    errors["OK:    $name"] = null
                }
            } catch (oom: VirtualMachineError) {
                throw oom // OutOfMemoryError or StackOverflowError.
            } catch (td: ThreadDeath) {
                throw td // Always rethrown according to the contract.
            } catch (ie: InterruptedException) {
                throw ie // Will cause illegal state in structured concurrency.
            } catch (le: LinkageError) {
                throw le // Errors are not recoverable.
            } catch (ce: CancellationException) {
                throw ce // Transparently honor cancellation.
            } catch (t: Throwable) {
                mutex.withLock { errors["Error: $name"] = t }
            }
        }
        if (errors.values.filterNotNull().isNotEmpty()) {
            val messages = errors.map { "${it.key}${it.value?.let { ": ${it.message}" } ?: ""}" }.joinToString("\n")
            val count = errors.values.count { it is AssertionError }
            throw (if (count == errors.values.filterNotNull().size) AssertionError("$testName\n$messages")
            else RuntimeException("$testName\n$messages")).apply {
                errors.values.filterNotNull().forEach { addSuppressed(it) }
            }
        }
    }
}
