/*
 * Binds a computer player to a fraction number; subclasses define perform.
 */
package slay.the.hex.ai

abstract class AbstractAi(var fraction: Int) {
    abstract fun perform()
}
