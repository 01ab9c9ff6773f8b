package io.smooth.way.constraints

import io.smooth.way.common.OpState
import kotlinx.coroutines.flow.Flow

/**
 * A condition that an operation needs; checkerFlow emits whether it holds, as states of T.
 */
abstract class Constraint<T> {
    abstract fun checkerFlow(): Flow<OpState<T>>
}
