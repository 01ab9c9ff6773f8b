/*
 * Turns a get request into a key-only get operation. Each successful non-null result becomes a
 * save request that writes the fetched data back through a coordinator starting at the source that
 * returned it. Both the fetch and the save coordinators receive the source list before handling
 * starts.
 */
package io.smooth.way.data.request.handler

import io.smooth.way.data.CoordinatorRequestHandler
import io.smooth.way.data.operation.GetOperation
import io.smooth.way.data.request.GetRequest
import io.smooth.way.data.request.Request
import io.smooth.way.data.request.SaveRequest
import io.smooth.way.data.request.handler.base.BaseRequestHandler
import io.smooth.way.data.source.Source
import io.smooth.way.data.source_coordinator.SourceCoordinator

class GetRequestHandler<Key : Any, T : Any>(
    private val keyFromDataBlock: (T) -> Key,
    coordinatorRequestHandler: CoordinatorRequestHandler<Key, T>
) : BaseRequestHandler<Key, T, GetOperation<Key>, GetRequest<Key, T>>(
    coordinatorRequestHandler
) {
    override fun mapRequestToOperation(request: GetRequest<Key, T>): GetOperation<Key> {
        return GetOperation(key = request.key)
    }

    override fun getOppositeRequest(
        request: GetRequest<Key, T>,
        data: T,
        source: Source<Key, T>
    ): Request<Key, T>? {

        // The key is taken from the returned data through keyFromDataBlock, not from the request.
        // The new coordinator starts at the answering source and copies the direction of the
        // request's save coordinator.
        return SaveRequest(
            key = keyFromDataBlock.invoke(data),
            data = data,
            saveCoordinator = getSourceCoordinatorBasedOnDirection(
                source = source,
                direction = request.saveCoordinator.direction()
            )
        )
    }

    /**
     * Both coordinators get the source list in the base handle step, even though only the
     * direction of the save coordinator is used later.
     */
    override fun getAllCoordinators(request: GetRequest<Key, T>): List<SourceCoordinator<Key, T>> {
        return listOf(request.fetchCoordinator, request.saveCoordinator)
    }
}
