/*
 * Request carrying a key and data whose coordinator defaults to HighToLowCoordinator, the same
 * default GetRequest uses for saveCoordinator.
 */
package io.smooth.way.data.request

import io.smooth.way.data.source_coordinator.HighToLowCoordinator
import io.smooth.way.data.source_coordinator.SourceCoordinator

class SaveRequest<Key : Any, T : Any>(
    val key: Key,
    val data: T,
    saveCoordinator: SourceCoordinator<Key, T> = HighToLowCoordinator()
) : Request<Key, T>(saveCoordinator)
