/*
 * Calls a property-test body with the PropertyContext as its receiver, passing the test execution
 * scope and the generated value.
 */
package at.prilara.testballoon

import de.infix.testBalloon.framework.core.Test
import io.kotest.property.PropertyContext

internal suspend fun checkAllContent(
    content: suspend PropertyContext.(Test.ExecutionScope, Any?) -> Unit,
    scope: Test.ExecutionScope,
    context: PropertyContext,
    value: Any?,
) {
    context.content(scope, value)
}
