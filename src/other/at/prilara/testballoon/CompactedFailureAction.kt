/*
 * A reusable no-argument callback that marks one failure on the given property context.
 */
package at.prilara.testballoon

import io.kotest.property.PropertyContext

internal class CompactedFailureAction(
    private val context: PropertyContext,
) : () -> Unit {
    override fun invoke() {
        context.markFailure()
    }
}
