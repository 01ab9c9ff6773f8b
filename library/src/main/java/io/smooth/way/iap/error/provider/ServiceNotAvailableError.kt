/*
 * Error with a constant message; it carries no cause or fields.
 */
package io.smooth.way.iap.error.provider

class ServiceNotAvailableError() : Throwable("Service not available")
