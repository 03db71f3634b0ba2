package at.prilara.testballoon

import de.infix.testBalloon.framework.core.Test
import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.core.TestSuite
import de.infix.testBalloon.framework.core.TestSuiteScope
import de.infix.testBalloon.framework.core.aroundEachTest
import kotlin.test.assertFails

/** Adds the path of each test it wraps, below its top-level suite, to [paths]. */
fun recording(paths: MutableList<String>) = TestConfig.aroundEachTest { next ->
    paths += "$testElementPath".removeSurrounding("«", "»").substringAfter("↘").replace('\u00a0', ' ')
    next()
}

/** Sets a process-wide setting by `set(true)` while the test it wraps runs. */
fun setting(set: (Boolean) -> Unit) = TestConfig.aroundEachTest { next ->
    set(true)
    try {
        next()
    } finally {
        set(false)
    }
}

/** Registers in [testSuiteInScope] each test registered through it, passing when it fails with an error that [check] accepts. */
class FailureExpectingScope(override val testSuiteInScope: TestSuite, val check: (Throwable) -> Unit) : TestSuiteScope {
    override fun TestSuiteScope.test(
        name: String,
        displayName: String,
        testConfig: TestConfig,
        action: suspend Test.ExecutionScope.() -> Unit,
    ) = with(testSuiteInScope) {
        test(name, displayName, testConfig) { check(assertFails { action() }) }
    }
}
