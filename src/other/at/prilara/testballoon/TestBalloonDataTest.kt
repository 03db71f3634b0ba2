@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package at.prilara.testballoon

import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.core.TestSuite
import kotlin.internal.LowPriorityInOverloadResolution

/**
 * Defines multiple tests with data supplied by [parameters].
 * Each generated test uses the [toString] method applied per argument of [parameters] as its name,
 * escaped and truncated.
 * Each test passes its current argument value to the registered [action].
 */
@LowPriorityInOverloadResolution
fun <Data> TestSuite.withData(
    vararg parameters: Data,
    testConfig: TestConfig = TestConfig,
    action: suspend (data: Data) -> Unit
) {
    for (data: Data in parameters) {
        // The name is escaped once, before it is truncated. The short first argument is cut from
        // the escaped text, and the full escaped text goes in as the second argument. An empty
        // vararg registers no tests.
        val name = data.toString().escaped
        test(name.truncated(), name, testConfig) {
            // The lambda captures this iteration's element, so each registered test keeps its own
            // argument even though the action runs later, when the test executes.
            action(data)
        }
    }
}

/**
 * Defines multiple tests with data supplied by [Iterable] [data].
 * Each generated test uses the [toString] method applied per argument of [data] as its name,
 * escaped and truncated.
 * Each test passes its current argument value to the registered [action].
 */
fun <Data> TestSuite.withData(
    data: Iterable<Data>,
    testConfig: TestConfig = TestConfig,
    action: suspend (data: Data) -> Unit
) {
    // The iterable is walked once, during registration. Elements added afterwards produce no
    // tests.
    for (dataItem: Data in data) {
        val name = dataItem.toString().escaped
        test(name.truncated(), name, testConfig) {
            // The captured dataItem is fixed per loop iteration, so the action sees this entry's
            // value rather than the last element.
            action(dataItem)
        }
    }
}

/**
 * Defines multiple tests with data supplied by [Map] [map].
 * Each generated test uses the `key` in [map] as its name.
 * Each test passes the `value` of its entry to the registered [action].
 */
fun <Data> TestSuite.withData(
    map: Map<String, Data>,
    testConfig: TestConfig = TestConfig,
    action: suspend (data: Data) -> Unit
) {
    // Tests follow the map's own iteration order, and each key yields exactly one test.
    for (dataItem: Map.Entry<String, Data> in map) {
        // As in the other overloads, the escaped key is truncated for the first argument.
        test(dataItem.key.escaped.truncated(), dataItem.key.escaped, testConfig) {
            action(dataItem.value)
        }
    }
}

/**
 * Defines multiple tests with data supplied by [Iterable] [data].
 * Each generated test uses the [String] returned by [nameFn] applied per argument of [data]
 * as its name, escaped and truncated.
 * Each test passes its current argument value to the registered [action].
 */
fun <Data> TestSuite.withData(
    nameFn: (Data) -> String,
    data: Iterable<Data>,
    testConfig: TestConfig = TestConfig,
    action: suspend (data: Data) -> Unit
) {
    for (dataItem: Data in data) {
        // nameFn is called once per element, and its result is used both for the truncated name
        // and the full name.
        val name = nameFn(dataItem).escaped
        test(name.truncated(), name, testConfig) {
            action(dataItem)
        }
    }
}

/**
 * Defines multiple tests with data supplied by [arguments].
 * Each generated test uses the [String] returned by [nameFn] applied per argument of [arguments]
 * as its name, escaped and truncated.
 * Each test passes its current argument value to the registered [action].
 */
@LowPriorityInOverloadResolution
fun <Data> TestSuite.withData(
    nameFn: (Data) -> String,
    vararg arguments: Data,
    testConfig: TestConfig = TestConfig,
    action: suspend (data: Data) -> Unit
) {
    // The vararg array is read in argument order. Each element becomes a separate test, even when
    // two elements are equal.
    for (dataItem: Data in arguments) {
        val name = nameFn(dataItem).escaped
        test(name.truncated(), name, testConfig) {
            action(dataItem)
        }
    }
}

/**
 * Defines multiple tests with data supplied by [Sequence] [data].
 * Each generated test uses the [toString] method applied per argument of [data] as its name,
 * escaped and truncated.
 * Each test passes its current argument value to the registered [action].
 */
fun <Data> TestSuite.withData(
    data: Sequence<Data>,
    testConfig: TestConfig = TestConfig,
    action: suspend (data: Data) -> Unit
) {
    // The sequence is consumed by this single pass. A sequence that can only be iterated once
    // cannot be reused for another call.
    for (dataItem: Data in data) {
        val name = dataItem.toString().escaped
        test(name.truncated(), name, testConfig) {
            // The action is deferred into the test body, so a failure there fails only this
            // generated test, not the registration loop.
            action(dataItem)
        }
    }
}

/**
 * Defines multiple tests with data supplied by [Sequence] [data].
 * Each generated test uses the [String] returned by [nameFn] applied per argument of [data]
 * as its name, escaped and truncated.
 * Each test passes its current argument value to the registered [action].
 */
fun <Data> TestSuite.withData(
    nameFn: (Data) -> String,
    data: Sequence<Data>,
    testConfig: TestConfig = TestConfig,
    action: suspend (data: Data) -> Unit
) {
    // The sequence is fully drawn at registration time, and an infinite sequence would never
    // return.
    for (dataItem: Data in data) {
        val name = nameFn(dataItem).escaped
        test(name.truncated(), name, testConfig) {
            action(dataItem)
        }
    }
}

/**
 * Defines multiple test suites with data supplied by [parameters].
 * Each suite derives its name from the [toString] of its current argument value.
 * Each suite provides its current argument value to the registered `action`.
 */
@LowPriorityInOverloadResolution
fun <Data> TestSuite.withDataSuites(
    vararg parameters: Data,
    testConfig: TestConfig = TestConfig,
    action: TestSuite.(Data) -> Unit
) {
    // Each argument becomes a nested suite rather than a single test. The action runs with that
    // suite as its receiver, so it can register further tests inside it.
    for (data: Data in parameters) {
        val name = data.toString().escaped
        testSuite(name.truncated(), name, testConfig) {
            // The action is handed into testSuite with this iteration's data captured, so nested
            // registrations see the correct argument.
            action(data)
        }
    }
}

/**
 * Defines multiple test suites with data supplied by [Iterable] [data].
 * Each suite derives its name from the [toString] of its current argument value.
 * Each suite provides its current argument value to the registered `action`.
 */
fun <Data> TestSuite.withDataSuites(data: Iterable<Data>, testConfig: TestConfig = TestConfig, action: TestSuite.(Data) -> Unit) {
    // The testConfig is passed by name here, while the test overloads pass it positionally. The
    // value forwarded is the same.
    for (dataItem: Data in data) {
        val name = dataItem.toString().escaped
        testSuite(name.truncated(), name, testConfig = testConfig) {
            action(dataItem)
        }
    }
}

/**
 * Defines multiple test suites with data supplied by [Map] [map].
 * Each suite derives its name from the `key` of its entry.
 * Each suite provides the `value` of its entry to the registered `action`.
 */
fun <Data> TestSuite.withDataSuites(map: Map<String, Data>, testConfig: TestConfig = TestConfig, action: TestSuite.(Data) -> Unit) {
    // One suite is registered per map entry, in the map's iteration order. The key is escaped
    // first and then truncated for the short name.
    for (data: Map.Entry<String, Data> in map) {
        val name = data.key.escaped
        testSuite(name.truncated(), name, testConfig = testConfig) {
            action(data.value)
        }
    }
}

/**
 * Defines multiple test suites with data supplied by [Sequence] [data].
 * Each suite derives its name from the [toString] of its current argument value.
 * Each suite provides its current argument value to the registered `action`.
 */
fun <Data> TestSuite.withDataSuites(data: Sequence<Data>, testConfig: TestConfig = TestConfig, action: TestSuite.(Data) -> Unit) {
    // As with the test variant, the sequence is consumed once while the suites are being
    // registered.
    for (dataItem: Data in data) {
        val name = dataItem.toString().escaped
        testSuite(name.truncated(), name, testConfig = testConfig) {
            action(dataItem)
        }
    }
}

/**
 * Defines multiple test suites with data supplied by [arguments].
 * Each suite derives its name from the result of [nameFn].
 * Each suite provides its current argument value to the registered [action].
 */
@LowPriorityInOverloadResolution
fun <Data> TestSuite.withDataSuites(
    nameFn: (Data) -> String,
    vararg arguments: Data,
    testConfig: TestConfig = TestConfig,
    action: TestSuite.(Data) -> Unit
) {
    // asIterable wraps the vararg array without copying it. The call therefore delegates to the
    // Iterable overload, which takes nameFn first.
    withDataSuites(nameFn, arguments.asIterable(), testConfig, action)
}

/**
 * Defines multiple test suites with data supplied by [Iterable] [data].
 * Each suite derives its name from the result of [nameFn].
 * Each suite provides its current argument value to the registered [action].
 */
fun <Data> TestSuite.withDataSuites(
    nameFn: (Data) -> String,
    data: Iterable<Data>,
    testConfig: TestConfig = TestConfig,
    action: TestSuite.(Data) -> Unit
) {
    for (dataItem: Data in data) {
        // The name comes from nameFn and is escaped before truncation, matching the toString-based
        // overloads.
        val name = nameFn(dataItem).escaped
        testSuite(name.truncated(), name, testConfig = testConfig) {
            action(dataItem)
        }
    }
}

/**
 * Defines multiple test suites with data supplied by [Sequence] [data].
 * Each suite derives its name from the result of [nameFn].
 * Each suite provides its current argument value to the registered [action].
 */
fun <Data> TestSuite.withDataSuites(
    nameFn: (Data) -> String,
    data: Sequence<Data>,
    testConfig: TestConfig = TestConfig,
    action: TestSuite.(Data) -> Unit
) {
    // The sequence is iterated once here. nameFn and the suite registration both run for each
    // element before the next one is pulled.
    for (dataItem: Data in data) {
        val name = nameFn(dataItem).escaped
        testSuite(name.truncated(), name, testConfig = testConfig) {
            action(dataItem)
        }
    }
}
