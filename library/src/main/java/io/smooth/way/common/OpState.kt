/*
 * Sealed root of the operation states typed by Result, extended by Success, Failure, Pending and
 * Processing.
 */
package io.smooth.way.common

sealed class OpState<Result>
