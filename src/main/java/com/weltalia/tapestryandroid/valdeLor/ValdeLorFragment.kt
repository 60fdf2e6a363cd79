/*
 * Shows a log's name and additional info in two text fields and writes user edits back into the
 * GeneralLog, reporting each change to the host through OnFragmentInteractionListener.
 * onCreateView inflates the layout, reads the log from the "generalLog" argument and calls
 * setUpViews. setGeneralLog swaps in a new log later, but only after the view exists. A ready
 * flag, raised 100 ms after each setup, keeps the watchers from reporting the setText calls as
 * user edits.
 */
package com.weltalia.tapestryandroid.valdeLor

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.master.SecureFragment
import com.weltalia.tapestryandroid.R
import app.model.GeneralLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ValdeLorFragment : SecureFragment() {
    private lateinit var rootView: View
    private lateinit var layoutInflater: LayoutInflater
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var nameEditText: EditText
    private lateinit var additionalInfoEditText: EditText

    private lateinit var appContext: Context

    private var viewCreated: Boolean = false
    private lateinit var generalLog: GeneralLog
    /**
     * While false, both text watchers ignore changes; setUpViews clears it and a coroutine sets it
     * again.
     */
    private var ready = false


    private fun setUpViews() {
        ready = false

        // Ignore the text changes caused by filling in the fields below.
        GlobalScope.launch {
            // The flag flips only after this wait, so any change made within the first 100 ms
            // after setup is not forwarded.
            delay(100)
            ready = true

        }
        nameEditText = rootView.findViewById(R.id.container_Name)
        nameEditText.setText(generalLog.name)
        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (ready) {
                    // Skips the callback when the text already matches the log, for example when
                    // the same name is typed over itself.
                    if (generalLog.name != s.toString()) {
                        setName(s.toString())
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }


        })

        additionalInfoEditText = rootView.findViewById(R.id.container_Additional)
        additionalInfoEditText.setText(generalLog.additionalInfo)
        additionalInfoEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (ready) {
                    if (generalLog.additionalInfo != s.toString()) {
                        setAdditionalInfo(s.toString())

                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }


        })


    }

    /**
     * Changes the shared log object in place and hands that same object to the listener.
     */
    private fun setAdditionalInfo(s: String) {
        generalLog.additionalInfo = s
        listener?.onLogChanged(generalLog)
    }

    private fun setName(s: String) {
        generalLog.name = s
        listener?.onLogChanged(generalLog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here and assigned again in onCreateView, so the listener is null between those
        // two points.
        listener = null
    }

    fun setGeneralLog(generalLog: GeneralLog) {
        // Calls made before onCreateView are dropped; the view then uses the log from the
        // arguments instead.
        if (viewCreated) {
            this.generalLog = generalLog
            setUpViews()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface fails at attach with a RuntimeException.
        listener = if (context is OnFragmentInteractionListener) {
            context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutInflater = inflater
        rootView = inflater.inflate(R.layout.fragment_care_diary, container, false)
        viewCreated = true
        // The safe cast leaves the listener null if the context does not implement the interface.
        listener = context as? OnFragmentInteractionListener
        // Throws if the fragment has no arguments or the bundle has no "generalLog" entry, since
        // the cast is to a non-null type.
        generalLog = requireArguments().getSerializable("generalLog") as GeneralLog
        appContext = requireActivity().applicationContext
        setUpViews()
        return rootView
    }


    interface OnFragmentInteractionListener {
        fun onLogChanged(newLog: GeneralLog)
    }

    /** The name GeneralActivity hands a page its refreshed log by. */
    fun onLogChanged(generalLog: GeneralLog) = setGeneralLog(generalLog)
}
