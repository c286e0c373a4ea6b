package slay.the.hex.extensions

import ktx.log.Logger

/**
 * Provides an easy way to log messages using extension functions.
 */
inline val <reified T : Any> T.log: Logger
    get() = Logger(T::class.java.simpleName)
