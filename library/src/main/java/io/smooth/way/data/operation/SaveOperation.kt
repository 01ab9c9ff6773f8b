/*
 * Operation value carrying a key and data; data-class equality compares both.
 */
package io.smooth.way.data.operation

data class SaveOperation<Key, T>(
    val key: Key,
    val data: T
) : Operation<Key>()
