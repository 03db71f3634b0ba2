/*
 * Holds a test suite, a map of string-keyed data and a test config, and passes all three with a
 * lambda to withDataSuites when minus is applied.
 */
package at.prilara.testballoon

import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.core.TestSuite

data class ConfiguredMapDataTestScope<Data>(
    val testSuite: TestSuite,
    val map: Map<String, Data>,
    val testConfig: TestConfig = TestConfig
) {
    /**
     * Overloading minus lets a lambda be written as `scope - { suite, value -> }`; the result is
     * whatever withDataSuites returns.
     */
    operator fun minus(action: (testSuite: TestSuite, dataValue: Data) -> Unit) =
        testSuite.withDataSuites(map, testConfig, action)
}
