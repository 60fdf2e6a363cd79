package com.weltalia.tapestryandroid

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Drives screens as the host does: builds them from the manifest, follows the intents they start, reads and taps what they show. */
object Screens {
    /**
     * Runs what is due on the main looper and one frame. Frames do not advance the clock by themselves
     * (ShadowChoreographer paused), so a screen with an endless animation (the spinner) still comes to rest.
     */
    fun idle() {
        ShadowChoreographer.setPaused(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        wakeLostFrame()
        measureComposeRoots()
    }

    /**
     * Host set-up: Robolectric does not mark its windows visible, so they are never drawn, and a Compose screen
     * whose content changes after its first layout asks for a draw (not a layout) to measure it again: its new
     * content (the rows of a lazy list) would never be laid out. So each Compose root with a measure or layout
     * pending is measured and laid out after the frame, as Compose's own test host does.
     */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun measureComposeRoots() {
        fun views(view: View) {
            if (view is ViewRootForTest && view.hasPendingMeasureOrLayout) view.measureAndLayoutForTest()
            if (view is ViewGroup) (0 until view.childCount).forEach { views(view.getChildAt(it)) }
        }
        roots().forEach(::views)
    }

    /**
     * Host set-up: the paused choreographer's next vsync is one static shared by every display-event receiver
     * the process made (each choreographer has one), and the first receiver to see the clock pass it takes it;
     * while another choreographer keeps asking for frames, the main thread's one can wait for its vsync for
     * ever (a screen stops recomposing). So after a frame's time has passed, a frame still asked for and no
     * vsync delivered is run as the vsync would have run it.
     */
    private fun wakeLostFrame() {
        val choreographer = android.view.Choreographer.getInstance()
        fun <T> field(owner: Any, type: Class<*>, name: String): T =
            @Suppress("UNCHECKED_CAST") (type.getDeclaredField(name).apply { isAccessible = true }.get(owner) as T)
        if (!field<Boolean>(choreographer, android.view.Choreographer::class.java, "mFrameScheduled")) return
        val receiver: Any = field(choreographer, android.view.Choreographer::class.java, "mDisplayEventReceiver")
        if (field<Boolean>(receiver, receiver.javaClass, "mHavePendingVsync")) return
        android.os.Handler(Looper.getMainLooper()).post(receiver as Runnable)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Builds the activity of this intent (as the host starts it) and runs it to resumed. */
    fun start(intent: Intent): Activity {
        ShadowChoreographer.setPaused(true)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get().also { idle() }
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T {
        ShadowChoreographer.setPaused(true)
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().also { opened += it }.get().also { idle() }
    }

    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<out Activity>>()

    /**
     * The screens a test started end with it, as a new process (the next test) has none: left up, an earlier
     * test's journal would go on laying out rows from the next test's database.
     */
    fun closeAll() {
        opened.filter { !it.get().isDestroyed }.forEach { screen ->
            runCatching { screen.pause() }
            runCatching { screen.stop() }
            runCatching { screen.destroy() }
        }
        opened.clear()
    }

    /** The next intent the activity (or the application context) started, waiting on the main looper up to waitMs. */
    fun next(activity: Activity, waitMs: Long = 20_000): Intent {
        val end = System.currentTimeMillis() + waitMs
        while (System.currentTimeMillis() < end) {
            idle()
            (shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("${activity.javaClass.simpleName} started nothing in $waitMs ms")
    }

    /** The window roots on screen (of this activity only, when given): its window, and each dialog or popup over it. */
    private fun roots(activity: Activity? = null): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val all = (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
        if (activity == null) return all
        val token = activity.window.attributes.token
        return all.filter { it === activity.window.decorView || (it.layoutParams as? WindowManager.LayoutParams)?.token.let { t -> t != null && t === token } }
    }

    private fun composeNodes(activity: Activity? = null): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) { out += node; node.children.forEach(::walk) }
        fun views(view: View) {
            if (view is ViewRootForTest) walk(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) (0 until view.childCount).forEach { views(view.getChildAt(it)) }
        }
        roots(activity).forEach(::views)
        return out
    }

    private fun textOf(node: SemanticsNode): String? =
        (node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
            ?: node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** Every text shown (by this activity, when given): shown TextViews of its windows, then Compose texts. */
    fun texts(activity: Activity? = null): List<String> {
        val out = mutableListOf<String>()
        fun views(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotEmpty()) out += view.text.toString()
            if (view is ViewGroup) (0 until view.childCount).forEach { views(view.getChildAt(it)) }
        }
        roots(activity).forEach(::views)
        composeNodes(activity).mapNotNullTo(out, ::textOf)
        return out
    }

    /** Taps the Compose node showing this text (or the clickable node holding it). */
    fun tapText(text: String) {
        val node = composeNodes().firstOrNull { textOf(it) == text } ?: throw AssertionError("no \"$text\" in ${texts()}")
        var clickable: SemanticsNode? = node
        while (clickable != null && clickable.config.getOrNull(SemanticsActions.OnClick) == null) clickable = clickable.parent
        (clickable ?: throw AssertionError("\"$text\" is not clickable")).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types into the Compose text field whose label or current text is this. */
    fun typeInto(label: String, value: String) {
        val field = composeNodes().firstOrNull { node ->
            node.config.getOrNull(SemanticsActions.SetText) != null &&
                (node.children.any { textOf(it) == label } || textOf(node) == label ||
                    node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true)
        } ?: throw AssertionError("no field \"$label\" in ${texts()}")
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** From the app's start: FirstActivity, the login screen, e-mail and password typed, Log in; the screen it opens. */
    fun logIn(email: String, password: String): Activity {
        val login = start(next(start(FirstActivity::class.java)))
        login.findViewById<EditText>(R.id.username_field).setText(email)
        login.findViewById<EditText>(R.id.password_field).setText(password)
        login.findViewById<View>(R.id.login_button).performClick()
        return start(next(login))
    }

    /**
     * Host set-up between tests (StandIn.start runs it). In one process there is one Application and one
     * main thread; Robolectric gives each test a new Application and empties the main looper and the
     * choreographer, while some statics outlive the test:
     * - androidx's shared AndroidViewModelFactory keeps the first Application it was given (a screen's
     *   `by viewModels()` would read another test's preferences), so it is forgotten;
     * - Compose's main-thread dispatcher keeps the frame it asked for as asked, though the choreographer
     *   dropped it, and asks for none again (no screen recomposes), so its queues are emptied and it is bound
 *   to this test's choreographer;
     * - the base screens' lock state (RunModeState) starts as in a new process, so the last test's screen
     *   does not lock this test's first one.
     */
    fun resetHost() {
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        val dispatcher = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]!!
        fun field(name: String) = dispatcher.javaClass.getDeclaredField(name).apply { isAccessible = true }
        synchronized(field("lock").get(dispatcher)) {
            (field("toRunOnFrame").get(dispatcher) as MutableList<*>).clear()
            (field("toRunTrampolined").get(dispatcher) as MutableCollection<*>).clear()
            field("scheduledFrameDispatch").setBoolean(dispatcher, false)
            field("scheduledTrampolineDispatch").setBoolean(dispatcher, false)
            field("choreographer").set(dispatcher, android.view.Choreographer.getInstance())
        }
        runmode.RunModeState.setRunMode(runmode.RunMode.NONE)
        runmode.RunModeState.setBackgroundTime(0L)
        runmode.RunModeState.setTimeoutSnackBar(false)
        runmode.RunModeState.setInstantSnackBar(false)
        runmode.RunModeState.setShowPinOnResume(false)
    }
}

