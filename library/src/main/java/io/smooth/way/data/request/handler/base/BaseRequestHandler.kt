/*
 * Provides the shared handling path for the concrete request handlers. Every coordinator from
 * getAllCoordinators receives the source list. The request's coordinator then runs the mapped
 * operation inside a channelFlow through OperationHandler. Each Success that carries non-null data
 * may produce an opposite request, which goes to the handler registered for SaveRequest.
 */
package io.smooth.way.data.request.handler.base

import io.smooth.way.common.OpState
import io.smooth.way.common.Success
import io.smooth.way.data.CoordinatorRequestHandler
import io.smooth.way.data.OperationHandler
import io.smooth.way.data.operation.Operation
import io.smooth.way.data.request.Request
import io.smooth.way.data.request.SaveRequest
import io.smooth.way.data.source.Source
import io.smooth.way.data.source_coordinator.SourceCoordinator

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

abstract class BaseRequestHandler<Key : Any, T : Any, Op : Operation<Key>, Req : Request<Key, T>>(
    private val coordinatorRequestHandler: CoordinatorRequestHandler<Key, T>
) : RequestHandler<Key, T, Op, Req>() {

    private val operationHandler: OperationHandler<Key, T, Op, Req> by lazy {
        OperationHandler()
    }

    /**
     * Lists every coordinator that must hold the current sources before the operation runs.
     */
    protected abstract fun getAllCoordinators(request: Req): List<SourceCoordinator<Key, T>>

    @Suppress("UNCHECKED_CAST")
    override suspend fun handle(
        request: Req,
        sources: List<Source<Key, T>>
    ): Flow<OpState<Pair<Source<Key, T>, T?>>> {
        // This happens eagerly when handle is called, before the cold flow is collected.
        getAllCoordinators(request).forEach {
            it.setSources(sources)
        }
        // The operation runs only when the returned flow is collected, and it emits states into
        // this channel.
        return channelFlow {
            operationHandler.execute(
                flowCollector = this,
                sourceCoordinator = request.coordinator,
                operation = mapRequestToOperation(request)
            )
        }.onEach {
            if (it is Success) {
                val source = it.result.first
                val data = it.result.second
                if (data != null) {
                    // The opposite request is cast to SaveRequest and handled with
                    // coordinatorRequestHandler's own sources, not the ones passed in here.
                    // Because collect suspends inside onEach, each Success reaches downstream only
                    // after the write-back flow completes.
                    getOppositeRequest(request, data, source)?.let { oppositeRequest ->
                        (coordinatorRequestHandler.requestHandlers[SaveRequest::class]
                                as RequestHandler<Key, T, *, SaveRequest<Key, T>>)
                            .handle(
                                oppositeRequest as SaveRequest<Key, T>,
                                sources = coordinatorRequestHandler.sources()
                            )
                            .collect()
                    }
                }
            }
        }
    }
}
