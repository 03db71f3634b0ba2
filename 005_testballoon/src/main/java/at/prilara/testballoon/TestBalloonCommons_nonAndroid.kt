package at.prilara.testballoon

/**
 * Non-Android value for the expect declaration; defaultTestNameMaxLength starts from it.
 */
internal actual val defaultMaxLen: Int = 64
