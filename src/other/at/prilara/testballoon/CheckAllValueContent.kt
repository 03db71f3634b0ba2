/*
 * Same as checkAllContent but takes the scope as the last parameter; the body still receives the
 * scope before the value.
 */
package at.prilara.testballoon

import de.infix.testBalloon.framework.core.Test
import io.kotest.property.PropertyContext

internal suspend fun checkAllValueContent(
    content: suspend PropertyContext.(Test.ExecutionScope, Any?) -> Unit,
    context: PropertyContext,
    value: Any?,
    scope: Test.ExecutionScope,
) {
    context.content(scope, value)
}
