package io.smooth.auth

import io.smooth.auth.error.AuthCancelledError

/**
 * An [AuthHandler] handles different authentications, and authentication linking.
 *
 * AuthHandlers assist by helping a user login, sign up, and/or handle resetting a forgotten password. An AuthHandler
 * helps to begin or resume the authentication process, and returns its generated data to the Container AuthManager.
 *
 * Each AuthHandler must be identified uniquely by overriding [authProviderName].
 *
 * Container AuthManager handles different AuthHandlers, and is responsible for conveying information back and forth among them.
 *
 * Container AuthManager depends upon the availability of AuthHandlers to start login process.
 *
 * AuthHandlers can also handle the authentication flow by themselves. E.g OAuth provider, where the authentication flow
 * is redirected to the browser. However, if no authentication is needed, then they can help to start login without
 * any side effects.
 *
 * This would be tricky for authentications that require extra UI, or for authentications that do not require any specific UI.
 * Sometimes, UI is externalized to/from the Container AuthManager by auth providers, and that must be handled in authentication.
 *
 * The authData provided by the AuthHandler must be validated by the backend session.
 */
interface AuthHandler<AuthData : Any, Config> {

    fun authContainerManager(): AuthContainerManager

    /**
     * Takes the handler's settings through a separate call instead of the constructor, so settings
     * can be supplied after the handler is built.
     */
    fun config(config: Config)

    /**
     * Report the auth request name that this AuthHandler can handle
     *
     * AuthRequestNames could be "Facebook", "Google", "Apple", "OAuth2", "Email", "Phone"
     *
     * @return Auth request name, such as "Facebook", "Google", "Apple", "OAuth2", "Email", "Phone"
     */
    fun authProviderName(): String

    fun authenticate()

    fun signOut()

    fun deleteLinkedAccount()

    /**
     * The data is tagged only with authProviderName(), so that name is the sole link between a
     * request and this handler.
     */
    fun onAuthDataReady(authData: AuthData) {
        authContainerManager()
            .onAuthRequest(authProviderName(), authData)
    }

    fun onError(error: Throwable) {
        authContainerManager()
            .onAuthProviderError(
                authProviderName(),
                error
            )
    }

    /**
     * Cancellation is reported as an ordinary error, so the container must tell it apart by the
     * AuthCancelledError type.
     */
    fun onAuthCancelled() {
        onError(
            AuthCancelledError(authProviderName())
        )
    }
}
