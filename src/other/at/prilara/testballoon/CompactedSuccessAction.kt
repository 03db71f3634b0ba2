/*
 * A reusable no-argument callback that marks one success on the given property context.
 */
package at.prilara.testballoon

import io.kotest.property.PropertyContext

internal class CompactedSuccessAction(
    private val context: PropertyContext,
) : () -> Unit {
    override fun invoke() {
        context.markSuccess()
    }
}
