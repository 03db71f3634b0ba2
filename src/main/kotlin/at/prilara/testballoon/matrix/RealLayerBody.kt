package at.prilara.testballoon.matrix

import de.infix.testBalloon.framework.core.Test

/** Body of a layer: either a container that builds nested suites, or a suspending terminal test. */
internal sealed interface RealLayerBody {
    /**
     * Values arrive as Any, so typed bodies must be adapted to fit.
     */
    class Container(val build: MatrixSuiteScope.(Any) -> Unit) : RealLayerBody

    class Terminal(val leaf: suspend Test.ExecutionScope.(Any) -> Unit) : RealLayerBody
}
