package io.smooth.way.common

/** To be used for transient failures, and you think that if the caller tries again some time later, the operation
 * may conquer the failure */
class Recoverable : FailureResolution()
