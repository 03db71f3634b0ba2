package at.prilara.testballoon

import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.core.Test
import de.infix.testBalloon.framework.core.TestSuite
import de.infix.testBalloon.framework.core.disable

/** Usual TestBalloon invoke, except not only the [Test.ExecutionScope] but also the [fixture]'s generated value is passed to the [nested]. */
context(fixture: MutatingFixtureScope<T>)
/**
 * The nested block is crossinline because it is called from inside another lambda.
 */
inline operator fun <T> String.invoke(
    displayName: String = this,
    testConfig: TestConfig = TestConfig,
    crossinline nested: suspend (Test.ExecutionScope, T) -> Unit
) {
    with(fixture.testSuite) {
        // A name like "!login" registers test "login" as disabled, while the default display name
        // keeps "!login".
        this@invoke.freespec(displayName, fixture.testSuite, testConfig) {
            // The generator runs inside the test body, so each test gets a value produced at
            // execution time rather than one shared from registration.
            nested(this, fixture.generator())
        }
    }
}

/**
 * Users should not call this function directly, but use the [invoke] wrapper.
 * Therefore, we use `@PublishedApi`.
 *
 * Registers a test in the [suite] with the [testConfig] as [TestConfig].
 */
@PublishedApi
internal fun String.freespec(
    displayName: String = this,
    suite: TestSuite,
    testConfig: TestConfig = TestConfig,
    nested: suspend Test.ExecutionScope.() -> Unit
) = with(suite) { test(freeSpecName(), displayName, testConfig.disableByName(this@freespec)) { nested() } }

/** A leading `!` disables the test. */
internal fun TestConfig.disableByName(name: String): TestConfig =
    if (name.startsWith("!")) TestConfig.disable() else this

/** Strips the leading `!` that marks a disabled test. */
internal fun String.freeSpecName(): String =
    if (startsWith("!")) substring(1) else this
