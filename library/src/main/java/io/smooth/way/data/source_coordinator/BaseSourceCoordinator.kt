/*
 * Keeps the source list for subclasses. setSources must run before any read of sources, because
 * the getter throws NullPointerException until then.
 */
package io.smooth.way.data.source_coordinator

import io.smooth.way.data.source.Source

abstract class BaseSourceCoordinator<Key: Any, T: Any> :
    SourceCoordinator<Key, T> {

    private var currentSources: List<Source<Key, T>>? = null

    override fun setSources(sources: List<Source<Key, T>>) {
        currentSources = sources
    }

    val sources: List<Source<Key, T>>
        get() = currentSources!!
}
