/*
 * Logging levels declared from VERBOSE to ERROR, so each later constant has a higher ordinal.
 */
package io.smooth.way.common.logger

enum class LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    ERROR,
}
