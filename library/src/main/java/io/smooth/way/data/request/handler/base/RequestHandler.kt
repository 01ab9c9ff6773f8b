/*
 * Defines the contract for handlers that run a request against a list of sources and emit
 * operation states, each pairing a source with its possibly null data. Subclasses map requests to
 * operations and may name a follow-up request for successful data. They can also build a
 * coordinator anchored at a given source from a direction.
 */
package io.smooth.way.data.request.handler.base

import io.smooth.way.common.OpState
import io.smooth.way.data.operation.Operation
import io.smooth.way.data.request.Request
import io.smooth.way.data.source.Source
import io.smooth.way.data.source_coordinator.Direction
import io.smooth.way.data.source_coordinator.SingleSourceCoordinator
import io.smooth.way.data.source_coordinator.SourceAndAboveCoordinator
import io.smooth.way.data.source_coordinator.SourceAndBelowCoordinator
import io.smooth.way.data.source_coordinator.SourceCoordinator

import kotlinx.coroutines.flow.Flow

abstract class RequestHandler<
        Key : Any,
        T : Any,
        Op : Operation<Key>,
        Req : Request<Key, T>
        > {

    /**
     * Each emitted state pairs the answering source with its data, which may be null.
     */
    abstract suspend fun handle(
        request: Req,
        sources: List<Source<Key, T>>
    ): Flow<OpState<Pair<Source<Key, T>, T?>>>

    protected abstract fun mapRequestToOperation(request: Req): Op

    /**
     * A non-null return is handled as a follow-up request for the data that the source returned.
     */
    protected abstract fun getOppositeRequest(
        request: Req,
        data: T,
        source: Source<Key, T>
    ): Request<Key, T>?

    protected fun getSourceCoordinatorBasedOnDirection(
        source: Source<Key, T>,
        direction: Direction
    ): SourceCoordinator<Key, T> = when (direction) {
        // Every branch anchors the new coordinator at the given source, and the direction only
        // selects the coordinator type.
        Direction.HIGH_TO_LOW -> SourceAndBelowCoordinator(startingSource = source)
        Direction.LOW_TO_HIGH -> SourceAndAboveCoordinator(startingSource = source)
        // NONE limits the coordinator to that one source.
        Direction.NONE -> SingleSourceCoordinator(source = source)
    }
}
