/*
 * Walks a source list: setSources supplies it, traversal starts at getStartingSource, getNext
 * moves on and getPrev steps back.
 */
package io.smooth.way.data.source_coordinator

import io.smooth.way.data.source.Source

interface SourceCoordinator<Key: Any, T: Any>{
    fun getStartingSource(): Source<Key, T>?
    fun getNext(source: Source<Key, T>): Source<Key, T>?
    fun getPrev(source: Source<Key, T>): Source<Key, T>?
    fun setSources(sources: List<Source<Key, T>>)
    fun direction(): Direction
}
