/*
 * Roots a sealed set of failure outcomes, extended by Hint and Recoverable.
 */
package io.smooth.way.common

sealed class FailureResolution
