/*
 * Sealed base of the in-progress states, extended by NormalProcessing and IntermediateProcessing.
 */
package io.smooth.way.common

sealed class Processing<Result> : OpState<Result>()
