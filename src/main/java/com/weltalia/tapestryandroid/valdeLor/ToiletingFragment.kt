/*
 * Shows one toileting entry as a set of checkboxes and a free-text field, and reports every edit
 * to the hosting activity. onAttach requires the host to implement ToiletingListener. onCreateView
 * inflates the layout, reads the entry from the fragment arguments and calls bindViews, which
 * copies the entry's flags and text into the views and wires their listeners. Each checkbox click
 * flips one flag on the shared entry and passes that same object to the listener. setToileting
 * swaps in a new entry and rebinds, but only once the view exists.
 */
package com.weltalia.tapestryandroid.valdeLor

import com.weltalia.tapestryandroid.R
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import app.master.SecureFragment
import app.model.ChildEntry as Toileting
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A simple [Fragment] subclass.
 * Activities that create an instance of this fragment must implement
 * the [ToiletingFragment.ToiletingListener] interface
 * to handle interaction events.
 */
class ToiletingFragment : SecureFragment() {
    private var listener: ToiletingListener? = null
    /**
     * The entry being edited. Toggles mutate it in place rather than copying it, so the listener
     * always receives this same instance. It is assigned from the arguments in onCreateView or
     * replaced through setToileting.
     */
    private lateinit var toileting: Toileting
    private lateinit var rootView: View
    /**
     * Gates afterTextChanged. bindViews clears it and a coroutine sets it again 100 ms later, so
     * the setText done while binding is not reported as a user edit.
     */
    private var initialized = false
    /**
     * Set in onCreateView. setToileting checks it because bindViews needs rootView to be inflated.
     */
    private var viewCreated = false
    private lateinit var appContext: Context
    private lateinit var layoutInflater: LayoutInflater
    private lateinit var additionalInfo: EditText
    private lateinit var appliedNappyCream: CheckBox
    private lateinit var nappyDry: CheckBox
    private lateinit var nappyWet: CheckBox
    private lateinit var nappySoiled: CheckBox
    private lateinit var pottyDidntGo: CheckBox
    private lateinit var pottyWee: CheckBox
    private lateinit var pottyPoo: CheckBox
    private lateinit var toiletDidntGo: CheckBox
    private lateinit var toiletWee: CheckBox
    private lateinit var toiletPoo: CheckBox

    /**
     * The new value is the negation of the model's current value, not the checkbox's checked
     * state. If the two ever differ, a click still inverts the model. All toggles below follow
     * this read, negate, write and notify pattern.
     */
    private fun toggleToiletDidntGo() {
        toileting.setToiletDidntGo(!toileting.isToiletDidntGo())
        listener?.onToiletingChanged(toileting)
    }

    private fun toggleToiletPoo() {
        toileting.setToiletPoo(!toileting.isToiletPoo())
        listener?.onToiletingChanged(toileting)
    }

    private fun toggleToiletWee() {
        toileting.setToiletWee(!toileting.isToiletWee())
        listener?.onToiletingChanged(toileting)
    }

    /**
     * Unlike the toggles, this stores the given text directly before notifying the listener.
     */
    private fun applyAdditionalInfo(additionalInfo: String) {
        toileting.setAdditionalInfo(additionalInfo)
        listener?.onToiletingChanged(toileting)
    }

    private fun toggleNappyCream() {
        toileting.setAppliedNappyCream(!toileting.isAppliedNappyCream())
        listener?.onToiletingChanged(toileting)
    }

    private fun toggleNappyDry() {
        toileting.setNappyDry(!toileting.isNappyDry())
        listener?.onToiletingChanged(toileting)
    }

    private fun toggleNappySoiled() {
        toileting.setNappySoiled(!toileting.isNappySoiled())
        listener?.onToiletingChanged(toileting)
    }

    private fun toggleNappyWet() {
        toileting.setNappyWet(!toileting.isNappyWet())
        listener?.onToiletingChanged(toileting)
    }

    private fun togglePottyDidntGo() {
        toileting.setPottyDidntGo(!toileting.isPottyDidntGo())
        listener?.onToiletingChanged(toileting)
    }

    private fun togglePottyPoo() {
        toileting.setPottyPoo(!toileting.isPottyPoo())
        listener?.onToiletingChanged(toileting)
    }

    private fun togglePottyWee() {
        toileting.setPottyWee(!toileting.isPottyWee())
        listener?.onToiletingChanged(toileting)
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener means edits made after detach reach no host, because every notify
        // uses a safe call.
        listener = null
    }

    fun setToileting(toileting: Toileting) {
        // Before the view exists, the passed entry is discarded rather than stored. The view will
        // then show whatever onCreateView reads from the arguments.
        if (viewCreated) {
            // if the view is already created but this is called it means we can apply it now.
            this.toileting = toileting
            bindViews()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (context is ToiletingListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        layoutInflater = inflater
        rootView = inflater.inflate(R.layout.fragment_toileting, container, false)
        viewCreated = true
        // requireArguments throws if no arguments were set, and the cast fails if ARG_TOILETING
        // holds something other than this entry type.
        toileting = requireArguments().getSerializable(ARG_TOILETING) as Toileting
        appContext = requireActivity().applicationContext

        // This must run after toileting is assigned, since bindViews reads every flag from it.
        bindViews()

        return rootView
    }

    private fun bindViews() {
        // text changes are ignored until shortly after the views have been bound
        initialized = false
        // Each bindViews call launches its own 100 ms timer. For example, text set at t=0 by
        // setText is ignored, while a user edit at t=150 ms passes the gate.
        GlobalScope.launch {
            delay(100)
            initialized = true
        }

        appliedNappyCream = rootView.findViewById(R.id.chkAppliedCream)
        // The checked state is copied from the model before the click listener is attached.
        // Setting isChecked does not fire an OnClickListener, so binding never triggers a toggle.
        appliedNappyCream.isChecked = toileting.isAppliedNappyCream()
        appliedNappyCream.setOnClickListener { toggleNappyCream() }

        nappyDry = rootView.findViewById(R.id.chkNappyAction2)
        nappyDry.isChecked = toileting.isNappyDry()
        nappyDry.setOnClickListener { toggleNappyDry() }

        nappyWet = rootView.findViewById(R.id.chkNappyAction3)
        nappyWet.isChecked = toileting.isNappyWet()
        nappyWet.setOnClickListener { toggleNappyWet() }

        nappySoiled = rootView.findViewById(R.id.chkNappyAction4)
        nappySoiled.isChecked = toileting.isNappySoiled()
        nappySoiled.setOnClickListener { toggleNappySoiled() }

        pottyDidntGo = rootView.findViewById(R.id.chkPottyAction1)
        pottyDidntGo.isChecked = toileting.isPottyDidntGo()
        pottyDidntGo.setOnClickListener { togglePottyDidntGo() }

        pottyWee = rootView.findViewById(R.id.chkPottyAction2)
        pottyWee.isChecked = toileting.isPottyWee()
        pottyWee.setOnClickListener { togglePottyWee() }

        pottyPoo = rootView.findViewById(R.id.chkPottyAction3)
        pottyPoo.isChecked = toileting.isPottyPoo()
        pottyPoo.setOnClickListener { togglePottyPoo() }

        toiletDidntGo = rootView.findViewById(R.id.chkToiletAction1)
        toiletDidntGo.isChecked = toileting.isToiletDidntGo()
        toiletDidntGo.setOnClickListener { toggleToiletDidntGo() }

        toiletWee = rootView.findViewById(R.id.chkToiletAction2)
        toiletWee.isChecked = toileting.isToiletWee()
        toiletWee.setOnClickListener { toggleToiletWee() }

        toiletPoo = rootView.findViewById(R.id.chkNappyAction1)
        toiletPoo.isChecked = toileting.isToiletPoo()
        toiletPoo.setOnClickListener { toggleToiletPoo() }

        additionalInfo = rootView.findViewById(R.id.additionalInfo)
        additionalInfo.setText(toileting.getAdditionalInfo())
        // Only afterTextChanged does any work. It reads the whole field, so each keystroke reports
        // the full current text.
        additionalInfo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (initialized) {
                    // Notifying only on a real difference skips echoes. For example, a rebind
                    // whose setText writes "ok" while the model already holds "ok" reports
                    // nothing.
                    if (toileting.getAdditionalInfo() != s.toString()) {
                        applyAdditionalInfo(s.toString())
                    }
                }
            }
        })
    }

    /** The name ToiletActivity hands a page its refreshed entry by. */
    fun onToiletingChangedFrom(toileting: Toileting) = setToileting(toileting)

    /**
     * The host implements this and receives the mutated entry after every checkbox click and every
     * accepted text change.
     */
    interface ToiletingListener {
        fun onToiletingChanged(toileting: Toileting)
    }

    companion object {
        /**
         * The key under which the entry is stored in the fragment arguments. onCreateView reads it
         * back with getSerializable.
         */
        private const val ARG_TOILETING = "toileting"
    }
}
