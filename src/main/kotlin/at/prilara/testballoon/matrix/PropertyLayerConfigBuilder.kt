/*
 * Collects optional property-layer settings through the DSL and resolves them into a
 * PropertyLayerConfig when build is called.
 */
package at.prilara.testballoon.matrix

import io.kotest.property.EdgeConfig
import io.kotest.property.default

@MatrixTestDsl
public class PropertyLayerConfigBuilder(
    private val parent: MatrixSuiteConfig,
) {
    public var execution: ExecutionMode? = null
    public var seed: Long? = null
    public var edgeConfig: EdgeConfig? = null
    public var nameMaxLength: Int? = null

    /**
     * Unset values fall back: execution and name length to the parent suite config, edge config to
     * EdgeConfig.default(); seed stays null.
     */
    internal fun build(replays: List<Input>? = null): PropertyLayerConfig = PropertyLayerConfig(
        execution = this.execution ?: parent.execution,
        seed = this.seed,
        edgeConfig = this.edgeConfig ?: EdgeConfig.default(),
        nameMaxLength = this.nameMaxLength ?: parent.defaultTestNameMaxLength,
        replays = replays,
    )
}
