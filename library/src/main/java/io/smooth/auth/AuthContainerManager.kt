package io.smooth.auth

/**
 * Container AuthManager is responsible for handling starting Authentication requests and received Authentication results.
 */
interface AuthContainerManager {

    /**
     * Called when Authentication request is ready for the [authProviderName] and the given data is provided [authRequest].
     *
     * Each AuthHandler is responsible for transforming an authentication type (Username & Password, OAuth tokens, etc.)
     * into an authRequest.
     *
     * Example,
     *
     * ```
     * authContainerManager.onAuthRequest("UsernameAndPassword", UsernameAndPasswordAuthRequest("user1", "password001"))
     *
     * // OR
     *
     * authContainerManager.onAuthRequest("Facebook", FacebookAuthRequest("fb_token"))
     * ```
     */
    fun <Data> onAuthRequest(authProviderName: String, authRequest: Data)

    /**
     * Receives failures from AuthHandler.onError, including user cancellation, which arrives as an
     * AuthCancelledError carrying the same provider name rather than through its own callback.
     */
    fun onAuthProviderError(authProviderName: String, error: Throwable)
}
