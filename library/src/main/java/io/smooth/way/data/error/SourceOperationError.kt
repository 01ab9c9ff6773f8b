/*
 * Pairs a thrown error with the source it came from, as one Throwable.
 */
package io.smooth.way.data.error

import io.smooth.way.data.source.Source

data class SourceOperationError(
    val error: Throwable,
    val source: Source<*, *>
) : Throwable()
