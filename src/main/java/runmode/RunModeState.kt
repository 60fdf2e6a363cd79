package runmode

/**
 * The lock state the base activities share: the run mode the last activity left, when the app
 * went to the background, which lock-screen message to show, and a one-shot request (set by the
 * PIN_SCREEN work) to show the PIN screen on the next resume.
 */
object RunModeState {
    /** Grace before INSTANT mode locks, so switching between the app's own screens does not. */
    private const val INSTANT_TIMEOUT = 5_000L

    /** How long TIMEOUT mode lets the app stay in the background before it locks. */
    private const val TIMEOUT_DURATION = 5 * 60_000L

    private var runMode = RunMode.NONE
    private var backgroundTime = 0L
    private var timeoutSnackBar = false
    private var instantSnackBar = false
    private var showPinOnResume = false

    fun getRunMode(): RunMode = runMode

    fun setRunMode(mode: RunMode) {
        runMode = mode
    }

    fun getBackgroundTime(): Long = backgroundTime

    fun setBackgroundTime(time: Long) {
        backgroundTime = time
    }

    fun getInstantTimeout(): Long = INSTANT_TIMEOUT

    fun getTimeoutDuration(): Long = TIMEOUT_DURATION

    fun hasTimeoutSnackBar(): Boolean = timeoutSnackBar

    fun setTimeoutSnackBar(show: Boolean) {
        timeoutSnackBar = show
    }

    fun hasInstantSnackBar(): Boolean = instantSnackBar

    fun setInstantSnackBar(show: Boolean) {
        instantSnackBar = show
    }

    fun isShowPinOnResume(): Boolean = showPinOnResume

    fun setShowPinOnResume(show: Boolean) {
        showPinOnResume = show
    }
}
