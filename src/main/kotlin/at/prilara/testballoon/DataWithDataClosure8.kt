/*
 * Pairs the input's toString() label with the input; a null input gives the label "null".
 */
package at.prilara.testballoon

object DataWithDataClosure8: (Any?) -> Pair<String, Any?> {
    override fun invoke(it: Any?) = it.toString() to it
}
