/*
 * The index order in which a coordinator walks its sources. NONE means there is one source.
 */
package io.smooth.way.data.source_coordinator

enum class Direction {
    HIGH_TO_LOW, LOW_TO_HIGH, NONE
}
