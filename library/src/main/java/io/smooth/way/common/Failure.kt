/*
 * Failed operation state that carries the thrown error and an optional Resolution to run.
 */
package io.smooth.way.common

open class Failure<Result>(val error: Throwable, val resolution: Resolution?) : OpState<Result>()
