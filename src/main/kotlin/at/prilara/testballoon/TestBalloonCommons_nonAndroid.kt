package at.prilara.testballoon

/**
 * The non-Android default name length; defaultTestNameMaxLength starts from it.
 */
internal val defaultMaxLen: Int = 64
