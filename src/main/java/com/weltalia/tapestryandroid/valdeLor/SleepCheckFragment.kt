/*
 * A fragment that edits one sleep check record: its condition, location and free-text details. In
 * onCreateView the record is read from the "sleepCheck" argument and its values are put into the
 * inputs. Typing in the condition or location field filters the option lists supplied by the host
 * into a suggestion list below that field. Each changed value is written into the same record
 * object, which is then passed to the host through onSleepCheckUpdated. The initialized flag makes
 * watchers ignore text set by the code, and the host activity must implement
 * OnFragmentInteractionListener or onAttach throws.
 */
package com.weltalia.tapestryandroid.valdeLor

import app.comment.TextListAdapter
import app.master.SecureFragment
import com.weltalia.tapestryandroid.R
import app.model.ChecklistItem as SleepCheck
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

class SleepCheckFragment : SecureFragment() {
    private lateinit var rootView: View
    private lateinit var inflater: LayoutInflater
    private lateinit var fragContext: Context

    private lateinit var sleepCheck: SleepCheck

    private lateinit var conditionInput: EditText
    private lateinit var locationInput: EditText
    private lateinit var additionalInfoInput: EditText

    private lateinit var sleepStateRecycler: RecyclerView
    private lateinit var sleepLocationRecycler: RecyclerView

    /**
     * Empty until onAttach replaces them with the host's lists.
     */
    private var stateOptions = mutableListOf<String>()
    private var locationOptions = mutableListOf<String>()

    /**
     * While false, filterStates, filterLocations and the details watcher neither filter nor save.
     */
    private var initialized = false
    /**
     * Set in onCreateView. Until then the lateinit inputs don't exist, so setSleepCheck ignores
     * calls.
     */
    private var viewCreated = false

    private var listener: OnFragmentInteractionListener? = null

    interface OnFragmentInteractionListener {
        fun onSleepCheckUpdated(sleep : SleepCheck)
        fun getStateOptions() : MutableList<String>
        fun getLocationOptions() : MutableList<String>
    }

    private fun initViews() {
        // Text changes made while the fields are being filled in below are not treated as edits
        initialized = false
        // This runs on a global coroutine that isn't tied to the fragment's lifecycle. For about
        // 100 ms, watcher and focus events do nothing.
        GlobalScope.launch {
            delay(100)
            initialized = true
        }

        conditionInput = rootView.findViewById(R.id.sleepStateInput)
        // The text is set before the watcher is added, so this initial value never reaches
        // filterStates.
        conditionInput.setText(sleepCheck.condition)
        conditionInput.setOnFocusChangeListener(::onConditionFocusChange)
        conditionInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(newText: Editable) {
                // Each edit both refreshes the suggestions and, through filterStates, saves the
                // condition.
                filterStates(newText.toString())
            }
        })

        locationInput = rootView.findViewById(R.id.sleepLocationInput)
        locationInput.setText(sleepCheck.location)
        locationInput.setOnFocusChangeListener(::onLocationFocusChange)
        locationInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(newText: Editable) {
                filterLocations(newText.toString())
            }
        })

        additionalInfoInput = rootView.findViewById(R.id.sleepDescriptionInput)
        additionalInfoInput.setText(sleepCheck.additionalInfo)
        additionalInfoInput.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(newText: Editable) {
                // The comparison skips notifying the host when the text already equals the stored
                // value.
                if(initialized && sleepCheck.additionalInfo != newText.toString()) {
                    saveAdditionalInfo(newText.toString())
                }
            }
        })

        sleepStateRecycler = rootView.findViewById(R.id.sleepStateRecycler)
        sleepStateRecycler.setHasFixedSize(true)
        sleepStateRecycler.layoutManager = LinearLayoutManager(fragContext)

        sleepLocationRecycler = rootView.findViewById(R.id.sleepLocationRecycler)
        sleepLocationRecycler.setHasFixedSize(true)
        sleepLocationRecycler.layoutManager = LinearLayoutManager(fragContext)
    }

    /**
     * On gaining focus the current text is filtered, so an empty field lists every option, because
     * every string contains "". Losing focus only hides the list.
     */
    private fun onConditionFocusChange(view: View, hasFocus: Boolean) {
        if(hasFocus) {
            filterStates(conditionInput.text.toString())
        } else {
            sleepStateRecycler.visibility = View.GONE
        }
    }

    private fun onLocationFocusChange(view: View, hasFocus: Boolean) {
        if(hasFocus) {
            filterLocations(locationInput.text.toString())
        } else {
            sleepLocationRecycler.visibility = View.GONE
        }
    }

    private fun filterLocations(locationName: String) {
        if(initialized) {
            // Matching is a case-insensitive substring test. For example, "bed" matches both
            // "Bedroom" and "Sofa bed".
            val lowerCaseLocation = locationName.lowercase(Locale.getDefault())
            val locationFilter = mutableListOf<String>()

            locationOptions.forEach {
                val lower = it.lowercase(Locale.getDefault())

                if(lower.contains(lowerCaseLocation)) {
                    locationFilter.add(it)
                }
            }

            if(locationFilter.isNotEmpty()) {
                // The click handler's setText fires the watcher synchronously. That runs
                // filterLocations with the chosen name, which saves it and shows the list again
                // because the name matches itself. Hiding the list afterwards is what leaves it
                // closed.
                val locationAdapter = TextListAdapter(locationFilter) {name ->
                    locationInput.setText(name)
                    sleepLocationRecycler.visibility = View.GONE
                }

                // A new adapter is built for every change of the text.
                sleepLocationRecycler.adapter = locationAdapter
                locationAdapter.notifyDataSetChanged()

                sleepLocationRecycler.visibility = View.VISIBLE
            } else {
                sleepLocationRecycler.visibility = View.GONE
            }

            // This runs whether or not anything matched, so text that isn't one of the options is
            // still saved.
            if(sleepCheck.location != locationName) {
                saveLocation(locationName)
            }
        }
    }

    private fun filterStates(stateName: String) {
        if(initialized) {
            val lowerCaseState = stateName.lowercase(Locale.getDefault())
            val stateFilter = mutableListOf<String>()

            stateOptions.forEach {
                val lower = it.lowercase(Locale.getDefault())

                if(lower.contains(lowerCaseState)) {
                    stateFilter.add(it)
                }
            }

            // Same flow as filterLocations, applied to the condition field and the state options.
            if(stateFilter.isNotEmpty()) {
                val stateAdapter = TextListAdapter(stateFilter) {name ->
                    conditionInput.setText(name)
                    sleepStateRecycler.visibility = View.GONE
                }

                sleepStateRecycler.adapter = stateAdapter
                stateAdapter.notifyDataSetChanged()

                sleepStateRecycler.visibility = View.VISIBLE
            } else {
                sleepStateRecycler.visibility = View.GONE
            }

            // Saving happens whether or not the text matches an option.
            if(sleepCheck.condition != stateName) {
                saveCondition(stateName)
            }
        }
    }

    /**
     * The save methods change the shared record in place and hand that same instance to the host.
     * After onDestroyView clears the listener, changes stay local.
     */
    private fun saveAdditionalInfo(newInfo: String) {
        sleepCheck.additionalInfo = newInfo
        listener?.onSleepCheckUpdated(sleepCheck)
    }

    private fun saveCondition(newState: String) {
        sleepCheck.condition = newState
        listener?.onSleepCheckUpdated(sleepCheck)
    }

    private fun saveLocation(newLocation: String) {
        sleepCheck.location = newLocation
        listener?.onSleepCheckUpdated(sleepCheck)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listener = null
    }

    /**
     * If the view doesn't exist yet, the passed record is dropped rather than stored.
     */
    fun setSleepCheck(sleep: SleepCheck) {
        if(viewCreated) {
            sleepCheck = sleep
            // setText calls the watchers synchronously. With the flag false, these three updates
            // trigger no filtering and no saves.
            initialized = false
            conditionInput.setText(sleepCheck.condition)
            locationInput.setText(sleepCheck.location)
            additionalInfoInput.setText(sleepCheck.additionalInfo)
            initialized = true
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both option lists are read from the host here, before onCreateView runs.
        if(context is OnFragmentInteractionListener) {
            listener = context
            stateOptions = context.getStateOptions()
            locationOptions = context.getLocationOptions()
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.inflater = inflater
        rootView = inflater.inflate(R.layout.fragment_sleep_data_display, container, false)
        viewCreated = true
        // This restores the listener that onDestroyView cleared when the view is created again.
        listener = context as? OnFragmentInteractionListener
        // requireArguments throws if the fragment has no arguments. A missing or differently typed
        // "sleepCheck" value makes the cast throw.
        sleepCheck = requireArguments().getSerializable("sleepCheck") as SleepCheck
        // The application context is used only to build the two layout managers.
        fragContext = requireActivity().applicationContext
        // This must come after sleepCheck and fragContext are assigned, because initViews reads
        // both.
        initViews()
        return rootView
    }
}
