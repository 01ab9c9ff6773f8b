/*
 * Parameterless error; each instance has the same fixed message and no cause.
 */
package io.smooth.way.iap.error.provider

class DeveloperError() : Throwable("Developer error")
