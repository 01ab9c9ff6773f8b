package io.smooth.way.usecases

import io.smooth.way.common.OpState
import kotlinx.coroutines.flow.Flow

/**
 * An operation of the app: the services run it and pass on the states that it emits.
 */
fun interface UseCase<Input, Output> {
    fun execute(input: Input): Flow<OpState<Output>>
}
