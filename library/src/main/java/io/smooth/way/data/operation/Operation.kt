/*
 * Open base with no members, so subclasses share only the key type parameter.
 */
package io.smooth.way.data.operation

open class Operation<Key>
