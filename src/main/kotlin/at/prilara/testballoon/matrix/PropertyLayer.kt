/*
 * Describes a generator-driven matrix layer: minus dispatches a nested container body and test a
 * suspending leaf body, each with a freshly built property spec.
 */
package at.prilara.testballoon.matrix

import de.infix.testBalloon.framework.core.Test

import io.kotest.property.Gen

public class PropertyLayer<T, S : MatrixScope<S>> internal constructor(
    private val scope: S,
    private val name: String?,
    private val gen: Gen<T>,
    private val iterations: Int,
    private val nameFn: (Long, T) -> String,
    private val replay: List<Input>?,
    private val config: PropertyLayerConfigBuilder.() -> Unit,
) {
    /**
     * Rebuilt on each dispatch, so negative iterations fail only when minus or test runs; zero
     * passes.
     */
    private fun spec(): LayerSpec {
        require(iterations >= 0) { "iterations must be >= 0" }
        // The caller's config block runs after the builder is seeded from the scope's matrix
        // config, and the replay list is handed to build.
        val cfg = PropertyLayerConfigBuilder(scope.matrixConfig).apply(config).build(replay)
        return LayerSpec.Property(gen, iterations, cfg)
    }

    public infix fun minus(body: S.(T) -> Unit) {
        // The body runs on the scope with one generated value, and nameFn gets a Long plus that
        // value.
        dispatchContainer(scope, name, spec(), nameFn, body)
    }

    public fun test(body: suspend Test.ExecutionScope.(T) -> Unit) {
        dispatchTerminal(scope, name, spec(), nameFn, body)
    }
}
