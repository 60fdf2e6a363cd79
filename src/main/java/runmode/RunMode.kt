package runmode

/**
 * When the base activities ask for the PIN again after the app was in the background: at once
 * (after a short grace), after the timeout, or never.
 */
enum class RunMode {
    NONE,
    INSTANT,
    TIMEOUT
}
