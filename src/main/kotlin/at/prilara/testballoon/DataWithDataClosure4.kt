/*
 * Pairs the label that nameFn computes from the input with the unchanged input.
 */
package at.prilara.testballoon

class DataWithDataClosure4(val nameFn: (Any?) -> Any?): (Any?) -> Pair<Any?, Any?> {
    override fun invoke(it: Any?) = nameFn(it) to it
}
