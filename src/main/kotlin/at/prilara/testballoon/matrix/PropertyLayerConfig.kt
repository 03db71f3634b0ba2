/*
 * Resolved property-layer settings; only seed and replays may be null, and every other value is
 * required.
 */
package at.prilara.testballoon.matrix

import io.kotest.property.EdgeConfig

public data class PropertyLayerConfig(
    public val execution: ExecutionMode,
    public val seed: Long?,
    public val edgeConfig: EdgeConfig,
    public val nameMaxLength: Int,
    public val replays: List<Input>? = null,
)
