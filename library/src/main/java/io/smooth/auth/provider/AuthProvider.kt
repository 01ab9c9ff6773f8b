/*
 * Names an authentication provider and pairs it with a use case class and a request validator that
 * share one request type.
 */
package io.smooth.auth.provider

import io.smooth.auth.AuthRequestValidator
import io.smooth.auth.AuthUseCase
import io.smooth.session.Session
import kotlin.reflect.KClass

/**
 * The AUC bound makes the use case share this provider's SID, session and request types.
 */
open class AuthProvider<SID, S: Session<SID>,
        AuthRequest, AUC: AuthUseCase<SID, S, AuthRequest>>(
    val providerName: String,
    val authUseCaseClass: KClass<AUC>,
    val authRequestValidator: AuthRequestValidator<AuthRequest>
)
