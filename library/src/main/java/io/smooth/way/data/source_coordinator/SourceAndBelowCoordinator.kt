/*
 * Starts at a chosen source and steps down to lower indexes, given a list in ascending index
 * order. With [1, 2, 3], starting at 2, next is 1 and then null, while prev of 2 is 3.
 */
package io.smooth.way.data.source_coordinator

import io.smooth.way.data.source.Source

internal class SourceAndBelowCoordinator<Key: Any, T: Any>(private val startingSource: Source<Key, T>):
    BaseSourceCoordinator<Key, T>() {
    override fun getStartingSource(): Source<Key, T>? {
        return startingSource
    }

    override fun getNext(source: Source<Key, T>): Source<Key, T>? {
        // lastOrNull picks the nearest lower index in an ascending list.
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
