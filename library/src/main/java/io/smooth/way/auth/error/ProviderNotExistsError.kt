/*
 * Error that keeps the name of a provider that does not exist.
 */
package io.smooth.way.auth.error

class ProviderNotExistsError(val providerName: String) : Throwable("Provider: $providerName not exists")
