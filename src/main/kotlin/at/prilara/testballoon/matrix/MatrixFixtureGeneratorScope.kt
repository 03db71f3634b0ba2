/*
 * Registers matrix tests and suites whose bodies receive a value from the fixture generator,
 * handing the actual registration to the enclosing MatrixSuiteScope. Tests call the generator each
 * time their registered body runs. Suites call it once, when the suite body is built, and pass
 * that value to a nested MatrixSuiteScope. String invoke operators without a body return a
 * MatrixFixtureConfiguredSuite, and the minus operator then turns it into a suite, so
 * `"name"(config) - { ... }` registers in two steps.
 */
package at.prilara.testballoon.matrix

import de.infix.testBalloon.framework.core.Test
import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.shared.TestRegistering

@MatrixTestDsl
class MatrixFixtureGeneratorScope<T> internal constructor(
    private val matrix: MatrixSuiteScope,
    internal val generator: () -> T,
) {
    @TestRegistering
    fun test(name: String, config: MatrixSuiteConfigBuilder, body: suspend Test.ExecutionScope.(T) -> Unit) {
        // The generator is called inside the lambda rather than here, so each run gets its own
        // value instead of one fixed at registration.
        matrix.test(name, config) { body(generator()) }
    }

    @TestRegistering
    fun test(name: String, testConfig: TestConfig = TestConfig, body: suspend Test.ExecutionScope.(T) -> Unit) {
        matrix.test(name, testConfig) { body(generator()) }
    }

    @TestRegistering
    fun testSuite(name: String, config: MatrixSuiteConfigBuilder, body: MatrixSuiteScope.(T) -> Unit) {
        matrix.requireOpen(name)
        // The resolved config supplies both the suite's TestConfig and the config of the nested
        // scope.
        val resolved = config.build(matrix.config)
        matrix.target.testSuite(
            name = matrixName(name),
            testConfig = disableByMatrixName(resolved.testConfig, name),
        ) {
            // A fresh fixture value is generated for each suite registration
            val value = generator()
            // The nested scope extends the parent's replay path with a Group frame named by the
            // same matrixName(name) used for the suite.
            val suiteScope = MatrixSuiteScope(
                this,
                resolved.nested(resolved.execution),
                matrix.registrationPath,
                matrix.registrationReporter,
                matrix.replayPath + MatrixReplayFrame.Group(matrixName(name)),
            )
            // Every closure in the body sees the single value generated above.
            suiteScope.building { suiteScope.body(value) }
        }
    }

    @TestRegistering
    fun testSuite(name: String, testConfig: TestConfig = TestConfig, body: MatrixSuiteScope.(T) -> Unit) =
        testSuite(name, matrixConfig { this.testConfig = testConfig }, body)

    @TestRegistering
    operator fun String.invoke(
        config: MatrixSuiteConfigBuilder,
        body: suspend Test.ExecutionScope.(T) -> Unit,
    ) = test(this, config, body)

    @TestRegistering
    operator fun String.invoke(
        testConfig: TestConfig = TestConfig,
        body: suspend Test.ExecutionScope.(T) -> Unit,
    ) = test(this, testConfig, body)

    @TestRegistering
    operator fun String.invoke(config: MatrixSuiteConfigBuilder) = MatrixFixtureConfiguredSuite(
        scope = this@MatrixFixtureGeneratorScope,
        name = this,
        config = config,
    )

    @TestRegistering
    operator fun String.invoke(testConfig: TestConfig = TestConfig) =
        MatrixFixtureConfiguredSuite(this@MatrixFixtureGeneratorScope, this, matrixConfig { this.testConfig = testConfig })

    @TestRegistering
    operator fun MatrixFixtureConfiguredSuite<T>.minus(body: MatrixSuiteScope.(T) -> Unit) = scope.testSuite(name, config, body)

    /**
     * A name followed directly by a body becomes a suite with the default TestConfig.
     */
    @TestRegistering
    operator fun String.minus(body: MatrixSuiteScope.(T) -> Unit) = testSuite(this, body = body)
}
