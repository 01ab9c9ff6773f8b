/*
 * Runs an operation against a chain of sources, beginning with the coordinator's starting source
 * and asking it for each next one. Each emitted value goes to the producer channel as Success
 * paired with its source, and each error goes as a Failure wrapping SourceOperationError.
 * handleSources and handleNextSource call each other in turn until a source lacks the operation or
 * no next source exists.
 */
package io.smooth.way.data

import io.smooth.way.common.Failure
import io.smooth.way.common.OpState
import io.smooth.way.common.Success
import io.smooth.way.data.error.SourceOperationError
import io.smooth.way.data.operation.Operation
import io.smooth.way.data.request.Request
import io.smooth.way.data.source.Source
import io.smooth.way.data.source_coordinator.SourceCoordinator
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest

class OperationHandler<Key : Any, T : Any, in Op : Operation<Key>, Req : Request<Key, T>> {

  suspend fun execute(
    flowCollector: ProducerScope<OpState<Pair<Source<Key, T>, T?>>>,
    sourceCoordinator: SourceCoordinator<Key, T>,
    operation: Op
  ) {
    // Throws when the coordinator has no starting source.
    val source = sourceCoordinator.getStartingSource()
      ?: throw IllegalArgumentException("No sources found to handle $operation")
    return handleSources(flowCollector, sourceCoordinator, source, operation)
  }

  private suspend fun handleSources(
    flowCollector: ProducerScope<OpState<Pair<Source<Key, T>, T?>>>,
    sourceCoordinator: SourceCoordinator<Key, T>,
    source: Source<Key, T>,
    operation: Op
  ) {
    // A source without this operation ends the walk; later sources are not tried.
    source.getOperation(operation)?.let {
      try {
        // If send is still suspended when the flow emits again, collectLatest cancels that send,
        // so only the newer value is delivered.
        it.invoke(operation)
          .catch { ex -> flowCollector.send(Failure(SourceOperationError(ex, source), null)) }
          .collectLatest { value -> flowCollector.send(Success(Pair(source, value))) }
      } catch (ex: Throwable) {
        // Catches errors thrown outside the flow's own catch, such as from invoke itself, so the
        // walk still moves on to the next source.
        flowCollector.send(Failure(SourceOperationError(ex, source), null))
      }
      // Reached only after this source's flow completes, so sources run one after another.
      return handleNextSource(flowCollector, sourceCoordinator, source, operation)
    }
    return
  }

  private suspend fun handleNextSource(
    flowCollector: ProducerScope<OpState<Pair<Source<Key, T>, T?>>>,
    sourceCoordinator: SourceCoordinator<Key, T>,
    source: Source<Key, T>,
    operation: Op
  ) {
    // A null from getNext ends the walk without further sends.
    sourceCoordinator.getNext(source)?.let {
      handleSources(flowCollector, sourceCoordinator, it, operation)
    }
  }

}
