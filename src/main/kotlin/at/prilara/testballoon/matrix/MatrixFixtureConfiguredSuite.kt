package at.prilara.testballoon.matrix

/** Fixture suite name with matrix metadata awaiting its body. */
class MatrixFixtureConfiguredSuite<T>(
    internal val scope: MatrixFixtureGeneratorScope<T>,
    internal val name: String,
    internal val config: MatrixSuiteConfigBuilder,
)
