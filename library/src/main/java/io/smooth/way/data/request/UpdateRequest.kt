/*
 * Request carrying a key and data; the coordinator is required, unlike the save request's default.
 */
package io.smooth.way.data.request

import io.smooth.way.data.source_coordinator.SourceCoordinator

class UpdateRequest<Key : Any, T : Any>(
    val key: Key,
    val data: T,
    coordinator: SourceCoordinator<Key, T>
) : Request<Key, T>(coordinator)
