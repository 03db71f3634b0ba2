package at.prilara.testballoon.matrix

import at.prilara.testballoon.TestBalloonAddons
import de.infix.testBalloon.framework.core.TestConfig
import kotlin.time.Duration

/**
 * The resolved configuration of a matrix scope.
 *
 * @param execution how the scope's tests run
 * @param defaultTestNameMaxLength the length that case names are cut to
 * @param testConfig TestBalloon's configuration of the scope's element
 */
data class MatrixSuiteConfig(
    val execution: ExecutionMode,
    val defaultTestNameMaxLength: Int,
    val testConfig: TestConfig,
) {
    /** The configuration that the children get; TestBalloon's own configuration is inherited by nesting. */
    fun nested(execution: ExecutionMode) = MatrixSuiteConfig(execution, defaultTestNameMaxLength, TestConfig)
}

/** Sets a matrix element's configuration; what stays unset comes from the enclosing scope. */
@MatrixTestDsl
class MatrixSuiteConfigBuilder {
    var testConfig: TestConfig = TestConfig
    var execution: ExecutionMode? = null
    var defaultTestNameMaxLength: Int? = null

    internal fun build(parent: MatrixSuiteConfig) = MatrixSuiteConfig(
        execution ?: parent.execution,
        defaultTestNameMaxLength ?: parent.defaultTestNameMaxLength,
        testConfig,
    )
}

/** Creates a matrix configuration: `matrixConfig { execution = ExecutionMode.Compact() }`. */
fun matrixConfig(block: MatrixSuiteConfigBuilder.() -> Unit) = MatrixSuiteConfigBuilder().apply(block)

/** How the tests of a matrix scope run. */
sealed interface ExecutionMode {
    /** Each test is a TestBalloon test of its own. */
    data object Real : ExecutionMode

    /** The scope's tests run as one TestBalloon test, which reports them together. */
    data class Compact(val config: CompactConfig = CompactConfig()) : ExecutionMode
}

/**
 * The settings of a compact run; the defaults come from [TestBalloonAddons]. With
 * [TestBalloonAddons.suppressCompactSuccesses] on, no report shows OK rows.
 *
 * @param reportRows the most rows that the report shows; null: no limit
 * @param addSuppressedErrors whether the errors after the first are attached as suppressed
 */
data class CompactConfig(
    val progressIndicator: Indicator = Indicator.None,
    val report: CompactReport = CompactReport.AllCases,
    val reportRows: Int? = null,
    val addSuppressedErrors: Boolean = TestBalloonAddons.addSuppressedErrorsToCompactedFailures,
)

/** What a compact run shows while it runs. */
sealed interface Indicator {
    /** Prints the progress every [every]. */
    data class Heartbeat(val every: Duration) : Indicator

    data object None : Indicator
}

/** The rows of a failed compact run's report. */
enum class CompactReport { SummaryOnly, FailuresOnly, AllCases }
