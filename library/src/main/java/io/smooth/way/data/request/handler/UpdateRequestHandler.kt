/*
 * Turns an update request into an operation that carries both key and data, runs it through the
 * request's single coordinator, and never schedules a follow-up request.
 */
package io.smooth.way.data.request.handler

import io.smooth.way.data.CoordinatorRequestHandler
import io.smooth.way.data.operation.UpdateOperation
import io.smooth.way.data.request.Request
import io.smooth.way.data.request.UpdateRequest
import io.smooth.way.data.request.handler.base.BaseRequestHandler
import io.smooth.way.data.source.Source
import io.smooth.way.data.source_coordinator.SourceCoordinator

class UpdateRequestHandler<Key : Any, T : Any>(
    coordinatorRequestHandler: CoordinatorRequestHandler<Key, T>
) : BaseRequestHandler<Key, T, UpdateOperation<Key, T>, UpdateRequest<Key, T>>(
    coordinatorRequestHandler
) {

    /**
     * Only this coordinator receives the source list before the base handler runs the operation.
     */
    override fun getAllCoordinators(request: UpdateRequest<Key, T>): List<SourceCoordinator<Key, T>> {
        return listOf(request.coordinator)
    }

    override fun mapRequestToOperation(request: UpdateRequest<Key, T>): UpdateOperation<Key, T> {
        return UpdateOperation(key = request.key, data = request.data)
    }

    /**
     * A null result means a successful update writes nowhere else.
     */
    override fun getOppositeRequest(
        request: UpdateRequest<Key, T>,
        data: T,
        source: Source<Key, T>
    ): Request<Key, T>? = null
}
