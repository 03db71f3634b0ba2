package at.prilara.testballoon

import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.core.TestSuiteScope
import kotlinx.coroutines.yield

/**
 * Creates a compact [ConfiguredDataTestScope]: `compactConcurrently("prefix", data) - { data -> test(...) }`
 * registers one test, named [prefix] cut to [maxLength], that runs the tests registered for every
 * entry of [data] and reports them together (see [TestBalloonAddons]).
 */
fun <Data : Any> TestSuiteScope.compactConcurrently(
    prefix: String,
    data: Map<String, Data>,
    maxLength: Int = TestBalloonAddons.defaultTestNameMaxLength,
    testConfig: TestConfig = TestConfig,
): ConfiguredDataTestScope<Data> =
    ConfiguredDataTestScope(true, maxLength, prefix, this, data.asSequence().map { it.toPair() }, testConfig)

/** The name of the [i]th case (0-based) of a compact run, such as `1: first`. */
internal fun dataCaseName(i: Int, d: Pair<String, Any>): String = "${i + 1}: ${d.first}"

/** Yields after every 64th case, so that other cases and progress output get their turn. */
internal suspend fun yieldForCompactProgress(i: Int) {
    if (i % 64 == 63) yield()
}
