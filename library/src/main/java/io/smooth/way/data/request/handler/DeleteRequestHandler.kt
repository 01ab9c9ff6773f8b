/*
 * Turns a delete request into a key-only delete operation, runs it through the request's single
 * coordinator, and never schedules a follow-up request after a successful result.
 */
package io.smooth.way.data.request.handler

import io.smooth.way.data.CoordinatorRequestHandler
import io.smooth.way.data.operation.DeleteOperation
import io.smooth.way.data.request.DeleteRequest
import io.smooth.way.data.request.Request
import io.smooth.way.data.request.handler.base.BaseRequestHandler
import io.smooth.way.data.source.Source
import io.smooth.way.data.source_coordinator.SourceCoordinator

class DeleteRequestHandler<Key : Any, T : Any>(
    coordinatorRequestHandler: CoordinatorRequestHandler<Key, T>
) : BaseRequestHandler<Key, T, DeleteOperation<Key>, DeleteRequest<Key, T>>(coordinatorRequestHandler) {

    /**
     * Only this coordinator receives the source list before the base handler runs the operation.
     */
    override fun getAllCoordinators(request: DeleteRequest<Key, T>): List<SourceCoordinator<Key, T>> {
        return listOf(request.coordinator)
    }

    override fun mapRequestToOperation(request: DeleteRequest<Key, T>): DeleteOperation<Key> {
        return DeleteOperation(key = request.key)
    }

    /**
     * Returning null means a successful delete never triggers a write to any other source.
     */
    override fun getOppositeRequest(
        request: DeleteRequest<Key, T>,
        data: T,
        source: Source<Key, T>
    ): Request<Key, T>? = null
}
