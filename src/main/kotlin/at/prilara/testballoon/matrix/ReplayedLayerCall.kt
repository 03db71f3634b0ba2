/*
 * Runs a terminal layer body for one case, with this frame appended to the owner's replay path. An
 * assertion failure gets the replay text added to its message and is rethrown as the at.prilara
 * AssertionError with the original as cause. Errors that already have that type pass through
 * unchanged, so replay text is attached only once.
 */
package at.prilara.testballoon.matrix

import at.prilara.AssertionError as AtAssertionError
import de.infix.testBalloon.framework.core.Test

internal class ReplayedLayerCall(
    private val owner: MatrixSuiteScope,
    private val replayFrame: MatrixReplayFrame.Replayable,
    private val body: RealLayerBody,
    private val case: Case<Any>
) {
    suspend fun execute(scope: Test.ExecutionScope) {
        val frames = owner.replayPath + replayFrame
        try {
            (body as RealLayerBody.Terminal).leaf(scope, case.value)
        } catch (e: AssertionError) {
            // Attach replay info once; errors already wrapped are rethrown unchanged.
            throw if (frames.hasReplayable() && e !is AtAssertionError) {
                // A null or blank original message is replaced by the replay text alone.
                val original = e.message
                val replay = frames.message(prefix = "    ", afterFirstPrefix = "      ")
                AtAssertionError(
                    if (original.isNullOrBlank()) replay else original + "\n" + replay,
                    e
                )
            } else {
                e
            }
        }
    }
}
