/*
 * Failed operation state holding the thrown cause and an optional resolution.
 */
package io.smooth.way.common

open class Failure<Result, R>(val reason: Throwable, val resolution: FailureResolution?) : OpState<Result>()
