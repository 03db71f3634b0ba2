/*
 * Turns a map entry into a String-key/value pair, throwing unless the key is a non-null String.
 */
package at.prilara.testballoon

object DataWithDataClosure3: (Map.Entry<*, *>) -> Pair<String, Any?> {
    override fun invoke(entry: Map.Entry<*, *>): Pair<String, Any?> = entry.key as String to entry.value
}
