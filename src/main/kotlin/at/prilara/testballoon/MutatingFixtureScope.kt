package at.prilara.testballoon

import de.infix.testBalloon.framework.core.TestSuite

/**
 * Fixture tests in [testSuite]: inside `with(MutatingFixtureScope(suite) { value }) { ... }`,
 * `"name" { scope, value -> ... }` registers a test that gets a fresh value from [generator].
 */
class MutatingFixtureScope<T>(val testSuite: TestSuite, val generator: () -> T)
