/*
 * Base class holding the single coordinator that each request subclass passes up.
 */
package io.smooth.way.data.request

import io.smooth.way.data.source_coordinator.SourceCoordinator

abstract class Request<Key : Any, T : Any>(
    val coordinator: SourceCoordinator<Key, T>
)
