/*
 * Declares Hint, a FailureResolution subtype with no fields or behaviour of its own.
 */
package io.smooth.way.common

class Hint : FailureResolution()
