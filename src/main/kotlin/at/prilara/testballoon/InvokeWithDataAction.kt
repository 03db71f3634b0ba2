package at.prilara.testballoon

import de.infix.testBalloon.framework.core.Test

/**
 * Invokes [action] with the test's execution [scope] and the given [data].
 */
internal suspend fun <Data> invokeWithDataAction(
    action: suspend (Test.ExecutionScope, Data) -> Unit,
    scope: Test.ExecutionScope,
    data: Data,
): Unit = action(scope, data)
