/*
 * Edits one milk-feed record, passed in as a serialized fragment argument, through form fields for
 * drink name, quantity, units and notes, and writes each edit back into that record. After every
 * stored change the host context, which must implement FeedListener, is notified. The host also
 * supplies the drink-name suggestions, which are filtered into a RecyclerView as the user types. A
 * short delayed flag stops the text watchers from treating the initial setText calls as edits. A
 * Compose alert is shown while the view model's loading flow is true, and saveQuantity calls
 * startLoading for quantities it rejects.
 */
package com.weltalia.tapestryandroid.valdeLor

import alerts.Alert
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.accident.MilkFeedViewModel
import app.comment.TextListAdapter
import app.master.SecureFragment
import com.weltalia.tapestryandroid.R
import app.milkfeed.MilkFeedItem as MilkFeed
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import theme.AppTheme
import java.util.Locale

class MilkFragment : SecureFragment() {

    /**
     * Set in onAttach and cleared in onDetach. Every save checks it for null, so an edit made
     * while detached only changes milkFeed.
     */
    private var listener: FeedListener? = null
    /**
     * Read once at attach time. If the listener returns null, this becomes an empty list, and then
     * no suggestion list is ever shown.
     */
    private var suggestions: List<String> = arrayListOf()
    /**
     * Becomes true once onCreateView has inflated rootView. setMilkFeed ignores calls before that
     * because bindViews needs the inflated views.
     */
    private var viewReady: Boolean = false
    private lateinit var rootView: View
    private lateinit var milkFeed: MilkFeed
    private lateinit var fragContext: Context
    private lateinit var drinkName: EditText
    private lateinit var drinkQuantity: EditText
    private lateinit var drinkUnits: SwitchCompat
    private lateinit var additionalInfo: EditText
    private lateinit var inflater: LayoutInflater
    /**
     * Gates every watcher-driven save and the suggestion filtering. It stays false for about 100
     * ms after each bindViews.
     */
    private var inputEnabled = false

    private lateinit var drinkRecycler: RecyclerView

    private val viewModel: MilkFeedViewModel by viewModel()

    interface FeedListener {
        fun onMilkFeedChanged(mf: MilkFeed)
        fun getSuggestions(): List<String>?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.inflater = inflater
        rootView = inflater.inflate(R.layout.fragment_milk, container, false)
        viewReady = true

        rootView.findViewById<ComposeView>(R.id.composeAlert).setContent {

            // Recomposes the alert whenever loadingFlow emits a new value.
            val loadingFlow = viewModel.loadingFlow.collectAsState()

            AppTheme {
                Surface {
                    if (loadingFlow.value) {
                        Alert(title = stringResource(id = R.string.loading_title), message = stringResource(id = R.string.try_later_body), dismissText = "", onConfirm = viewModel::drinkQuantityDialogConfirm, onDismiss = {})
                    }
                }
            }

        }

        // Throws if the arguments are absent or hold no MilkFeed under this key, because the cast
        // does not allow null.
        milkFeed = requireArguments().getSerializable("milkFeed") as MilkFeed
        // The application context serves the string lookups and the layout manager for the rest of
        // the fragment's life.
        fragContext = requireActivity().applicationContext
        bindViews()
        return rootView
    }

    private fun bindViews() {
        // Text watchers ignore changes until the initial values have been set
        inputEnabled = false
        // The setText calls below run synchronously while the flag is still false, so their
        // watcher callbacks save nothing. The coroutine turns input on only after the 100 ms
        // delay.
        GlobalScope.launch {
            delay(100)
            inputEnabled = true
        }
        drinkName = rootView.findViewById(R.id.mfFragDrinkName)
        drinkName.setText(milkFeed.drinkName)
        // Gaining focus shows the suggestions that match the current name. Losing focus hides the
        // list.
        drinkName.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                filterDrinks(drinkName.getText().toString())
            } else {
                drinkRecycler.visibility = View.GONE
            }
        }
        drinkName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(milkName: Editable) {
                // No inputEnabled check is made here, because filterDrinks applies it itself.
                filterDrinks(milkName.toString())
            }
        })

        drinkQuantity = rootView.findViewById(R.id.mfFragQuantity)
        drinkQuantity.setText(milkFeed.quantity)
        drinkQuantity.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(drinkQuantity: Editable) {
                if (inputEnabled) {
                    // Comparing with the stored value keeps the listener from being notified when
                    // the text has not actually changed.
                    if (milkFeed.quantity != drinkQuantity.toString()) {
                        saveQuantity(drinkQuantity.toString())
                    }
                }
            }
        })

        drinkUnits = rootView.findViewById(R.id.mfFragSwitch)
        val units = milkFeed.units
        // Any stored units other than the slider string, including null, fall to the formula
        // branch and show as checked.
        if (units == fragContext.resources.getString(R.string.entries_slider)) {
            drinkUnits.setText(fragContext.resources.getString(R.string.entries_slider))
            drinkUnits.isChecked = false
        } else {
            drinkUnits.setText(fragContext.resources.getString(R.string.entries_formula))
            drinkUnits.isChecked = true
        }
        // The click listener drives all state through toggleDrinkUnits instead of relying on the
        // switch's own checked change.
        drinkUnits.setOnClickListener { toggleDrinkUnits() }

        additionalInfo = rootView.findViewById(R.id.mfFragAdditionalInfo)
        additionalInfo.setText(milkFeed.additionalInfo)
        additionalInfo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(additionalInfo: Editable) {
                if (inputEnabled) {
                    if (milkFeed.additionalInfo != additionalInfo.toString()) {
                        saveAdditionalInfo(additionalInfo.toString())
                    }
                }
            }
        })

        drinkRecycler = rootView.findViewById(R.id.mfRecyclerView)
        drinkRecycler.setHasFixedSize(true)
        drinkRecycler.layoutManager = LinearLayoutManager(fragContext)

    }

    private fun toggleDrinkUnits() {
        // The next state is chosen from the label text, not from isChecked. A label equal to the
        // slider string flips to formula, and any other label flips to slider.
        val units = drinkUnits.text
        if (units == fragContext.resources.getString(R.string.entries_slider)) {
            drinkUnits.text = fragContext.resources.getString(R.string.entries_formula)
            drinkUnits.isChecked = true
            val string = fragContext.resources.getString(R.string.entries_formula)
            milkFeed.setUnits(string)
        } else {
            drinkUnits.text = fragContext.resources.getString(R.string.entries_slider)
            drinkUnits.isChecked = false
            val string = fragContext.resources.getString(R.string.entries_slider)
            milkFeed.setUnits(string)
        }
        if (listener != null) {
            listener!!.onMilkFeedChanged(milkFeed)
        }
    }

    /**
     * Matching is a case-insensitive substring test in the default locale. With the suggestions
     * "Formula" and "Cow milk", typing "FOR" keeps only "Formula". An empty name matches every
     * suggestion.
     */
    private fun filterDrinks(milkName: String) {
        if (inputEnabled) {
            val updatedList = ArrayList<String>()
            for (s in suggestions) {
                if (s.lowercase(Locale.getDefault()).contains(
                        milkName.lowercase(
                            Locale.getDefault()
                        )
                    )
                ) {
                    updatedList.add(s)
                }
            }
            if (updatedList.isNotEmpty()) {
                // A new adapter is built on each call. Picking an item sets the text, which runs
                // the watcher and this filter again, and the list is then hidden after that
                // re-filter.
                val textListAdapter = TextListAdapter(updatedList) {
                    drinkName.setText(it)
                    drinkRecycler.visibility = View.GONE
                }
                drinkRecycler.adapter = textListAdapter
                textListAdapter.notifyDataSetChanged()
                drinkRecycler.visibility = View.VISIBLE
            } else {
                drinkRecycler.visibility = View.GONE
            }
            // The typed name is saved even when it matched no suggestion.
            if (milkFeed.drinkName != milkName) {
                saveDrinkName(milkName)
            }
        }
    }

    private fun saveAdditionalInfo(additionalInfo: String?) {
        milkFeed.setAdditionalInfo(additionalInfo)
        if (listener != null) {
            listener!!.onMilkFeedChanged(milkFeed)
        }
    }

    private fun saveDrinkName(milkName: String?) {
        milkFeed.setDrinkName(milkName)
        if (listener != null) {
            listener!!.onMilkFeedChanged(milkFeed)
        }
    }

    /**
     * The value is stored before it is checked, so a rejected quantity still reaches the listener.
     * For example, "70000" passes 65535 and calls startLoading. "abc", or a number too large for
     * Int, makes toInt throw, which also calls startLoading. An empty string skips the check.
     */
    private fun saveQuantity(quantity: String) {
        milkFeed.quantity = quantity
        try {
            if (quantity.isNotEmpty() && quantity.toInt() > 65535) {
                viewModel.startLoading()
            }
        } catch (e: Exception) {
            viewModel.startLoading()
        }
        if (listener != null) {
            listener!!.onMilkFeedChanged(milkFeed)
        }
    }

    /**
     * Dropping the listener here keeps the fragment from calling into a context it is no longer
     * attached to.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Replaces the record and rebinds every field. bindViews turns input off again first, so
     * repopulating the fields does not echo back as edits.
     */
    fun setMilkFeed(milkFeed: MilkFeed) {
        if (viewReady) {
            this.milkFeed = milkFeed
            bindViews()
        }
    }

    /**
     * Attaching to a context that is not a FeedListener throws a RuntimeException, so a host that
     * does not implement the interface fails as soon as the fragment attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FeedListener) {
            listener = context
            suggestions = listener!!.getSuggestions() ?: arrayListOf()
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }
}
