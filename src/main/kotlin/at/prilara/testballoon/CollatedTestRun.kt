package at.prilara.testballoon

/**
 * Collects the outcomes of the data cases of one compact test, and fails that test with one
 * combined error if any case failed.
 *
 * @param testName the compact test's name, the first line of the combined error's message
 */
internal class CollatedTestRun(private val testName: String) {
    private val outcomes = mutableListOf<Pair<String, Throwable?>>()

    /** Records the outcome of the case named [name], as produced by [dataCaseName]. */
    fun record(name: String, result: Result<Unit>) {
        outcomes += name to result.exceptionOrNull()
    }

    /**
     * Throws, if a case failed, an [AssertionError] when only assertions failed, else a
     * [RuntimeException], listing each case as `OK:    ` (unless
     * [TestBalloonAddons.suppressCompactSuccesses]) or `Error: ` with its message. The case errors
     * are attached as suppressed with [TestBalloonAddons.addSuppressedErrorsToCompactedFailures].
     */
    fun throwIfFailed() {
        val errors = outcomes.mapNotNull { it.second }
        if (errors.isEmpty()) return
        val lines = outcomes.mapNotNull { (name, error) ->
            when {
                error != null -> "Error: $name: ${error.message}"
                TestBalloonAddons.suppressCompactSuccesses -> null
                else -> "OK:    $name"
            }
        }
        val message = (listOf(testName) + lines).joinToString("\n")
        val e = if (errors.all { it is AssertionError }) AssertionError(message) else RuntimeException(message)
        if (TestBalloonAddons.addSuppressedErrorsToCompactedFailures) errors.forEach { e.addSuppressed(it) }
        throw e
    }
}
