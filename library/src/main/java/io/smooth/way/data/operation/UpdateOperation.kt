/*
 * Same shape as the save operation: a key plus data, compared by both.
 */
package io.smooth.way.data.operation

data class UpdateOperation<Key, T>(
    val key: Key,
    val data: T
) : Operation<Key>()
