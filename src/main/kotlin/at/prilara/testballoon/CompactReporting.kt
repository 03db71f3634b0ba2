package at.prilara.testballoon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration

/** Prints the summary [line] of a compact run. */
internal fun emitCompactSummary(line: String) = println(line)

/** This error's stack trace, as a compact report shows it. */
internal fun Throwable.stackTraceForCollatedReport(): String = stackTraceToString().trimEnd()

/**
 * Runs [body] and, until it ends, prints [progress] every [every] of real time, also while [body]
 * blocks its thread.
 */
internal suspend fun <R> withCompactProgressHeartbeatSuspending(
    every: Duration,
    progress: () -> String,
    body: suspend () -> R,
): R = coroutineScope {
    val heartbeat = launch(Dispatchers.Default) {
        while (true) {
            delay(every)
            println(progress())
        }
    }
    try {
        body()
    } finally {
        heartbeat.cancel()
    }
}
