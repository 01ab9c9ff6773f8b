/*
 * An open, subclassable OpState subtype that holds a Throwable and a FailureResolution, which may
 * be null.
 */
package io.smooth.way.common

open class Failure<Result> (
    val reason: Throwable,
    val resolution: FailureResolution?
): OpState<Result>()
