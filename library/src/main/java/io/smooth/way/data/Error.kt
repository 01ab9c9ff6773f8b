/*
 * Declares an empty Error class in the data package, with no members.
 */
package io.smooth.way.data

class Error
