/*
 * BaseAuthProvider emits this when deleting a linked account is unsupported.
 */
package io.smooth.way.auth.error.support

class DeleteLinkedAccountNotSupportedError : Throwable("Delete Linked account is not supported by this provider")
