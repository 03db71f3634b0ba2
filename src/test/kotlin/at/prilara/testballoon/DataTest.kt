/*
 * Checks that every withData and withDataSuites overload registers one test or suite per item,
 * named by its toString, its map key or nameFn. recording(paths) notes each test's path below the
 * top-level suite, so suite entries end in their inner test. The configured variants called with
 * `-` build one suite per item.
 */
package at.prilara.testballoon

import de.infix.testBalloon.framework.core.testSuite
import kotlin.test.assertEquals

val WithDataJobs by testSuite {
    val paths = mutableListOf<String>()
    val values = mutableListOf<Int>()
    testSuite("tests", testConfig = recording(paths)) {
        // Two arguments give two tests, so values runs 1 through 8 across seven calls.
        withData(1, 2) { values += it }
        withData(listOf(3)) { values += it }
        // Map items are named by their key ("four"), not by their value.
        withData(mapOf("four" to 4)) { values += it }
        withData(sequenceOf(5)) { values += it }
        withData({ "n$it" }, listOf(6)) { values += it }
        withData(nameFn = { "n$it" }, 7) { values += it }
        withData({ "n$it" }, sequenceOf(8)) { values += it }
    }
    testSuite("suites", testConfig = recording(paths)) {
        withDataSuites(1) { test("t$it") {} }
        withDataSuites(listOf(2)) { test("t$it") {} }
        withDataSuites(mapOf("three" to 3)) { test("t$it") {} }
        withDataSuites(sequenceOf(4)) { test("t$it") {} }
        withDataSuites(nameFn = { "n$it" }, 5) { test("t$it") {} }
        withDataSuites({ "n$it" }, listOf(6)) { test("t$it") {} }
        withDataSuites({ "n$it" }, sequenceOf(7)) { test("t$it") {} }
    }
    test("one test or suite per item, named by it") {
        // values also fixes the call order, since each action appends as its test runs.
        assertEquals((1..8).toList(), values)
        val tests = listOf("1", "2", "3", "four", "5", "n6", "n7", "n8").map { "tests↘$it" }
        val suites = listOf("1↘t1", "2↘t2", "three↘t3", "4↘t4", "n5↘t5", "n6↘t6", "n7↘t7").map { "suites↘$it" }
        assertEquals(tests + suites, paths)
    }
}

val ConfiguredDataScopeJobs by testSuite {
    val paths = mutableListOf<String>()
    testSuite("scopes", testConfig = recording(paths)) {
        withData(1, 2) - { test("t$it") {} }
        withData(listOf(3)) - { test("t$it") {} }
        withData(sequenceOf(4)) - { test("t$it") {} }
        withData({ "n$it" }, listOf(5)) - { test("t$it") {} }
        withData({ "n$it" }, sequenceOf(6)) - { test("t$it") {} }
        withDataSuites(nameFn = { "n$it" }, 7) - { test("t$it") {} }
        // The expected path holds 63 x's and an ellipsis, 64 characters in all, cut from 70.
        withData("x".repeat(70)) - { test("long") {} }
        // Here the action takes suite and value as separate parameters, so the test is registered
        // through with(suite).
        ConfiguredMapDataTestScope(this, mapOf("eight" to 8)) - { suite, value -> with(suite) { test("t$value") {} } }
    }
    test("one suite per item, named by it and cut to maxLength") {
        val suites = listOf("1↘t1", "2↘t2", "3↘t3", "4↘t4", "n5↘t5", "n6↘t6", "n7↘t7", "x".repeat(63) + "…↘long", "eight↘t8")
        assertEquals(suites.map { "scopes↘$it" }, paths)
    }
}
