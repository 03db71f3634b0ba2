package at.prilara.testballoon

/**
 * Process-wide mutable settings; a change affects every test that reads them afterwards.
 */
object TestBalloonAddons {
  /**
   * Maximum length of the name of a test function.
   */
  var defaultTestNameMaxLength = defaultMaxLen
  /**
   * The maximum total length of the test path, as consisting of the adapted qualified test package and test class names, joined by dots, and possibly truncated.
   */
  var overallMaxTestPathLength: Int
    get() = totalMaxLen
    set(value) {
      // No backing field here; the value lives in totalMaxLen, so reads and writes both go through
      // that shared variable.
      totalMaxLen = value
    }

  /**
   * Whether the stack traces of exceptions caught during compacted suite operations is added to the stack trace as suppressed exceptions.
   * Defaults to false.
   */
  var addSuppressedErrorsToCompactedFailures = false

  /**
   * Turn on to omit success messages in compact reports (always).
   */
  var suppressCompactSuccesses = false

  /**
   * Turn on to parallelize test operations in [compactConcurrently][at.prilara.testballoon.compactConcurrently].
   * Running tests concurrently typically makes the output less readable, but shortens the overall testing duration.
   */
  var compactConcurrent = false
}

/**
 * Backs [TestBalloonAddons.overallMaxTestPathLength]; ordinary test paths stay far below it.
 */
internal var totalMaxLen: Int = 1000
