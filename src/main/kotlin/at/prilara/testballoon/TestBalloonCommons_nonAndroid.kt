package at.prilara.testballoon

/**
 * Non-Android value for the expect declaration; defaultTestNameMaxLength starts from it.
 */
internal val defaultMaxLen: Int = 64
