package at.prilara.testballoon

import de.infix.testBalloon.framework.core.Test
import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.core.TestSuite
import de.infix.testBalloon.framework.core.TestSuiteScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Registers the data cases of [map] in [testSuite].
 *
 * Not [compact]: one suite per case, named [prefix] plus the case's name cut to [maxLength], filled by
 * [action]. [compact]: one test named [prefix] cut to [maxLength], which runs every case's [action]
 * and the tests it registers, and reports them together through [CollatedTestRun].
 */
internal fun <Data : Any> withDataSuitesInternal(
    testSuite: TestSuiteScope,
    map: Sequence<Pair<String, Data>>,
    compact: Boolean,
    maxLength: Int,
    prefix: String,
    testConfig: TestConfig,
    action: TestSuiteScope.(Data) -> Unit,
) = with(testSuite) {
    if (!compact) {
        map.forEach { (name, data) ->
            testSuite(truncated(prefix + name, maxLength), prefix + name, testConfig) { action(data) }
        }
        return@with
    }
    val testName = truncated(prefix, maxLength)
    test(testName, prefix, testConfig) {
        val run = CollatedTestRun(testName)
        // Every case is joined before the first result is received, so the channel holds them all.
        val results = Channel<CompactedDataResult>(Channel.UNLIMITED)
        val caseAction: suspend (Test.ExecutionScope, Data) -> Unit = { scope, data ->
            val case = CompactCaseScope(testSuiteInScope).apply { action(data) }
            case.tests.forEach { scope.it() }
        }
        val cases: suspend CoroutineScope.() -> Unit = {
            collectCompactedData(map, CompactDataProgress(), results, { invokeWithDataAction(caseAction, this@test, it) }, run)
        }
        if (TestBalloonAddons.compactConcurrent) withContext(Dispatchers.Default, cases) else coroutineScope(cases)
        run.throwIfFailed()
    }
}

/** Keeps the tests that a compact case registers, to be run inside the compact test. */
private class CompactCaseScope(override val testSuiteInScope: TestSuite) : TestSuiteScope {
    val tests = mutableListOf<suspend Test.ExecutionScope.() -> Unit>()

    override fun TestSuiteScope.test(
        name: String,
        displayName: String,
        testConfig: TestConfig,
        action: suspend Test.ExecutionScope.() -> Unit,
    ) {
        tests += action
    }
}
