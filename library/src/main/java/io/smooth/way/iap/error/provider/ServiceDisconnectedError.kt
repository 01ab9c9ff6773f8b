/*
 * Parameterless error whose only content is its fixed message text.
 */
package io.smooth.way.iap.error.provider

class ServiceDisconnectedError() : Throwable("Service disconnected")
