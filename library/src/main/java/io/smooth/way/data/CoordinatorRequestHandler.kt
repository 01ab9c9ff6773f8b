/*
 * Keeps an index-ordered list of named data sources and a map from request classes to handlers,
 * then dispatches each request to the handler registered for its class, passing it the current
 * source list. Sources are created or reconfigured through builder blocks, and handlers must be
 * registered through addRequestHandler before handleRequest needs them.
 */
package io.smooth.way.data

import io.smooth.way.common.OpState
import io.smooth.way.data.request.Request
import io.smooth.way.data.request.handler.base.RequestHandler
import io.smooth.way.data.source.Source
import io.smooth.way.data.source.SourcesConstants
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

open class CoordinatorRequestHandler<Key : Any, T : Any> {

  private val sources = mutableListOf<Source<Key, T>>()

  @JvmField
  val requestHandlers: MutableMap<KClass<out Request<*, *>>, RequestHandler<*, *, *, *>> =
    mutableMapOf()

  /**
   * Adds a source with name [name] and index [index], or configures the existing source with that name
   */
  fun source(name: String, index: Int, block: Source<Key, T>.() -> Unit) {
    var isExists = true
    // Lookup is by name only, so for an existing source the index argument is ignored and its
    // position stays unchanged.
    var source = sources.find { it.name == name }
    if (source == null) {
      isExists = false
      source = Source<Key, T>(name, index)
    }
    source.apply(block)
    if (!isExists) {
      sources.add(source)
      if (sources.size > 1) {
        // Sorting happens only on insertion, since reconfiguring never moves a source; adding
        // index 2 then index 0 yields order [0, 2].
        sources.sortBy { it.index }
      }
    }
  }

  fun networkSource(block: Source<Key, T>.() -> Unit) {
    source(SourcesConstants.Network.NAME, SourcesConstants.Network.INDEX, block)
  }

  fun databaseSource(block: Source<Key, T>.() -> Unit) {
    source(SourcesConstants.Database.NAME, SourcesConstants.Database.INDEX, block)
  }

  fun memorySource(block: Source<Key, T>.() -> Unit) {
    source(SourcesConstants.Memory.NAME, SourcesConstants.Memory.INDEX, block)
  }

  /**
   * Returns the backing list itself, so later source calls show through to holders.
   */
  fun sources(): List<Source<Key, T>> = sources

  protected fun addRequestHandler(
    requestType: KClass<out Request<*, *>>,
    requestHandler: RequestHandler<*, *, *, *>
  ) {
    requestHandlers[requestType] = requestHandler
  }

  @Suppress("UNCHECKED_CAST")
  internal suspend inline fun <reified Req : Request<Key, T>> handleRequest(
    request: Req
  ): Flow<OpState<Pair<Source<Key, T>, T?>>> {
    // The key is the exact reified class, so a subclass of a registered request type finds no
    // handler.
    return requestHandlers[Req::class].let { handler ->
      handler as RequestHandler<Key, T, *, Req>
      handler.handle(request, sources())
    }
  }

}
