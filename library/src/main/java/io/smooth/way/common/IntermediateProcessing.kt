/*
 * In-progress operation state that also reports its progress as a Float value.
 */
package io.smooth.way.common

open class IntermediateProcessing<Result>(val progress: Float) : Processing<Result>()
