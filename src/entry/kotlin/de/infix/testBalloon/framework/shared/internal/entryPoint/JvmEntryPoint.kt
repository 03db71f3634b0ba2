// Filled in by TestBalloon's compiler plugin at test compilation (its Gradle plugin generates this file elsewhere).
package de.infix.testBalloon.framework.shared.internal.entryPoint

internal class JvmEntryPoint {
    companion object {
        internal fun testFrameworkDiscoveryResult() {}
    }
}
