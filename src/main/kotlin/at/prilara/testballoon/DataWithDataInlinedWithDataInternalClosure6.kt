package at.prilara.testballoon

import de.infix.testBalloon.framework.core.Test
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/*
 * Runs the action once for every named data entry, records the outcome of each run
 * and throws one combined error (with the single failures suppressed) if any run failed.
 */
class DataWithDataInlinedWithDataInternalClosure6<A>(
    private val map: Sequence<Pair<String, A>>,
    private val testName: String,
    private val action: suspend (it: A) -> Unit
) : suspend (Test.ExecutionScope) -> Unit {

    override suspend fun invoke(scope: Test.ExecutionScope) {
        val mutex = Mutex()
        val errors = LinkedHashMap<String, Throwable?>()

        map.forEachIndexed { index, pair ->
            val name = "${index + 1}: ${pair.first}"
            runCatching {
                action(pair.second)
                mutex.withLock { errors["OK:    $name"] = null }
            }.onFailure { err ->
                // fatal errors and cancellation are not collected but passed on
                when (err) {
                    is VirtualMachineError,
                    is ThreadDeath, is InterruptedException,
                    is LinkageError, is CancellationException -> throw err
                }
            }.onFailure { err ->
                mutex.withLock { errors["Error: $name"] = err }
            }
        }

        if (errors.values.filterNotNull().isNotEmpty()) {
            val errorString = errors.map { (msg, err) ->
                "$msg${err?.let { ": ${it.message}" } ?: ""}"
            }.joinToString("\n")
            val allAssertions = errors.count { it.value is AssertionError } == errors.values.filterNotNull().size
            val e = if (allAssertions) {
                AssertionError("$testName\n$errorString")
            } else {
                RuntimeException("$testName\n$errorString")
            }
            errors.values.filterNotNull().forEach {
                e.addSuppressed(it)
            }
            throw e
        }
    }
}
