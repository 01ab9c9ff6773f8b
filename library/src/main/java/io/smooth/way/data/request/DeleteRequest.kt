/*
 * Request for a key whose coordinator has no default, so the caller must always supply one.
 */
package io.smooth.way.data.request

import io.smooth.way.data.source_coordinator.SourceCoordinator

class DeleteRequest<Key : Any, T : Any>(
    val key: Key,
    coordinator: SourceCoordinator<Key, T>
) : Request<Key, T>(coordinator)
