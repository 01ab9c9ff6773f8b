package io.smooth.way.session

/**
 * Open so callers can subclass it; SID sets the type of id.
 */
open class Session<SID>(val id: SID, val provider: String)
