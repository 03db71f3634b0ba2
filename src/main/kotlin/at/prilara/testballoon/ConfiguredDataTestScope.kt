package at.prilara.testballoon

import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.core.TestSuiteScope

/**
 * Holds the settings for a set of data-driven suites built from a lazy [Sequence] of named data.
 *
 * The suites are only registered once the suite body is supplied using the [minus] operator.
 *
 * @param Data the data type.
 */
class ConfiguredDataTestScope<Data : Any> internal constructor(
    private val compact: Boolean,
    private val maxLength: Int,
    val prefix: String,
    val testSuite: TestSuiteScope,
    val map: Sequence<Pair<String, Data>>,
    val testConfig: TestConfig = TestConfig,
) {
    /**
     * The plain data scope: one suite per element of [data], named by [nameFn], cut to
     * [TestBalloonAddons.defaultTestNameMaxLength].
     */
    internal constructor(testSuite: TestSuiteScope, nameFn: (Data) -> String, data: Iterable<Data>, testConfig: TestConfig) :
        this(false, TestBalloonAddons.defaultTestNameMaxLength, "", testSuite, data.asSequence().map { nameFn(it) to it }, testConfig)

    /**
     * Registers the data suites in [testSuite], with [action] as the body for each data case.
     *
     * The compact flag, maximum name length, name prefix and test configuration of this scope are passed on.
     *
     * @param action invoked with the case's data.
     */
    operator fun minus(action: TestSuiteScope.(Data) -> Unit) {
        // Nothing is registered before this call; each call passes the same settings and sequence
        // on.
        withDataSuitesInternal(
            testSuite,
            map,
            compact,
            maxLength,
            prefix,
            testConfig,
            action
        )
    }
}
