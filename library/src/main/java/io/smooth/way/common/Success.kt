/*
 * Finished operation state that holds the value the operation produced.
 */
package io.smooth.way.common

open class Success<Result>(val result: Result) : OpState<Result>()
