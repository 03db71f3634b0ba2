/*
 * Lets `holder - { ... }` run a block with the wrapped fixture scope as its receiver.
 */
package at.prilara.testballoon.matrix

@JvmInline
value class MatrixFixtureGeneratorHolder<T>(private val scope: MatrixFixtureGeneratorScope<T>) {
    operator fun minus(body: MatrixFixtureGeneratorScope<T>.() -> Unit) = scope.body()
}
