package io.smooth.way.common

/**
 * @param P - the type of pending reason, it could be an [Enum], [String], custom object or another type.
 * @param R - the type of reference stakeholder, it could be required for problem resolving. For example, it could be
 * a name of account or an [Activity].
 *
 * Example: failing access to location: pending [P] reason is an enum value of `ACCESS_COARSE_LOCATION` or
 * `ACCESS_FINE_LOCATION`, when `rationalization` manner generates the appropriate rationalization message,
 * that is also uses the reference stakeholder [R]=[Activity] that requires the permissions and asks to enable them
 * to resolve problem.
 */
open class Pending<Result, P, R>(val pendingReason: P, val reference: R?) : OpState<Result>()
