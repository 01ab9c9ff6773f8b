/*
 * Operation value carrying only a key; two instances are equal when their keys are equal.
 */
package io.smooth.way.data.operation

data class DeleteOperation<Key>(
    val key: Key
) : Operation<Key>()
