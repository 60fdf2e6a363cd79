package com.weltalia.tapestryandroid.valdeLor

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.assessment.AppPreferences
import app.master.SecureFragment
import com.weltalia.tapestryandroid.R
import app.model.Accident
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

class AccidentBodyMapFragment : SecureFragment() {
    private lateinit var layoutInflater: LayoutInflater
    private lateinit var whatHappenedLabel: TextView
    private lateinit var whatHappened: EditText
    private lateinit var firstAidLabel: TextView
    private lateinit var firstAid: EditText
    private lateinit var firstAidersLabel: TextView
    private lateinit var firstAiders: LinearLayout
    private lateinit var firstAidersDropdown: ImageView
    private lateinit var addBodyMap: TextView
    private lateinit var removeBodyMap: TextView
    private lateinit var bodyMap: ImageView
    private lateinit var additionalInfoLabel: TextView
    private lateinit var additionalInfo: EditText
    private lateinit var fragContext: Context
    private lateinit var accident: Accident
    private var isLegacyAccident: Boolean = false
    private var whatHappenedEditable: Boolean = false
    private var firstAidEditable: Boolean = false
    private var additionalInfoEditable: Boolean = false
    private var watchingEdits: Boolean = false
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var rootView: View
    private var viewCreated: Boolean = false

    private val idGenerator: AppPreferences = AppPreferences()
    /**
     * These are read once, when the fragment is constructed, and the !! throws if there is no
     * current user or school id. Body map file names use these values for the life of the
     * fragment.
     */
    private val generatedIdA = idGenerator.getCurrentUserId()!!
    private val generatedIdB = idGenerator.getCurrentSchoolId()!!

    // This interface must be implemented by hosting activities
    interface OnFragmentInteractionListener {
        /** Check whether this fragment should be editable */
        fun isEditable(): Boolean

        /** Check whether this fragment should show the body map or not */
        fun canShowBodyMap(): Boolean

        /** Open body map editor */
        fun openBodyMapEditor()

        /** Open first aiders editor */
        fun openFirstAidersEditor()

        /** Update in parent */
        fun onAccidentChanged(accident: Accident)
    }

    /** Update first aiders panel contents */
    private fun populateFirstAiders() {
        // Remove child items (if any);
        val inflater =
                this.fragContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Remove all
        this.firstAiders.removeAllViews()

        // populate the first aider panels
        for (position in accident.firstAiderIds.indices) {
            // The row is inflated with attachToRoot false so that addView below decides whether it
            // is added.
            val itemView = inflater.inflate(R.layout.first_aider, firstAiders, false)
            val label = itemView.findViewById<TextView>(R.id.firstAiderName)
            // The row count follows firstAiderIds, but a row is added only when firstAiders has a
            // name at the same index. For example, 3 ids and 2 names give 2 rows.
            if (accident.firstAiders.size > position) {
                label.text = accident.firstAiders[position]
                firstAiders.addView(itemView)
            }
        }

        // In the case where there are no first aiders add one getting an empty item
        if (accident.firstAiderIds.isEmpty()) {
            val itemView = inflater.inflate(R.layout.first_aider, firstAiders, false)
            itemView.findViewById<TextView>(R.id.firstAiderName).text = ""
            firstAiders.addView(itemView)
        }

        // Inform parent
        listener?.onAccidentChanged(accident)
    }

    /** Delete body map */
    private fun deleteBodyMap() {
        val path = fragContext.filesDir
        val file =
                File(path, "Accident_Body_Map_" + generatedIdA + "_" + generatedIdB +
                        "_" + accident.id + "_" + accident.bodyMapKey + ".png")
        if (file.exists()) {
            file.delete()
        }
        addBodyMap.visibility = View.VISIBLE
        removeBodyMap.visibility = View.GONE
        bodyMap.visibility = View.GONE
    }

    /** Set up all views etc */
    private fun setupViews() {
        // Prevent reaction to edit completed until fragment has loaded
        watchingEdits = false
        // afterTextChanged also fires for the setText calls below, so edits are ignored until this
        // coroutine sets the flag 100 ms later. This keeps the initial load from being saved back
        // as a user change.
        GlobalScope.launch {
            delay(100)
            watchingEdits = true
        }

        // What happened
        whatHappenedLabel = rootView.findViewById(R.id.whatHappenedTitle) as TextView
        whatHappened = rootView.findViewById(R.id.whatHappened) as EditText
        whatHappened.isEnabled = whatHappenedEditable
        whatHappened.setText(accident.whatHappened)
        whatHappened.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // // Do nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Do nothing
            }

            override fun afterTextChanged(s: Editable) {
                // We respond to edit complete - but only if the fragment has been open for
                // at least 100 ms
                if (watchingEdits) {
                    // This comparison stops a save when the text equals the stored value, for
                    // example when the views are set up again after the 100 ms window has passed.
                    if (accident.whatHappened != s.toString()) {
                        saveWhatHappened(s.toString())
                    }
                }
            }
        })

        // First-aid and the name of the first-aiders
        firstAidLabel = rootView.findViewById(R.id.firstAidTitle) as TextView
        firstAid = rootView.findViewById(R.id.firstAid) as EditText
        firstAid.isEnabled = firstAidEditable
        firstAid.setText(accident.firstAid)
        firstAid.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // // Do nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Do nothing
            }

            override fun afterTextChanged(s: Editable) {
                // We respond to edit complete - but only if the fragment has been open for
                // at least 100 ms
                if (watchingEdits) {
                    if (accident.firstAid != s.toString()) {
                        saveFirstAid(s.toString())
                    }
                }
            }
        })

        // First-aiders panel and dropdown
        firstAidersLabel = rootView.findViewById(R.id.firstAiders_title) as TextView
        firstAiders = rootView.findViewById(R.id.firstAiders) as LinearLayout
        populateFirstAiders()
        firstAiders.setOnClickListener(View.OnClickListener { v -> onFirstAidersClick(v) })
        firstAidersDropdown = rootView.findViewById(R.id.firstAiders_dropdown) as ImageView
        firstAidersDropdown.setOnClickListener(View.OnClickListener { v ->
            onFirstAidersDropdownClick(
                    v
            )
        })

        // Body map add/remove and panel
        addBodyMap = rootView.findViewById(R.id.addBodyMap) as TextView
        // Both actions start hidden. Only the body map branch below makes one of them visible, so
        // nothing shows when canShowBodyMap is false or there is no listener.
        addBodyMap.visibility = View.GONE // Set dynamically if OK
        addBodyMap.setOnClickListener { v -> onAddBodyMapClick(v) }
        removeBodyMap = rootView.findViewById(R.id.removeBodyMap) as TextView
        removeBodyMap.visibility = View.GONE // Set dynamically if OK
        removeBodyMap.setOnClickListener { v -> onRemoveBodyMapClick(v) }
        bodyMap = rootView.findViewById(R.id.bodyMapImage) as ImageView
        bodyMap.visibility = View.VISIBLE
        bodyMap.setOnClickListener{ v -> onBodyMapClick(v) }

        // Set body map image (if present and permitted)
        val path = fragContext.filesDir
        var file: File? = null
        // filesDir is created if it is missing, so the File lookups below have a directory to
        // resolve against.
        if (!path.exists()) { // Ensure files directory exists
            path.mkdir()
        }
        // Work out whether body map image is to be shown
        if (listener?.canShowBodyMap() == true) {
            // The name must match the one built in deleteBodyMap, or a removed map would still be
            // found here.
            file = File(
                    path,
                    "Accident_Body_Map_" + generatedIdA + "_" + generatedIdB + "_" +
                            accident.id + "_" + accident.bodyMapKey + ".png"
            )
            // If the file for the current bodyMapKey is missing, the file with key 0 is tried. For
            // example, for id 42 and key 3 it looks for "..._42_3.png" first and then
            // "..._42_0.png".
            if (!file.exists()) {
                // Try body map zero
                file = File(path, "Accident_Body_Map_" + generatedIdA + "_" + generatedIdB + "_" +
                        accident.id + "_0.png")
                if (file.exists()) {
                    // Set the image
                    val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    bodyMap.setImageBitmap(bitmap)
                    removeBodyMap.visibility = View.VISIBLE
                } else {
                    bodyMap.visibility = View.GONE
                    addBodyMap.visibility = View.VISIBLE
                }
            } else {
                // Set the image
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                bodyMap.setImageBitmap(bitmap)
                removeBodyMap.visibility = View.VISIBLE
            }
        } else {
            bodyMap.visibility = View.GONE
            addBodyMap.visibility = View.GONE
        }

        // Additional info
        additionalInfoLabel = rootView.findViewById(R.id.additionalInfoTitle) as TextView
        additionalInfo = rootView.findViewById(R.id.additionalInfo) as EditText
        additionalInfo.isEnabled = additionalInfoEditable
        additionalInfo.setText(accident.additionalInfo)
        additionalInfo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Do nothing
            }

            override fun afterTextChanged(s: Editable) {
                // We respond to edit complete - but only if the fragment has been open for
                // at least 100 ms
                if (watchingEdits) {
                    if (accident.additionalInfo != s.toString()) {
                        saveAdditionalInfo(s.toString())
                    }
                }
            }
        })

        // Field labels are hidden for accidents with ids of 100,000,000 and above
        if (isLegacyAccident) {
            whatHappenedLabel.visibility = View.GONE
            firstAidLabel.visibility = View.GONE
            firstAidersLabel.visibility = View.GONE
            additionalInfoLabel.visibility = View.GONE
        } else {
            whatHappenedLabel.visibility = View.VISIBLE
            firstAidLabel.visibility = View.VISIBLE
            firstAidersLabel.visibility = View.VISIBLE
            additionalInfoLabel.visibility = View.VISIBLE
        }
    }

    /** Open first aiders editor */
    private fun onFirstAidersClick(view: View) {
        // The editor opens only when state is 0, and any other state ignores the tap.
        if (accident.state == 0) {
            listener?.openFirstAidersEditor()
        }
    }

    /** Open first aiders editor */
    private fun onFirstAidersDropdownClick(view: View) {
        if (accident.state == 0) {
            listener?.openFirstAidersEditor()
        }
    }

    /** Cause body map to be added (this leads to the body map tool appearing) */
    private fun onAddBodyMapClick(view: View) {
        // Open for graphical editor
        listener?.openBodyMapEditor()
    }

    /** Remove body map */
    private fun onRemoveBodyMapClick(view: View) {
        deleteBodyMap()
    }

    /** Cause body map to be edited */
    private fun onBodyMapClick(view: View?) {
        // Open for graphical editor
        listener?.openBodyMapEditor()
    }

    /** Save change to additional info */
    private fun saveAdditionalInfo(info: String) {
        accident.additionalInfo = info
        listener?.onAccidentChanged(accident)
    }

    /** Save change to first aid */
    private fun saveFirstAid(aid: String) {
        accident.firstAid = aid
        listener?.onAccidentChanged(accident)
    }

    /** Save change to what happened */
    private fun saveWhatHappened(happened: String?) {
        accident.whatHappened = happened
        listener?.onAccidentChanged(accident)
    }

    /** Let go of resources */
    override fun onDetach() {
        super.onDetach()
        // After detach, every listener?. call becomes a no-op, so later edits are not reported.
        listener = null
    }

    /** Set accident object to form content */
    fun setAccident(accident: Accident) {
        // Before onCreateView this call is ignored, and the accident from the arguments is used
        // instead. It also replaces the watchers' target without touching isLegacyAccident or the
        // editable flags.
        if (viewCreated) {
            this.accident = accident
            setupViews()
        }
    }

    /** Initialise fragment */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // The host must implement the listener, and any other host makes attach fail.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        // Editability is read once, at attach, and the same value applies to all three text
        // fields.
        val isEditable = listener?.isEditable()!!
        whatHappenedEditable = isEditable
        firstAidEditable = isEditable
        additionalInfoEditable = isEditable
    }

    /** Create views */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        layoutInflater = inflater
        rootView = inflater.inflate(R.layout.careplan_accident_body_map, container, false)
        // viewCreated is set here, so setAccident only rebuilds views after rootView exists.
        // Nothing shown here resets it.
        viewCreated = true

        // Get arguments (accident)
        accident = requireArguments().getSerializable("accident") as Accident
        // This is the only place isLegacyAccident is set, and it comes from the arguments
        // accident. Once true, it stays true for this fragment.
        if (accident.id >= 100_000_000) {
            isLegacyAccident = true
        }

        // Save context for use in this fragment
        fragContext = requireActivity().applicationContext

        setupViews()
        return rootView
    }

    /** The name AccidentActivity hands a page its refreshed accident by. */
    fun onAccidentChanged(accident: Accident) = setAccident(accident)
}
