/*
 * Tests matrix suites by running them inside an outer suite whose recording config appends each
 * executed test's path to a shared list. Sibling tests then check that list, so they rely on
 * running after the recorded suite. The first job covers registration, disabled elements, late
 * registration and fixture values; the second covers property layers, naming and seeded values.
 */
package at.prilara.testballoon.matrix

import at.prilara.testballoon.recording
import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.core.testSuite
import io.kotest.property.Arb
import io.kotest.property.EdgeConfig
import io.kotest.property.Exhaustive
import io.kotest.property.arbitrary.int
import io.kotest.property.exhaustive.collection
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

val MatrixJobs by testSuite {
    val paths = mutableListOf<String>()
    // Keeps the matrix scope so a later test can try registering into it after building has
    // finished.
    lateinit var built: MatrixSuiteScope
    testSuite("m", testConfig = recording(paths)) {
        matrixSuite("suite") {
            built = this
            test("plain") {}
            test("configured", matrixConfig { testConfig = TestConfig }) {}
            // The "!" prefix marks elements expected to be skipped; their bodies throw if run, and
            // neither appears in the expected paths.
            test("!off") { error("disabled test ran") }
        }
        matrixSuite("!off") { test("t") { error("disabled matrix ran") } }
        matrixSuite("fixture") {
            // Each element gets a fresh list, so "t2" sees [2], not [1, 2].
            fixture { mutableListOf<Int>() } - {
                "t" { list -> list += 1; assertEquals(listOf(1), list) }
                "t2" { list -> list += 2; assertEquals(listOf(2), list) }
                "s" - { list -> list += 3; test("in s") { assertEquals(listOf(3), list) } }
                "s2"(matrixConfig { defaultTestNameMaxLength = 3 }) - { list ->
                    list += 4
                    // defaultTestNameMaxLength 3 cuts this property test's name to "1:…".
                    property(Exhaustive.collection(listOf(list)), 1).test { assertEquals(listOf(4), it) }
                }
            }
        }
    }
    test("registering after the scope was built fails") {
        // The error message must name the rejected test.
        assertTrue(assertFailsWith<IllegalStateException> { built.test("late") {} }.message!!.contains("'late'"))
    }
    test("tests registered, disabled, fresh fixture values") {
        val fixture = listOf("t", "t2", "s↘in s", "s2↘1:…").map { "m↘fixture↘$it" }
        assertEquals(listOf("m↘suite↘plain", "m↘suite↘configured") + fixture, paths)
    }
}

val PropertyLayerJobs by testSuite {
    val paths = mutableListOf<String>()
    val values = mutableMapOf<String, MutableList<Int>>()
    // A fixed seed and edge probability 1.0 make both calls draw the same 20 values, which include
    // the edges 0, 1 and 1000.
    fun MatrixSuiteScope.record(key: String) = property(Arb.int(0..1000), 20, config = { seed = 42; edgeConfig = EdgeConfig(1.0) })
        .test { values.getOrPut(key) { mutableListOf() } += it }
    testSuite("p", testConfig = recording(paths)) {
        matrixSuite("layers") {
            // Each value gets its own suite, named "index: value", for example "1: 1".
            property(Exhaustive.collection(listOf(1, 2)), 2, name = "suites") minus { n -> test("t") { assertTrue(n in 1..2) } }
            // nameFn gives "case 0 of value 10", which nameMaxLength 9 cuts to "case 0 o…".
            property(Exhaustive.collection(listOf(10, 20)), 2, nameFn = { i, v -> "case $i of value $v" }, config = { nameMaxLength = 9 }).test {}
            record("a")
            record("b")
            assertFailsWith<IllegalArgumentException> { property(Arb.int(), -1).test {} }
        }
    }
    test("a suite or test per value, named by nameFn and cut") {
        val named = listOf("suites↘1: 1↘t", "suites↘2: 2↘t", "case 0 o…", "case 1 o…").map { "p↘layers↘$it" }
        // Only the first four paths are checked, because the seeded record tests follow them.
        assertEquals(named, paths.take(4))
    }
    test("the seed and edgeConfig are used") {
        assertEquals(values["a"], values["b"])
        assertEquals(setOf(0, 1, 1000), values["a"]!!.toSet())
    }
}
