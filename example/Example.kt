package example

import at.prilara.testballoon.ConfiguredSuite
import at.prilara.testballoon.MutatingFixtureScope
import at.prilara.testballoon.compactConcurrently
import at.prilara.testballoon.invoke
import at.prilara.testballoon.withData
import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.core.testSuite

val Example by testSuite {
    withData(1, 2, 3) { n -> check(n * n >= n) }
    withData("level", "abc") - { text -> test("reversed twice") { check(text.reversed().reversed() == text) } }
    ConfiguredSuite(this, testName = "!not yet", config = TestConfig) - { test("skipped") { error("disabled") } }
    with(MutatingFixtureScope(this) { mutableListOf<Int>() }) {
        "fresh list each test" { _, list -> list += 1; check(list == listOf(1)) }
        "again fresh" { _, list -> check(list.isEmpty()) }
    }
    compactConcurrently("squares, compact", (1..20).associateBy { "n=$it" }) - { n -> test("square") { check(n * n >= n) } }
}
