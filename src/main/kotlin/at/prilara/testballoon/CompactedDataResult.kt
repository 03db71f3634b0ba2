package at.prilara.testballoon

/**
 * The outcome of one data case, sent from its producer coroutine to the collector.
 *
 * @param name the per-case name, as produced by [dataCaseName]
 * @param result the outcome of running the case's action, as a `Result<Unit>`
 */
internal data class CompactedDataResult(
    val name: String,
    val result: Result<Unit>,
)
