package io.smooth.auth

/**
 * AuthRequestValidator validates the incoming AuthRequest.
 *
 * A backend session must provide an implementation of this validator.
 * Implementing this validator is mandatory for the authentication to make sure that no unauthorized auth requests
 * can enter the system. It's important to have different implementation depending upon your *AuthRequest*
 *
 * **Validation throws exception for errors. Different errors can be used for different scenarios**
 *
 * All data types can be passed to each AuthRequestValidator, and cast them within the implementation.
 */
interface AuthRequestValidator<AuthRequest> {
    /**
     * Returning normally means the request is accepted; rejection is signalled only by throwing.
     * Being suspend, it may await remote checks.
     */
    suspend fun validate(authRequest: AuthRequest)
}
