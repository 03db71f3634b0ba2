package at.prilara.testballoon

import de.infix.testBalloon.framework.core.TestSuite

/**
 * Returns [name] cut to [maxLength] characters, the last of them `…` when it was cut.
 */
internal fun truncated(name: String, maxLength: Int): String =
    if (name.length <= maxLength) name else name.take(maxLength - 1) + "…"

/**
 * Fails at registration when the path of [suite] plus [name] would be longer than
 * [TestBalloonAddons.overallMaxTestPathLength].
 */
internal fun checkPathLenIncluding(suite: TestSuite, name: String) {
    val path = (pathNames(suite) + name).joinToString("↘")
    val limit = TestBalloonAddons.overallMaxTestPathLength
    require(path.length <= limit) {
        "Test path '$path' has ${path.length} characters, more than overallMaxTestPathLength = $limit"
    }
}

/** The names on the path of [suite], from its top-level suite down. */
internal fun pathNames(suite: TestSuite): List<String> = "${suite.testElementPath}".removeSurrounding("«", "»").split("↘")
