package at.prilara.testballoon.matrix

/** Marks the matrix DSL, so that a nested body doesn't register into an enclosing scope. */
@DslMarker
annotation class MatrixTestDsl

/** A matrix scope that layers can be added to, with the matrix configuration in force there. */
interface MatrixScope<S : MatrixScope<S>> {
    val matrixConfig: MatrixSuiteConfig
}
