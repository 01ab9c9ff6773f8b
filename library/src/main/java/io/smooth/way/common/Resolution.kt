/*
 * Action that a Failure may carry, which callers run through execute.
 */
package io.smooth.way.common

interface Resolution {
    fun execute()
}
