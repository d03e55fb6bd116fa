/*
 * Base for channel flow operators that read an upstream flow through the abstract flowCollect.
 * When capacity is OPTIONAL_CHANNEL, collect avoids a channel where it can. It calls flowCollect
 * directly if the merged context equals the caller's, or switches context without dispatch if the
 * dispatcher is unchanged. Every other case takes ChannelFlow's channel path, where collectTo
 * feeds the producer scope through a SendingCollector.
 */
package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements
import kotlinx.coroutines.newCoroutineContext

/**
 * Channel flow operator that collects its upstream [flow].
 */
abstract class ChannelFlowOperator<S, T>(
    /**
     * The upstream flow to collect.
     */
    @JvmField val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    final override suspend fun collect(collector: FlowCollector<T>) {
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            // We can collect from upstream in the caller context
            val currentContext = currentCoroutineContext()
            val newContext = currentContext.newCoroutineContext(context)
            if (newContext == currentContext) {
                flowCollect(collector)
                return
            }
            // If the result context contains the same dispatcher
            if (newContext[ContinuationInterceptor] == currentContext[ContinuationInterceptor]) {
                // Wraps the downstream collector with the caller's context so that emissions reach
                // it in that context rather than in newContext.
                val safeCollector = collector.withUndispatchedContextCollector(currentContext)
                return withContextUndispatched(newContext, safeCollector, threadContextElements(newContext)) { flowCollect(it) }
            }
        }
        // Reached for any buffered capacity, or when the dispatcher differs, so values pass
        // through a channel.
        super.collect(collector)
    }

    final override suspend fun collectTo(scope: ProducerScope<T>) {
        flowCollect(SendingCollector(scope))
    }

    abstract suspend fun flowCollect(collector: FlowCollector<T>)

    final override fun toString(): String = "$flow -> ${super.toString()}"
}
