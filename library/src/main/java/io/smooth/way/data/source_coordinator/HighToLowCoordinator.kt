/*
 * Walks sources from the highest index down, given a list in ascending index order. With [1, 2,
 * 3], the start is 3, next of 3 is 2, and prev of 2 is 3.
 */
package io.smooth.way.data.source_coordinator

import io.smooth.way.data.source.Source

class HighToLowCoordinator<Key: Any, T: Any> :
    BaseSourceCoordinator<Key, T>() {
    override fun getStartingSource(): Source<Key, T>? {
        return sources.lastOrNull()
    }

    override fun getNext(source: Source<Key, T>): Source<Key, T>? {
        // Next of the lowest source is null, which ends the walk.
        return sources.lastOrNull {
            it.index < source.index
        }
    }

    override fun getPrev(source: Source<Key, T>): Source<Key, T>? {
        return sources.firstOrNull {
            it.index > source.index
        }
    }

    override fun direction(): Direction {
        return Direction.HIGH_TO_LOW
    }
}
