package at.prilara.testballoon

import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.core.TestSuiteScope

/**
 * Omitting maxLength takes [TestBalloonAddons.defaultTestNameMaxLength] as it is at construction.
 */
data class ConfiguredSuite(
    val parent: TestSuiteScope,
    val maxLength: Int = TestBalloonAddons.defaultTestNameMaxLength,
    val testName: String,
    val config: TestConfig,

    ) {
    operator fun minus(suiteBody: TestSuiteScope.() -> Unit) {
        with(parent) {
            val truncatedName = truncated(testName.freeSpecName(), maxLength)
            // fail early if the full test path would get too long
            checkPathLenIncluding(testSuiteInScope, truncatedName)
            // Registered under the truncated name, but disabling is matched against the full,
            // untruncated testName.
            testSuite(
                truncatedName,
                testConfig = config.disableByName(testName),
                content = suiteBody
            )
        }
    }
}
