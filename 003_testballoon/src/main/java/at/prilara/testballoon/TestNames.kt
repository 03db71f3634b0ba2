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
    val path = "${suite.testElementPath}".removeSurrounding("«", "»") + "↘" + name
    val limit = TestBalloonAddons.overallMaxTestPathLength
    require(path.length <= limit) {
        "Test path '$path' has ${path.length} characters, more than overallMaxTestPathLength = $limit"
    }
}
