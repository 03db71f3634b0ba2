package at.prilara.testballoon

object DataWithDataClosure3: (Map.Entry<*, *>) -> Pair<String, Any?> {
    override fun invoke(entry: Map.Entry<*, *>): Pair<String, Any?> {
        val k: String = entry.key as String
        val v: Any? = entry.value
        return k to v
    }
}
