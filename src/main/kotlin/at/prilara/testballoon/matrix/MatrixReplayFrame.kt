package at.prilara.testballoon.matrix

/** A step on the way to a matrix element: a group suite, or a property layer's case. */
sealed interface MatrixReplayFrame {
    data class Group(val name: String) : MatrixReplayFrame

    /** The case [input] of the layer [layer] (null: an unnamed layer). */
    data class Replayable(val layer: String?, val input: Input) : MatrixReplayFrame
}

/**
 * What identifies one generated case, so that its layer generates the same value again when it is
 * passed as `replay`; prints as Kotlin that can be pasted back.
 */
data class Input(val seed: Long, val iteration: Long)

/** A layer's case: its [value] and the [input] it was generated from. */
internal class Case<out T>(val value: T, val input: Input) {
    val iteration: Long get() = input.iteration
}

internal fun List<MatrixReplayFrame>.hasReplayable() = any { it is MatrixReplayFrame.Replayable }

/** [header], then the replay lines, each indented by two spaces. */
internal fun List<MatrixReplayFrame>.message(header: String) = header + "\n" + message(prefix = "  ", afterFirstPrefix = "  ")

/** A line for each case on this path that tells what to pass as `replay` to run it again. */
internal fun List<MatrixReplayFrame>.message(prefix: String, afterFirstPrefix: String): String {
    val groups = mutableListOf<String>()
    val lines = mutableListOf<String>()
    forEach { frame ->
        when (frame) {
            is MatrixReplayFrame.Group -> groups += frame.name
            is MatrixReplayFrame.Replayable -> {
                val layer = frame.layer?.let { "property '$it'" } ?: "the property"
                val at = if (groups.isEmpty()) "" else " in ${groups.joinToString(" ↘ ")}"
                lines += "to replay, pass replay = listOf(${frame.input}) to $layer$at"
            }
        }
    }
    return lines.mapIndexed { i, line -> (if (i == 0) prefix else afterFirstPrefix) + line }.joinToString("\n")
}
