/*
 * Base fragment that logs its lifecycle callbacks, offers helpers that hide or show the soft
 * keyboard through AppUtils2, and can start an activity in a new, cleared task.
 */
package app.master

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.assessment.AppUtils2
import com.weltalia.tapestryandroid.App

/**
 * Master [Fragment]
 */
abstract class SecureFragment  : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG,"onCreate: ${javaClass.name}")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(TAG,"onCreateView: ${javaClass.name}")
        // The base Fragment returns a view only when a layout id was passed to its constructor;
        // otherwise it returns null.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onPause() {
        Log.d(TAG,"onPause: ${javaClass.name}")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG,"onResume: ${javaClass.name}")
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy: ${javaClass.name}")
        super.onDestroy()
    }


    fun openSettings() {

        // The cast of activity fails when the fragment is not attached, so call this only while it
        // is attached.
        AppUtils2.instance.hideKeyboard(activity as Activity)
    }

    fun launchActivity(activity: Class<*>, intentSettings: Intent.() -> Unit = {}) {
        // Unlike the activity versions, this neither resets the background time nor finishes the
        // host activity.
        val intent = Intent(App.instance, activity)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.intentSettings()
        startActivity(intent)
    }

    fun closeSettings() {
        // The same cast means this also needs an attached fragment.
        AppUtils2.instance.showKeyboard(activity as Activity)
    }

    companion object {
        private const val TAG = "MasterFragment"
    }
}
