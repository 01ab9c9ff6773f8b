/*
 * Walks sources from the lowest index up, given a list in ascending index order. With [1, 2, 3],
 * the start is 1, next of 1 is 2, and next of 3 is null.
 */
package io.smooth.way.data.source_coordinator

import io.smooth.way.data.source.Source

class LowToHighCoordinator<Key: Any, T: Any>: BaseSourceCoordinator<Key, T>() {
    override fun getStartingSource(): Source<Key, T>? {
        return sources[0]
    }

    override fun getNext(source: Source<Key, T>): Source<Key, T>? {
        return sources.firstOrNull {
            it.index > source.index
        }
    }

    override fun getPrev(source: Source<Key, T>): Source<Key, T>? {
        // Prev of 2 is 1, and prev of 1 is null.
        return sources.lastOrNull {
            it.index < source.index
        }
    }

    override fun direction(): Direction {
        return Direction.LOW_TO_HIGH
    }
}
