/*
 * Sealed parent that is generic over a session ID type and the matching session type.
 */
package io.smooth.auth

import io.smooth.session.Session

sealed class AuthContract<SID, S : Session<SID>>
