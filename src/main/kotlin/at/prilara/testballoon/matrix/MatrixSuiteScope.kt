package at.prilara.testballoon.matrix

import at.prilara.testballoon.TestBalloonAddons
import at.prilara.testballoon.disableByName
import at.prilara.testballoon.freeSpecName
import at.prilara.testballoon.pathNames
import de.infix.testBalloon.framework.core.Test
import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.core.TestSuite
import de.infix.testBalloon.framework.core.TestSuiteScope
import de.infix.testBalloon.framework.shared.TestRegistering

/**
 * A scope of a test matrix: while it is being built, it registers tests, fixtures and layers in
 * [target], the TestBalloon suite in scope.
 *
 * @param registrationPath the path of the matrix suite, which the paths in reports and errors start below
 * @param registrationReporter fails a registration made after its scope was built, naming the element
 * @param replayPath the groups and cases that lead to this scope
 */
@MatrixTestDsl
class MatrixSuiteScope internal constructor(
    internal val target: TestSuiteScope,
    internal val config: MatrixSuiteConfig,
    internal val registrationPath: List<String>,
    internal val registrationReporter: (String) -> Nothing,
    internal val replayPath: List<MatrixReplayFrame>,
) : MatrixScope<MatrixSuiteScope> {
    override val matrixConfig: MatrixSuiteConfig get() = config
    private var open = false
    private val nodes = mutableListOf<VirtualNode>()

    /** This scope's path below the matrix suite. */
    internal val path: List<String> get() = pathNames(target.testSuiteInScope).drop(registrationPath.size)

    /** Registers the test [name] (a leading `!` disables it) with its own matrix [config]. */
    @TestRegistering
    fun test(name: String, config: MatrixSuiteConfigBuilder, body: suspend Test.ExecutionScope.() -> Unit) {
        val resolved = config.build(this.config)
        register(listOf(VirtualNode(path + name, emptyList(), body)), resolved.execution, resolved.testConfig)
    }

    /** Registers the test [name] (a leading `!` disables it) with TestBalloon's [testConfig]. */
    @TestRegistering
    fun test(name: String, testConfig: TestConfig = TestConfig, body: suspend Test.ExecutionScope.() -> Unit) =
        test(name, matrixConfig { this.testConfig = testConfig }, body)

    /** Fails, through [registrationReporter], unless this scope is being built. */
    internal fun requireOpen(name: String) {
        if (!open) registrationReporter((path + name).joinToString(" ↘ "))
    }

    /** Runs [block] with this scope open, then closes it; under compact execution, registers its compact test. */
    internal fun building(block: () -> Unit) {
        open = true
        try {
            block()
        } finally {
            open = false
        }
        val execution = config.execution
        if (execution is ExecutionMode.Compact && nodes.isNotEmpty()) registerCompactTest(this, execution.config, nodes, "compact")
    }

    /**
     * Registers [tests], each named by the last element of its path: real, as TestBalloon tests; compact,
     * as nodes of this scope's compact test, or in a real scope, as a compact test of their own.
     */
    internal fun register(tests: List<VirtualNode>, execution: ExecutionMode, testConfig: TestConfig = TestConfig) {
        tests.forEach { requireOpen(it.path.last()) }
        val enabled = tests.filterNot { it.path.last().startsWith("!") }
        when {
            execution !is ExecutionMode.Compact -> tests.forEach { node ->
                val name = node.path.last()
                with(target) { test(matrixName(name), name, disableByMatrixName(testConfig, name), node.body) }
            }

            config.execution is ExecutionMode.Compact -> nodes += enabled
            enabled.isNotEmpty() -> registerCompactTest(this, execution.config, enabled, enabled.singleOrNull()?.path?.last() ?: "compact")
        }
    }

    /** Registers the suite [name] and builds a scope with [config] in it, its replay path extended by [frame]. */
    internal fun suite(name: String, config: MatrixSuiteConfig, frame: MatrixReplayFrame, body: MatrixSuiteScope.() -> Unit) {
        requireOpen(name)
        target.testSuite(matrixName(name), disableByMatrixName(config.testConfig, name)) {
            val scope = MatrixSuiteScope(this, config, registrationPath, registrationReporter, replayPath + frame)
            scope.building { scope.body() }
        }
    }
}

/**
 * Registers the test matrix [name] (a leading `!` disables it) as a suite of this one, and builds its
 * root scope with [body]; unset [config] fields: real execution, [TestBalloonAddons.defaultTestNameMaxLength].
 */
@TestRegistering
fun TestSuiteScope.matrixSuite(
    name: String,
    config: MatrixSuiteConfigBuilder = matrixConfig {},
    body: MatrixSuiteScope.() -> Unit,
) {
    val resolved = config.build(MatrixSuiteConfig(ExecutionMode.Real, TestBalloonAddons.defaultTestNameMaxLength, TestConfig))
    testSuite(matrixName(name), name, disableByMatrixName(resolved.testConfig, name)) {
        val reporter: (String) -> Nothing = { element ->
            throw IllegalStateException("Matrix '$name': '$element' is registered after its scope was built")
        }
        val root = MatrixSuiteScope(this, resolved.nested(resolved.execution), pathNames(this), reporter, emptyList())
        root.building { root.body() }
    }
}

/** A fixture: `fixture { Account() } - { "deposit" { account -> ... } }` gives each test and suite a fresh value. */
@TestRegistering
fun <T> MatrixSuiteScope.fixture(generator: () -> T) = MatrixFixtureGeneratorHolder(MatrixFixtureGeneratorScope(this, generator))

/** Registers a TestBalloon suite in this scope, from where no TestSuiteScope is the receiver. */
internal fun TestSuiteScope.testSuite(name: String, testConfig: TestConfig, content: TestSuite.() -> Unit) =
    testSuite(name, name, testConfig, content)

/** The element name for [name]: without the leading `!` that disables it. */
internal fun matrixName(name: String) = name.freeSpecName()

/** [testConfig], disabled when [name] starts with `!`. */
internal fun disableByMatrixName(testConfig: TestConfig, name: String) = testConfig.disableByName(name)
