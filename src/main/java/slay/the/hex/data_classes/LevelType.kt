/*
 * Level kinds, each paired with a string value.
 */
package slay.the.hex.data_classes

enum class LevelType(val value: String) {
    TUTORIAL1("1"),
    TUTORIAL2("2"),
    TUTORIAL3("3"),
    TUTORIAL4("4"),
    SMALL("SMALL"),
    MEDIUM("MEDIUM"),
    BIG("BIG"),
    HUGE("HUGE"),
    /**
     * Same value string as SMALL.
     */
    LEVELS("SMALL")
}
