/*
 * Stores handlers for one named, indexed data source, one per operation class, each turning an
 * operation into a flow of results. Handlers are registered through op, opHandler or the get,
 * save, update and delete shortcuts, all keyed by the operation's class. getOperation later finds
 * a handler by that class.
 */
package io.smooth.way.data.source

import io.smooth.way.data.operation.DeleteOperation
import io.smooth.way.data.operation.GetOperation
import io.smooth.way.data.operation.Operation
import io.smooth.way.data.operation.SaveOperation
import io.smooth.way.data.operation.UpdateOperation
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * index is the value the coordinators compare when ordering sources.
 */
open class Source<Key: Any, T: Any>(val name: String, val index: Int) {
    // Handlers keyed by the class of the operation they serve
    val operations = mutableMapOf<KClass<out Operation<Key>>, OperationHandler<Key, T, out Operation<Key>>>()

    @Suppress("UNCHECKED_CAST")
    internal fun <Op : Operation<Key>> getOperation(operation: Op): OperationHandler<Key, T, Op>? {
        // Only the exact runtime class matches, so a handler stored for a supertype is not found.
        // Returns null when nothing is stored.
        return operations[operation::class] as OperationHandler<Key, T, Op>?
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified Op : Operation<Key>> opHandler(operationHandler: OperationHandler<Key, T, Op>){
        // Registering again under the same class replaces the earlier handler.
        operations[Op::class] = operationHandler as OperationHandler<Key, T, *>
    }

    inline fun <reified Op : Operation<Key>> op(noinline block: suspend Op.() -> Flow<T?>){
        opHandler<Op> { operation ->
            block(operation)
        }
    }

    fun get(block: suspend GetOperation<Key>.() -> Flow<T>){
        op(block)
    }

    fun save(block: suspend SaveOperation<Key, T>.() -> Flow<T>){
        op(block)
    }

    fun update(block: suspend UpdateOperation<Key, T>.() -> Flow<T>){
        op(block)
    }

    fun delete(block: suspend DeleteOperation<Key>.() -> Flow<T>){
        op(block)
    }

    fun interface OperationHandler<Key: Any, T: Any, Op: Operation<Key>>{
        suspend operator fun invoke(operation: Op): Flow<T?>
    }
}
