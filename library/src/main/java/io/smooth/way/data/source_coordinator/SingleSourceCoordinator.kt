/*
 * Serves one source given at construction: it is the start, and next and previous are always null.
 * Traversal stops after it, and the list from setSources is never read.
 */
package io.smooth.way.data.source_coordinator

import io.smooth.way.data.source.Source

internal class SingleSourceCoordinator<Key: Any, T: Any>(private val source: Source<Key, T>) :
    BaseSourceCoordinator<Key, T>() {
    override fun getStartingSource(): Source<Key, T>? {
        return source
    }

    override fun direction(): Direction {
        return Direction.NONE
    }

    override fun getNext(source: Source<Key, T>): Source<Key, T>? {
        return null
    }

    override fun getPrev(source: Source<Key, T>): Source<Key, T>? {
        return null
    }
}
