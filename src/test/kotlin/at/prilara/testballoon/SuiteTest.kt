/*
 * Checks ConfiguredSuite: a leading ! disables the suite, names are cut to maxLength with an
 * ellipsis, and TestBalloonAddons.defaultTestNameMaxLength applies when no maxLength is given. A
 * path longer than overallMaxTestPathLength is refused with IllegalArgumentException. It also
 * checks that MutatingFixtureScope hands each enabled test the next generator value.
 */
package at.prilara.testballoon

import de.infix.testBalloon.framework.core.TestConfig
import de.infix.testBalloon.framework.core.testSuite
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

val ConfiguredSuiteJobs by testSuite {
    val paths = mutableListOf<String>()
    testSuite("s", testConfig = recording(paths)) {
        ConfiguredSuite(this, testName = "!off", config = TestConfig) - { test("t") { error("disabled suite ran") } }
        ConfiguredSuite(this, testName = "on", config = TestConfig) - { test("t") {} }
        // maxLength 4 turns "truncated" into "tru…".
        ConfiguredSuite(this, maxLength = 4, testName = "truncated", config = TestConfig) - { test("t") {} }
        val maxLength = TestBalloonAddons.defaultTestNameMaxLength
        // Changed only around this one registration and restored after it; with 3, "setting"
        // becomes "se…".
        TestBalloonAddons.defaultTestNameMaxLength = 3
        ConfiguredSuite(this, testName = "setting", config = TestConfig) - { test("t") {} }
        TestBalloonAddons.defaultTestNameMaxLength = maxLength
    }
    val limit = TestBalloonAddons.overallMaxTestPathLength
    val tooLong = assertFailsWith<IllegalArgumentException> {
        ConfiguredSuite(this, maxLength = limit, testName = "x".repeat(limit), config = TestConfig) - {}
    }
    TestBalloonAddons.overallMaxTestPathLength = 40
    assertFailsWith<IllegalArgumentException> { ConfiguredSuite(this, testName = "x".repeat(10), config = TestConfig) - {} }
    TestBalloonAddons.overallMaxTestPathLength = limit
    ConfiguredSuite(this, testName = "x".repeat(10), config = TestConfig) - { test("t") {} }

    testSuite("fixture", testConfig = recording(paths)) {
        var made = 0
        // "second" expects 2, so the disabled "!off" test draws no value from the generator.
        with(MutatingFixtureScope(this) { ++made }) {
            "first" { _, value -> assertEquals(1, value) }
            "!off" { _, _ -> error("disabled test ran") }
            "second" { _, value -> assertEquals(2, value) }
        }
    }
    test("registered under their names, cut; disabled; too long paths refused") {
        assertEquals(listOf("s↘on↘t", "s↘tru…↘t", "s↘se…↘t", "fixture↘first", "fixture↘second"), paths)
        assert(tooLong.message!!.contains("overallMaxTestPathLength = $limit")) { tooLong.message!! }
    }
}
