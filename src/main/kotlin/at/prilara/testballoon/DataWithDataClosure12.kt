/*
 * Pairs the label that nameFn computes from the input with the unchanged input.
 */
package at.prilara.testballoon

class DataWithDataClosure12(val nameFn: (Any?) -> Any?): (Any?) -> Pair<Any?, Any?> {
    override fun invoke(it: Any?) = nameFn(it) to it
}
