/*
 * Builds one TestBalloon suite that tries each entry point of the add-on in turn: data tests,
 * fixtures, a compact run over a map and a matrix with property layers.
 */
package example

import at.prilara.testballoon.ConfiguredSuite
import at.prilara.testballoon.MutatingFixtureScope
import at.prilara.testballoon.compactConcurrently
import at.prilara.testballoon.invoke
import at.prilara.testballoon.matrix.ExecutionMode
import at.prilara.testballoon.matrix.fixture
import at.prilara.testballoon.matrix.matrixConfig
import at.prilara.testballoon.matrix.matrixSuite
import at.prilara.testballoon.matrix.property
import at.prilara.testballoon.withData
import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.core.testSuite
import io.kotest.property.Arb
import io.kotest.property.arbitrary.int

val Example by testSuite {
    // The vararg overload registers three tests, named "1", "2" and "3" by toString.
    withData(1, 2, 3) { n -> check(n * n >= n) }
    withData("level", "abc") - { text -> test("reversed twice") { check(text.reversed().reversed() == text) } }
    ConfiguredSuite(this, testName = "!not yet", config = TestConfig) - { test("skipped") { error("disabled") } }
    // The generator runs inside each test body, so the second test sees an empty list even though
    // the first added 1.
    with(MutatingFixtureScope(this) { mutableListOf<Int>() }) {
        "fresh list each test" { _, list -> list += 1; check(list == listOf(1)) }
        "again fresh" { _, list -> check(list.isEmpty()) }
    }
    // Twenty entries, keyed "n=1" to "n=20", feed one compact test rather than twenty.
    compactConcurrently("squares, compact", (1..20).associateBy { "n=$it" }) - { n -> test("square") { check(n * n >= n) } }
    matrixSuite("matrix") {
        fixture { mutableListOf<Int>() } - {
            "starts empty" { list -> check(list.isEmpty()) }
            "grows" - { list -> property(Arb.int(0..9), 3) minus { n -> list += n; test("holds it") { check(n in list) } } }
        }
        // The name puts the 50 cases, drawn from 0 to 1000, in a group suite, and Compact
        // execution runs them as one test.
        property(Arb.int(0..1000), 50, name = "halves, compact", config = { execution = ExecutionMode.Compact() }).test { n -> check(n * 2 / 2 == n) }
    }
}
