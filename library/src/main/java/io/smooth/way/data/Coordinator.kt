/*
 * Lets a subclass declare, per operation, which data sources take part and what each one does.
 * Construction registers a handler for each of the four request classes. Each subclass then calls
 * the protected build functions, whose builder methods all end in the inherited source(name,
 * index) and op calls, so the blocks are stored on the coordinator itself. The public get, save,
 * update and delete calls pass their request to the inherited handleRequest.
 */
package io.smooth.way.data

import io.smooth.way.data.operation.DeleteOperation
import io.smooth.way.data.operation.GetOperation
import io.smooth.way.data.operation.SaveOperation
import io.smooth.way.data.operation.UpdateOperation
import io.smooth.way.data.request.DeleteRequest
import io.smooth.way.data.request.GetRequest
import io.smooth.way.data.request.SaveRequest
import io.smooth.way.data.request.UpdateRequest
import io.smooth.way.data.request.handler.DeleteRequestHandler
import io.smooth.way.data.request.handler.GetRequestHandler
import io.smooth.way.data.request.handler.SaveRequestHandler
import io.smooth.way.data.request.handler.UpdateRequestHandler
import io.smooth.way.data.source.SourcesConstants
import kotlinx.coroutines.flow.Flow

/**
 * Handlers are registered per request class, so get, save, update and delete each reach their own
 * handler through handleRequest.
 */
open class Coordinator<Key : Any, T : Any>(
    keyFromDataBlock: (T) -> Key
) : CoordinatorRequestHandler<Key, T>() {

    /**
     * Inner so that source() is called on the enclosing coordinator; every builder instance
     * registers into that same coordinator.
     */
    inner class GetRequestBuilder {
        /**
         * Takes any name and index, so a source other than the three shortcuts can be registered
         * here. The network, db and memory methods below only fill in the name and index from
         * SourcesConstants.
         */
        fun add(name: String, index: Int, block: suspend GetOperation<Key>.() -> Flow<T?>) {
            // registers the block as this source's handler for the operation type
            source(name, index) {
                op(block)
            }
        }

        /**
         * Equivalent to calling add with the network constants. The block is passed on unchanged
         * and is not run here.
         */
        fun network(block: suspend GetOperation<Key>.() -> Flow<T?>) {
            // Shortcut indices (memory 1, database 2, network 3) are identical in all four
            // builders, so a named source has one index across every request type.
            add(name = SourcesConstants.Network.NAME, index = SourcesConstants.Network.INDEX, block = block)
        }

        fun db(block: suspend GetOperation<Key>.() -> Flow<T?>) {
            add(name = SourcesConstants.Database.NAME, index = SourcesConstants.Database.INDEX, block = block)
        }

        fun memory(block: suspend GetOperation<Key>.() -> Flow<T?>) {
            add(name = SourcesConstants.Memory.NAME, index = SourcesConstants.Memory.INDEX, block = block)
        }
    }

    /**
     * Runs before any subclass initializer, so the handlers are built while subclass properties
     * are still unset.
     */
    init {
        // GetRequestHandler is the only handler given keyFromDataBlock, the constructor function
        // that maps a data item to its key. The save, update and delete handlers receive only the
        // coordinator.
        addRequestHandler(
            requestType = GetRequest::class,
            requestHandler = GetRequestHandler(
                keyFromDataBlock = keyFromDataBlock,
                coordinatorRequestHandler = this
            )
        )
        addRequestHandler(
            requestType = SaveRequest::class,
            requestHandler = SaveRequestHandler(coordinatorRequestHandler = this)
        )
        addRequestHandler(
            requestType = UpdateRequest::class,
            requestHandler = UpdateRequestHandler(coordinatorRequestHandler = this)
        )
        addRequestHandler(
            requestType = DeleteRequest::class,
            requestHandler = DeleteRequestHandler(coordinatorRequestHandler = this)
        )
    }

    /**
     * A fresh builder is created on each call; calling it more than once adds further sources to
     * the same coordinator.
     */
    protected fun buildGet(block: GetRequestBuilder.() -> Unit) {
        // The block runs at once, on the caller's thread. The builder holds no state of its own,
        // so only what its calls register through source outlives this call.
        block(GetRequestBuilder())
    }

    /**
     * Mirrors GetRequestBuilder, but its blocks run with SaveOperation<Key, T> as receiver, which
     * is typed by the data as well as the key. Each block still returns a Flow of nullable T.
     */
    inner class SaveRequestBuilder {
        fun add(name: String, index: Int, block: suspend SaveOperation<Key, T>.() -> Flow<T?>) {
            source(name, index) {
                op(block)
            }
        }

        fun network(block: suspend SaveOperation<Key, T>.() -> Flow<T?>) {
            add(name = SourcesConstants.Network.NAME, index = SourcesConstants.Network.INDEX, block = block)
        }

        fun db(block: suspend SaveOperation<Key, T>.() -> Flow<T?>) {
            add(name = SourcesConstants.Database.NAME, index = SourcesConstants.Database.INDEX, block = block)
        }

        fun memory(block: suspend SaveOperation<Key, T>.() -> Flow<T?>) {
            add(name = SourcesConstants.Memory.NAME, index = SourcesConstants.Memory.INDEX, block = block)
        }
    }

    /**
     * Protected, so source registration is reachable only from the subclass. Outside code reaches
     * this coordinator only through the public get, save, update and delete calls.
     */
    protected fun buildSave(block: SaveRequestBuilder.() -> Unit) {
        block(SaveRequestBuilder())
    }

    /**
     * Same shape as the save builder. Its blocks get an UpdateOperation<Key, T> receiver and are
     * registered under the same name and index shortcuts.
     */
    inner class UpdateRequestBuilder {
        fun add(name: String, index: Int, block: suspend UpdateOperation<Key, T>.() -> Flow<T?>) {
            source(name, index) {
                op(block)
            }
        }

        fun network(block: suspend UpdateOperation<Key, T>.() -> Flow<T?>) {
            add(name = SourcesConstants.Network.NAME, index = SourcesConstants.Network.INDEX, block = block)
        }

        fun db(block: suspend UpdateOperation<Key, T>.() -> Flow<T?>) {
            add(name = SourcesConstants.Database.NAME, index = SourcesConstants.Database.INDEX, block = block)
        }

        fun memory(block: suspend UpdateOperation<Key, T>.() -> Flow<T?>) {
            add(name = SourcesConstants.Memory.NAME, index = SourcesConstants.Memory.INDEX, block = block)
        }
    }

    protected fun buildUpdate(block: UpdateRequestBuilder.() -> Unit) {
        block(UpdateRequestBuilder())
    }

    /**
     * Like the get builder, its operation is typed by the key alone, yet each block must still
     * return a Flow<T?>.
     */
    inner class DeleteRequestBuilder {
        fun add(name: String, index: Int, block: suspend DeleteOperation<Key>.() -> Flow<T?>) {
            source(name, index) {
                op(block)
            }
        }

        fun network(block: suspend DeleteOperation<Key>.() -> Flow<T?>) {
            add(name = SourcesConstants.Network.NAME, index = SourcesConstants.Network.INDEX, block = block)
        }

        fun db(block: suspend DeleteOperation<Key>.() -> Flow<T?>) {
            add(name = SourcesConstants.Database.NAME, index = SourcesConstants.Database.INDEX, block = block)
        }

        fun memory(block: suspend DeleteOperation<Key>.() -> Flow<T?>) {
            add(name = SourcesConstants.Memory.NAME, index = SourcesConstants.Memory.INDEX, block = block)
        }
    }

    protected fun buildDelete(block: DeleteRequestBuilder.() -> Unit) {
        block(DeleteRequestBuilder())
    }

    /**
     * The return type is whatever handleRequest returns for this request type.
     */
    suspend fun get(request: GetRequest<Key, T>) = handleRequest(request)

    /**
     * The request is handed to handleRequest unchanged, like get. SaveRequest is the class the
     * save handler was registered under in init.
     */
    suspend fun save(request: SaveRequest<Key, T>) = handleRequest(request)

    suspend fun update(request: UpdateRequest<Key, T>) = handleRequest(request)

    /**
     * The last of the four entry points. All four differ only in the request type they accept and
     * pass on.
     */
    suspend fun delete(request: DeleteRequest<Key, T>) = handleRequest(request)
}
