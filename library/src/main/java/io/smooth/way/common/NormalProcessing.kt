/*
 * In-progress operation state that carries no progress value, unlike IntermediateProcessing.
 */
package io.smooth.way.common

open class NormalProcessing<Result> : Processing<Result>()
