package at.prilara.testballoon.matrix

import at.prilara.testballoon.pathNames
import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.core.TestSuiteScope
import de.infix.testBalloon.framework.core.aroundEachTest
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Builds a matrix root scope, as matrixSuite does, whose elements register through [target]. */
fun testMatrix(target: TestSuiteScope, config: MatrixSuiteConfigBuilder, body: MatrixSuiteScope.() -> Unit) {
    val resolved = config.build(MatrixSuiteConfig(ExecutionMode.Real, 64, TestConfig))
    val root = MatrixSuiteScope(target, resolved, pathNames(target.testSuiteInScope), { error(it) }, emptyList())
    root.building { root.body() }
}

/** Appends to [out] what the tests it wraps print. */
fun capturing(out: StringBuilder) = TestConfig.aroundEachTest { next ->
    val bytes = ByteArrayOutputStream()
    val original = System.out
    System.setOut(PrintStream(bytes, true))
    try {
        next()
    } finally {
        System.setOut(original)
        out.append(bytes.toString())
    }
}
