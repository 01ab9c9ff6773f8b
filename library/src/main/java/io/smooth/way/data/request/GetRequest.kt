/*
 * Request for a key holding two coordinators; only fetchCoordinator is passed to the base class,
 * so Request.coordinator returns it, while saveCoordinator is reachable only here.
 */
package io.smooth.way.data.request

import io.smooth.way.data.source_coordinator.HighToLowCoordinator
import io.smooth.way.data.source_coordinator.LowToHighCoordinator
import io.smooth.way.data.source_coordinator.SourceCoordinator

class GetRequest<Key : Any, T : Any>(
    val key: Key,
    val fetchCoordinator: SourceCoordinator<Key, T> = LowToHighCoordinator(),
    val saveCoordinator: SourceCoordinator<Key, T> = HighToLowCoordinator()
) : Request<Key, T>(fetchCoordinator)
