/*
 * Shows a list of authentications for the user to choose from, over an optional background image
 * that grows to full screen. Events from the activity-scoped login model either fill the list or
 * signal that a current user is being received. The lock model reports whether the session is
 * online. The isLoading flag links the two, holding back the timeout message while a current user
 * is received.
 */
package com.weltalia.tapestryandroid

import android.animation.ValueAnimator
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppUtils
import app.di.LockViewModel
import app.master.SecureFragment
import app.ui.adapters.SessionAdapter
import app.viewmodel3.LoginViewModel
import com.weltalia.tapestryandroid.objects.Authentication
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ChooseSchoolFragment: SecureFragment() {
    private lateinit var swooshView: ImageView
    /**
     * Written only by onStateChanged and read by the online observer.
     */
    private var isLoading: Boolean = false

    // Shared with the hosting activity
    private val schoolViewModel by viewModel<LoginViewModel>(null, { requireActivity() })
    private val authViewModel by viewModel<LockViewModel> { parametersOf(100, 1000) }

    @JvmName("authViewModelOf")
    private fun getAuthViewModel() = authViewModel
    @JvmName("schoolViewModelOf")
    private fun getSchoolViewModel() = schoolViewModel
    private fun isLoadingState() = isLoading

    private fun applyState(state: AuthenticationResult) {
        onStateChanged(state)
    }

    private fun onStateChanged(state: AuthenticationResult) {
        // Every event resets the flag first, so only a CurrentUserReceived event leaves it true,
        // and any later event clears it again.
        isLoading = false

        if (state is AuthenticationResult.MultipleAuthentications) {
            showAuthentications(state.authentications)
        }
        else if (state is AuthenticationResult.CurrentUserReceived) {
            isLoading = true
        }
        else {
            Log.d("Choose School Fragment", "State: $state")
        }
    }

    private fun onRetryClicked(view: View) {
        getSchoolViewModel().notifyTimeout()
    }

    private fun showAuthentications(authentications: List<Authentication>) {
        // If the view or the list is missing, the event is dropped without showing anything.
        val root = view ?: return
        val authenticationsView = root.findViewById<RecyclerView>(R.id.authentications_view) ?: return
        // A fresh adapter is built for each event; tapping a row hands that authentication to the
        // login model.
        authenticationsView.adapter = SessionAdapter(authentications, {
            getSchoolViewModel().submitAuthentication(it)
        })
    }

    private fun animateSwoosh() {
        // Both sizes grow from 0 to the full screen over 500 ms, started together. For example, on
        // a 1080 by 2340 screen the view ends 1080 wide and 2340 tall.
        val values = intArrayOf(0, resources.displayMetrics.widthPixels)
        val toHeight = resources.displayMetrics.heightPixels
        val width = ValueAnimator.ofInt(*values)
        width.addUpdateListener { updateSwooshWidth(it) }
        val height = ValueAnimator.ofInt(0, toHeight)
        height.addUpdateListener { updateSwooshHeight(it) }
        width.duration = 500
        width.start()
        height.duration = 500
        height.start()
    }

    private fun updateSwooshWidth(animation: ValueAnimator) {
        val width = animation.animatedValue as Int
        val params = swooshView.layoutParams
        params.width = width
        // Reassigning the params makes the view lay out again with the new width on each frame;
        // changing the field alone does not.
        swooshView.layoutParams = params
    }

    private fun updateSwooshHeight(animation: ValueAnimator) {
        val height = animation.animatedValue as Int
        val params = swooshView.layoutParams
        params.height = height
        swooshView.layoutParams = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // Tied to the fragment lifecycle rather than the view's. The message appears only when
            // offline and no current user is being received, and it uses the application context.
            getAuthViewModel().isOnline.observe(this) {
                val isLoggedIn = it as Boolean

                if (!isLoggedIn && !isLoadingState())
                    AppUtils.showLongMessage(App.instance, resources.getString(R.string.session_timeout))
            }
        }
        catch (ex: Exception) {
            // Ignore
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.view_choose_school, container, false)

        swooshView = view.findViewById(R.id.swoosh)

        val statusView = view.findViewById<TextView>(R.id.status)
        statusView.text = getSchoolViewModel().getAppInfoText()

        val retry = view.findViewById<Button>(R.id.retry)
        retry.setOnClickListener { onRetryClicked(it) }

        val authenticationView = view.findViewById<RecyclerView>(R.id.authentications_view)
        // The layout manager is set here because showAuthentications only attaches an adapter
        // later.
        authenticationView.layoutManager = LinearLayoutManager(view.context)

        // Bound to the view lifecycle, so events stop when the view is destroyed.
        getSchoolViewModel().events.observe(viewLifecycleOwner) { applyState(it) }

        // When background imaging is off, the swoosh is removed from the layout instead of
        // animated.
        if (getSchoolViewModel().isBackgroundImagingEnabled())
            animateSwoosh()
        else
            swooshView.visibility = View.GONE

        return view
    }
}
