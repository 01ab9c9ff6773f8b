/*
 * Turns a save request into an operation that carries both key and data, runs it through the
 * request's single coordinator, and never schedules a follow-up request.
 */
package io.smooth.way.data.request.handler

import io.smooth.way.data.CoordinatorRequestHandler
import io.smooth.way.data.operation.SaveOperation
import io.smooth.way.data.request.Request
import io.smooth.way.data.request.SaveRequest
import io.smooth.way.data.request.handler.base.BaseRequestHandler
import io.smooth.way.data.source.Source
import io.smooth.way.data.source_coordinator.SourceCoordinator

class SaveRequestHandler<Key : Any, T : Any>(
    coordinatorRequestHandler: CoordinatorRequestHandler<Key, T>
) : BaseRequestHandler<Key, T, SaveOperation<Key, T>, SaveRequest<Key, T>>(coordinatorRequestHandler) {

    /**
     * Only this coordinator receives the source list before the operation runs.
     */
    override fun getAllCoordinators(request: SaveRequest<Key, T>): List<SourceCoordinator<Key, T>> {
        return listOf(request.coordinator)
    }

    override fun mapRequestToOperation(request: SaveRequest<Key, T>): SaveOperation<Key, T> {
        return SaveOperation(key = request.key, data = request.data)
    }

    /**
     * A null result stops a successful save from starting another save.
     */
    override fun getOppositeRequest(
        request: SaveRequest<Key, T>,
        data: T,
        source: Source<Key, T>
    ): Request<Key, T>? = null
}
