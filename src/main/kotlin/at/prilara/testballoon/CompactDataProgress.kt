package at.prilara.testballoon

/**
 * Counters of the completed and failed data cases of a compact data run.
 */
internal class CompactDataProgress {
    /**
     * Updated by every case's producer coroutine after its action finishes.
     */
    var completed: Int = 0
    /**
     * Only ever incremented together with completed, so it never exceeds it.
     */
    var failed: Int = 0
}
