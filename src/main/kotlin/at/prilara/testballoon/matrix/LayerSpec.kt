package at.prilara.testballoon.matrix

import at.prilara.testballoon.truncated
import de.infix.testBalloon.framework.core.Test
import io.kotest.property.Gen
import io.kotest.property.RandomSource
import kotlin.random.Random

/** What a layer generates: its cases, under its [config]. */
internal sealed interface LayerSpec {
    val config: PropertyLayerConfig

    fun cases(): List<Case<Any>>

    /**
     * [iterations] values of [gen], with the config's seed (a fresh one when null) and edge config;
     * with the config's replays, exactly those cases.
     */
    class Property(val gen: Gen<Any?>, val iterations: Int, override val config: PropertyLayerConfig) : LayerSpec {
        override fun cases(): List<Case<Any>> {
            val cases = config.replays?.map { Case(values(it.seed).elementAt(it.iteration.toInt()), it) }
                ?: (config.seed ?: Random.nextLong()).let { seed ->
                    values(seed).take(iterations).mapIndexed { i, value -> Case(value, Input(seed, i.toLong())) }.toList()
                }
            @Suppress("UNCHECKED_CAST")
            return cases as List<Case<Any>>
        }

        private fun values(seed: Long) = gen.generate(RandomSource.seeded(seed), config.edgeConfig).map { it.value }
    }
}

/**
 * Adds a property layer of [iterations] values of [gen], each case named by [nameFn]: `minus` builds a
 * suite per value, `test` registers a test per value. With a [name], the cases sit in a suite of that
 * name. [replay] runs exactly those cases again.
 */
fun <T, S : MatrixScope<S>> S.property(
    gen: Gen<T>,
    iterations: Int,
    name: String? = null,
    nameFn: (Long, T) -> String = { iteration, value -> "${iteration + 1}: $value" },
    replay: List<Input>? = null,
    config: PropertyLayerConfigBuilder.() -> Unit = {},
) = PropertyLayer(this, name, gen, iterations, nameFn, replay, config)

/** Per case of [spec], a suite built by [body] with the case's value. */
internal fun <T, S : MatrixScope<S>> dispatchContainer(
    scope: S,
    name: String?,
    spec: LayerSpec,
    nameFn: (Long, T) -> String,
    body: S.(T) -> Unit,
) {
    @Suppress("UNCHECKED_CAST")
    val container = RealLayerBody.Container { value -> (body as MatrixSuiteScope.(T) -> Unit)(this, value as T) }
    inLayerGroup(scope as MatrixSuiteScope, name, spec) { group ->
        spec.cases().forEach { case ->
            val frame = MatrixReplayFrame.Replayable(name, case.input)
            val config = group.config.nested(spec.config.execution)
            group.suite(caseName(spec, nameFn, case), config, frame) { container.build(this, case.value) }
        }
    }
}

/** Per case of [spec], a test running [body] with the case's value, real or compact as the layer's execution says. */
internal fun <T, S : MatrixScope<S>> dispatchTerminal(
    scope: S,
    name: String?,
    spec: LayerSpec,
    nameFn: (Long, T) -> String,
    body: suspend Test.ExecutionScope.(T) -> Unit,
) {
    @Suppress("UNCHECKED_CAST")
    val terminal = RealLayerBody.Terminal { value -> body(value as T) }
    inLayerGroup(scope as MatrixSuiteScope, name, spec) { group ->
        val path = group.path
        val tests = spec.cases().map { case ->
            val frame = MatrixReplayFrame.Replayable(name, case.input)
            VirtualNode(path + caseName(spec, nameFn, case), listOf(frame)) {
                ReplayedLayerCall(group, frame, terminal, case).execute(this)
            }
        }
        group.register(tests, spec.config.execution)
    }
}

/** Runs [block] with [owner], or with the group suite [name] in it when there is a name. */
private fun inLayerGroup(owner: MatrixSuiteScope, name: String?, spec: LayerSpec, block: (MatrixSuiteScope) -> Unit) {
    if (name == null) return block(owner)
    owner.suite(name, owner.config.nested(spec.config.execution), MatrixReplayFrame.Group(matrixName(name))) { block(this) }
}

@Suppress("UNCHECKED_CAST")
private fun <T> caseName(spec: LayerSpec, nameFn: (Long, T) -> String, case: Case<Any>) =
    truncated(nameFn(case.iteration, case.value as T), spec.config.nameMaxLength)
