/*
 * Bundles the arguments of runCompactNodes into a parameterless suspend callable, which the
 * heartbeat wrapper can then invoke.
 */
package at.prilara.testballoon.matrix

import de.infix.testBalloon.framework.core.Test

internal class CompactNodesRun(
    private val nodes: List<VirtualNode>,
    private val scope: Test.ExecutionScope,
    private val run: CompactRun,
    private val owner: MatrixSuiteScope
) {
    suspend operator fun invoke() {
        runCompactNodes(nodes, scope, run, owner.replayPath)
    }
}
