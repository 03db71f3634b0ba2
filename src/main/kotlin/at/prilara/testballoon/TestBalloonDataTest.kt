// LowPriorityInOverloadResolution lives in kotlin.internal and is only reachable with these suppressions
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package at.prilara.testballoon

import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.core.TestSuite
import kotlin.internal.LowPriorityInOverloadResolution

/**
 * Registers one test per argument, in argument order, naming each by its toString. The
 * low-priority annotation makes the compiler prefer any other overload that also fits: for
 * withData(listOf(1, 2)) { }, both this vararg form (with Data = List<Int>) and the Iterable form
 * match, and the Iterable form wins, giving two tests instead of one. action is crossinline
 * because it is invoked inside the test body rather than directly in forEach.
 */
@LowPriorityInOverloadResolution
inline fun <Data : Any> TestSuite.withData(
    vararg parameters: Data,
    testConfig: TestConfig = TestConfig,
    crossinline action: suspend (data: Data) -> Unit,
) = parameters.forEach { argument ->
    test(name = argument.toString(), testConfig = testConfig) { action(argument) }
}

/**
 * Data has no Any bound here, so elements may be null. Calling toString on a null element yields
 * the name "null".
 */
inline fun <Data> TestSuite.withData(
    data: Iterable<Data>,
    testConfig: TestConfig = TestConfig,
    crossinline action: suspend (data: Data) -> Unit
) = data.forEach { argument ->
    test(name = argument.toString(), testConfig = testConfig) { action(argument) }
}

/**
 * Each map key becomes the test name and its value is handed to action. Tests are registered in
 * the map's own iteration order. This function is not inline, so action is an ordinary suspend
 * lambda captured by each test.
 */
fun <Data> TestSuite.withData(
    data: Map<String, Data>,
    testConfig: TestConfig = TestConfig,
    action: suspend (data: Data) -> Unit
) = data.forEach { (name, data) ->
    test(name, testConfig = testConfig) { action(data) }
}

/**
 * nameFn runs once per element while the tests are being registered, before any test body runs.
 * action is only called later, inside the registered test.
 */
fun <Data> TestSuite.withData(
    nameFn: (data: Data) -> String,
    data: Iterable<Data>,
    testConfig: TestConfig = TestConfig,
    action: suspend (data: Data) -> Unit
) = data.forEach { argument ->
    test(nameFn(argument), testConfig = testConfig) { action(argument) }
}

/**
 * Low priority means that when an Iterable or Sequence follows nameFn, the dedicated overloads are
 * chosen instead of treating the collection as a single vararg element.
 */
@LowPriorityInOverloadResolution
inline fun <Data : Any> TestSuite.withData(
    nameFn: (data: Data) -> String,
    vararg arguments: Data,
    testConfig: TestConfig = TestConfig,
    crossinline action: suspend (data: Data) -> Unit
) = arguments.forEach { argument ->
    test(nameFn(argument), testConfig = testConfig) { action(argument) }
}

/**
 * forEach consumes the sequence while registering. A sequence that can be iterated only once is
 * used up here, and an infinite sequence never finishes registering tests.
 */
inline fun <Data> TestSuite.withData(
    data: Sequence<Data>,
    testConfig: TestConfig = TestConfig,
    crossinline action: suspend (data: Data) -> Unit
) = data.forEach { argument ->
    test(name = argument.toString(), testConfig = testConfig) { action(argument) }
}

/**
 * Each element is named by nameFn as it is pulled from the sequence, so naming and registration
 * are interleaved with the sequence's own evaluation.
 */
inline fun <Data> TestSuite.withData(
    nameFn: (data: Data) -> String,
    data: Sequence<Data>,
    testConfig: TestConfig = TestConfig,
    crossinline action: suspend (data: Data) -> Unit
) = data.forEach { argument ->
    test(nameFn(argument), testConfig = testConfig) { action(argument) }
}

/**
 * Creates one nested suite per argument instead of one test per argument. action runs with the new
 * suite as its receiver, so it can register tests or further suites inside that suite.
 */
@LowPriorityInOverloadResolution
fun <Data : Any> TestSuite.withDataSuites(
    vararg parameters: Data,
    testConfig: TestConfig = TestConfig,
    action: TestSuite.(data: Data) -> Unit,
) = parameters.forEach { data ->
    testSuite(name = data.toString(), testConfig = testConfig) { action(data) }
}

/**
 * Inside the forEach block, data refers to the current element, which shadows the Iterable
 * parameter of the same name.
 */
fun <Data> TestSuite.withDataSuites(
    data: Iterable<Data>, testConfig: TestConfig = TestConfig, action: TestSuite.(data: Data) -> Unit
) = data.forEach { data ->
    testSuite(name = data.toString(), testConfig = testConfig) { action(data) }
}

/**
 * Each map key becomes the suite name, and action receives the corresponding value inside that
 * suite.
 */
fun <Data> TestSuite.withDataSuites(
    data: Map<String, Data>, testConfig: TestConfig = TestConfig, action: TestSuite.(data: Data) -> Unit
) = data.forEach { (suiteName, data) ->
    testSuite(suiteName, testConfig = testConfig) { action(data) }
}

/**
 * The sequence is consumed once, during registration, and each suite is named by the element's
 * toString.
 */
fun <Data> TestSuite.withDataSuites(
    data: Sequence<Data>, testConfig: TestConfig = TestConfig, action: TestSuite.(data: Data) -> Unit
) = data.forEach { data ->
    testSuite(name = data.toString(), testConfig = testConfig) { action(data) }
}

/**
 * Wraps the arguments with asIterable and delegates to the Iterable overload with nameFn, so both
 * forms register suites the same way.
 */
@LowPriorityInOverloadResolution
fun <Data : Any> TestSuite.withDataSuites(
    nameFn: (data: Data) -> String,
    vararg arguments: Data,
    testConfig: TestConfig = TestConfig,
    action: TestSuite.(data: Data) -> Unit
) = withDataSuites(nameFn, arguments.asIterable(), testConfig, action)

/**
 * Unlike the unnamed Iterable overload, Data is bound to Any here, so null elements are not
 * accepted.
 */
fun <Data : Any> TestSuite.withDataSuites(
    nameFn: (data: Data) -> String,
    data: Iterable<Data>,
    testConfig: TestConfig = TestConfig,
    action: TestSuite.(data: Data) -> Unit
) = data.forEach { argument ->
    testSuite(nameFn(argument), testConfig = testConfig) { action(argument) }
}

/**
 * Each element is named by nameFn as it is drawn from the sequence, and action runs with the new
 * suite as receiver.
 */
fun <Data : Any> TestSuite.withDataSuites(
    nameFn: (data: Data) -> String,
    data: Sequence<Data>,
    testConfig: TestConfig = TestConfig,
    action: TestSuite.(data: Data) -> Unit
) = data.forEach { argument ->
    testSuite(nameFn(argument), testConfig = testConfig) { action(argument) }
}

/**
 * Creates a [ConfiguredDataTestScope] for [parameters], naming each entry by its [toString].
 */
@LowPriorityInOverloadResolution
fun <Data : Any> TestSuite.withData(vararg parameters: Data, testConfig: TestConfig = TestConfig): ConfiguredDataTestScope<Data> =
    ConfiguredDataTestScope(this, { "$it" }, parameters.asIterable(), testConfig)

/**
 * Creates a [ConfiguredDataTestScope] for [Iterable] [data], naming each entry by its [toString].
 */
fun <Data : Any> TestSuite.withData(data: Iterable<Data>, testConfig: TestConfig = TestConfig): ConfiguredDataTestScope<Data> =
    ConfiguredDataTestScope(this, { "$it" }, data, testConfig)

/**
 * Creates a [ConfiguredMapDataTestScope] for [Map] [map], naming each entry by its `key`.
 */
fun <Data> TestSuite.withData(map: Map<String, Data>, testConfig: TestConfig = TestConfig): ConfiguredMapDataTestScope<Data> =
    ConfiguredMapDataTestScope(this, map, testConfig)

/**
 * Creates a [ConfiguredDataTestScope] for [Sequence] [data], naming each entry by its [toString].
 */
fun <Data : Any> TestSuite.withData(data: Sequence<Data>, testConfig: TestConfig = TestConfig): ConfiguredDataTestScope<Data> =
    ConfiguredDataTestScope(this, { "$it" }, data.asIterable(), testConfig)

/**
 * Creates a [ConfiguredDataTestScope] for [arguments], naming each entry by [nameFn].
 */
@LowPriorityInOverloadResolution
fun <Data : Any> TestSuite.withDataSuites(
    nameFn: (Data) -> String,
    vararg arguments: Data,
    testConfig: TestConfig = TestConfig
): ConfiguredDataTestScope<Data> =
    withData(nameFn, arguments.asIterable(), testConfig)

/**
 * Creates a [ConfiguredDataTestScope] for [Iterable] [data], naming each entry by [nameFn].
 */
fun <Data : Any> TestSuite.withData(
    nameFn: (Data) -> String,
    data: Iterable<Data>,
    testConfig: TestConfig = TestConfig
): ConfiguredDataTestScope<Data> =
    ConfiguredDataTestScope(this, nameFn, data, testConfig)

/**
 * Creates a [ConfiguredDataTestScope] for [Sequence] [data], naming each entry by [nameFn].
 */
fun <Data : Any> TestSuite.withData(
    nameFn: (Data) -> String,
    data: Sequence<Data>,
    testConfig: TestConfig = TestConfig
): ConfiguredDataTestScope<Data> =
    ConfiguredDataTestScope(this, nameFn, data.asIterable(), testConfig)
