/*
 * Lets the user browse a tree of tags (assessments, or flags when pageType is 3) that
 * AssessmentParser resolves, drill into groups, tick items, keep favourites, search, and open
 * reference material. Navigation state is held in tagPath, scrollPositions and treeLevel:
 * showAssessment writes the current level's slot, and onPreviousHeadingClicked trims the lists
 * back to an earlier heading. Observers registered in onCreate replace that state and selectedTags
 * with values from ReferenceViewModel, and each modeLabel emission renders a heading through
 * showAssessment. buildAssessmentList turns the current tag's children into rows, each wired
 * either to drill down or to toggleTick. toggleTick applies the item's tag rules around every
 * change, then saves the selection as a JSON array through PreferencesViewModel.
 */
package com.weltalia.tapestryandroid

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppUtils
import app.assessment.AppUtils2
import app.assessment.AssessmentParser
import app.assessment.PreferencesViewModel
import app.assessment.TextViewUtils
import app.master.SecureActivity
import app.model.FormField
import app.model.ItemStyles
import app.model.TagRule
import app.model2.DbReferenceItems
import theme.AppTheme
import app.ui.adapters.ReferenceAdapter
import app.viewmodel.FavouriteViewModel
import app.viewmodel3.AssessmentViewModel
import app.viewmodel3.ReferenceViewModel
import java.io.File
import java.util.Locale
import org.json.JSONArray
import org.koin.androidx.viewmodel.ext.android.viewModel

class AssessmentPickerActivity : SecureActivity() {
    /**
     * Comes from the androidx viewModels() delegate, unlike the next three, which Koin provides;
     * it supplies the user identifier, the current child and school ids, and the setters that
     * persist the selection.
     */
    private val viewModel: PreferencesViewModel by viewModels()
    private val dataRepository: FavouriteViewModel by viewModel()
    private val referenceStore: AssessmentViewModel by viewModel()
    private val pickerViewModel: ReferenceViewModel by viewModel()
    /**
     * Assigned in onCreate from App.getStyleList; showAssessment, buildAssessmentList and
     * getInheritedBackgroundColour all read it, so none of them may run before onCreate has set
     * it.
     */
    private lateinit var styles: List<ItemStyles>
    /**
     * Falls back to 0 when there is no current school id; together with childId it keys the
     * favourite lookups in showAssessment.
     */
    private var groupId: Int = 0
    private var childId: Int = 0
    private val logTag = "TAP AssessmentPickerMVM"
    /**
     * Depth of the heading on screen and the index into tagPath and scrollPositions; 0 is the root
     * level, where back and done leave the activity.
     */
    private var treeLevel: Int = 0
    private var descriptionShown = false
    private var referenceShown = false

    /**
     * Holds the most recent modeLabel value.
     */
    private var lastTag: String = ""
    /**
     * Tag ids from the root down to the current heading, one per level; the visibleTags observer
     * replaces the whole list.
     */
    private var tagPath = mutableListOf<String>()
    /**
     * Taken from the intent extra, if present, and passed unchanged to every loadTagContent call.
     */
    private var childAgeTags = arrayListOf<String>()
    /**
     * Ids of ticked items; toggleTick edits it, applyTagRules receives it, and buildAssessmentList
     * hands the same list object to the view model as tagStack.
     */
    private var selectedTags = mutableListOf<String>()
    /**
     * Runs parallel to tagPath: entry n is the scroll offset that level n had when the user went
     * deeper, restored by onPreviousHeadingClicked.
     */
    private var scrollPositions = mutableListOf<Int>()

    /**
     * Whole-number multiplier used for row padding in buildAssessmentList.
     */
    private var density: Int = 0
    private lateinit var searchIcon: ImageView
    /**
     * Flipped only at the end of toggleSearch, which decides from its old value whether to open or
     * close search.
     */
    private var searchMode = false

    private lateinit var referenceMaterial: TextView
    private lateinit var doneButton: TextView
    private lateinit var favouritesConstraint: ConstraintLayout
    private lateinit var favouritesList: LinearLayout
    private lateinit var searchBar: ConstraintLayout
    private lateinit var searchText: EditText
    private lateinit var searchCancel: ImageView
    private lateinit var searchList: LinearLayout

    private var showFlags = false
    /**
     * 1 selects tag data and 3 selects flag data; every getTagDetails call passes pageType == 3 to
     * pick between them.
     */
    private var pageType = 1
    private lateinit var assessmentParser: AssessmentParser

    private lateinit var previousHeadings: LinearLayout
    private lateinit var previousHeadingsConstraint: ConstraintLayout
    private lateinit var heading: TextView
    private lateinit var headingInformation: ImageView
    private lateinit var headingFavourite: ImageView
    private lateinit var assessmentListView: LinearLayout
    private lateinit var scrollView: ScrollView
    private lateinit var descriptionView: ConstraintLayout
    lateinit var descriptionTitle: TextView
    lateinit var descriptionBody: TextView
    private lateinit var referenceRecycler: RecyclerView


    /**
     * Closes one layer per press, in this order: search, the description panel, the reference
     * list, then one tree level; the activity is left only at the root with nothing open.
     */
    override fun onBackPressed() {
        if (searchMode) {
            toggleSearch()
            return
        }

        if (descriptionShown) {
            descriptionShown = false
            descriptionView.visibility = View.GONE
        }
        else {
            if (referenceShown) {
                referenceRecycler.visibility = View.GONE
                referenceShown = false
            }
            else if (treeLevel > 0) {
                // The level is not changed here; treeLevel only moves when the stepIndex observer
                // receives a new value.
                pickerViewModel.popTagSelection()
            }
            else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Views are looked up before any observer is registered, because the observers write to those
     * views, and the initial showFlags or showAssessments call comes after all observers exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assessment_picker)
        // When the extra is missing, childAgeTags stays the empty list it was created with.
        if (intent.hasExtra("childAgeTags")) {
            childAgeTags = intent.extras!!.getStringArrayList("childAgeTags")!!
        }

        // Compose overlay that hosts the two warning dialogs; it recomposes whenever either
        // collected warning state changes.
        findViewById<ComposeView>(R.id.assessment_picker_overlays).setContent {
            val eyfsWarning by pickerViewModel.eyfsWarningState.collectAsState()
            val assessmentWarning by pickerViewModel.assessmentWarningState.collectAsState()
            AppTheme {
                Scaffold(containerColor = ComposeColor.Transparent) {
                    // Cancelling the EYFS warning also opens the web page, while OK on the
                    // assessment warning goes through loadAssessments, which only dismisses it.
                    AssessmentPickerDialogs(
                        showEyfsWarning = eyfsWarning,
                        showAssessmentWarning = assessmentWarning,
                        onEyfsOk = { pickerViewModel.dismissEyfsWarning() },
                        onEyfsCancel = {
                            pickerViewModel.dismissEyfsWarning()
                            openForumWebview()
                        },
                        onAssessmentOk = { loadAssessments() }
                    )
                }
            }
        }
        // Without these extras the defaults stay in force: assessments rather than flags, and
        // pageType 1.
        if (intent.hasExtra("showFlags")) {
            showFlags = intent.getBooleanExtra("showFlags", false)
        }
        if (intent.hasExtra("pageType")) {
            pageType = intent.getIntExtra("pageType", 1)
        }

        val displayMetrics = DisplayMetrics()
        val wm = this.windowManager
        wm.defaultDisplay.getMetrics(displayMetrics)
        // scaledDensity includes the user's font scale, and toInt truncates, so a scaledDensity of
        // 2.625 gives 2.
        density = displayMetrics.scaledDensity.toInt()

        searchIcon = findViewById(R.id.assessment_picker_search_imageview)
        referenceMaterial  = findViewById(R.id.assessment_picker_reference_textview)
        doneButton = findViewById(R.id.assessment_picker_done_textview)
        favouritesConstraint = findViewById(R.id.assessment_picker_favourite_group)
        favouritesList = findViewById(R.id.assessment_picker_favourite_list)
        searchBar = findViewById(R.id.assessment_picker_search_bar)
        searchText = findViewById(R.id.assessment_picker_search_edittext)
        searchCancel = findViewById(R.id.assessment_picker_search_cancel_imageview)
        searchList = findViewById(R.id.assessment_picker_search_results_list)
        previousHeadings = findViewById(R.id.assessment_picker_previous_headings_list)
        previousHeadingsConstraint = findViewById(R.id.assessment_picker_previous_headings)
        heading = findViewById<View>(R.id.assessment_picker_heading_textview) as TextView
        headingInformation = findViewById<View>(R.id.assessment_picker_heading_information_imageview) as ImageView
        headingFavourite = findViewById<View>(R.id.assessment_picker_heading_favourite_imageview) as ImageView
        assessmentListView = findViewById<View>(R.id.assessment_picker_assessment_list) as LinearLayout
        scrollView = findViewById<View>(R.id.assessment_picker_assessments) as ScrollView
        descriptionView = findViewById<View>(R.id.assessment_picker_description_view) as ConstraintLayout
        descriptionTitle = findViewById<View>(R.id.assessment_picker_description_title) as TextView
        descriptionBody = findViewById<View>(R.id.assessment_picker_description_body) as TextView
        referenceRecycler = findViewById<View>(R.id.assessment_picker_reference_recycler) as RecyclerView
        // The recycler needs a layout manager before it can show the adapter set in
        // showReferenceItems.
        referenceRecycler.layoutManager = LinearLayoutManager(this)

        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        referenceRecycler.addItemDecoration(decoration)
        assessmentParser = AssessmentParser()

        // viewModel.temporaryUserIdentifier must be set by this point, or the !! throws.
        when (pageType) {
            // Any pageType other than 1 or 3 initialises neither tags nor flags.
            1 -> assessmentParser.initTags(viewModel.temporaryUserIdentifier!!)
            3 -> assessmentParser.initFlags(viewModel.temporaryUserIdentifier!!)
        }
        // The view model receives the same pageType, so both sides work in the same mode.
        pickerViewModel.setTagMode(pageType)

        val app = applicationContext as App
        styles = app.getStyleList(viewModel.temporaryUserIdentifier!!)
        // A null current id becomes 0, so favourites saved without a child share that key.
        childId = if (viewModel.currentUserId == null) 0 else viewModel.currentUserId!!
        groupId = if (viewModel.currentSchoolId == null) 0 else viewModel.currentSchoolId!!
        // Stays hidden until the results observer reports at least one reference item.
        referenceMaterial.visibility = View.GONE
        searchIcon.setOnClickListener { toggleSearch() }
        doneButton.setOnClickListener { goBack() }

        // Each element of the emitted list is a path of tag ids ending at a favourite; null or
        // empty hides the favourites group.
        pickerViewModel.filterSummary.observe(this) { favouriteAssessmentTree ->
            if (favouriteAssessmentTree == null || favouriteAssessmentTree.isEmpty()) {
                favouritesConstraint.visibility = View.GONE
            }
            else {
                buildFavouritesList(favouriteAssessmentTree)
            }
        }
        pickerViewModel.searchResults.observe(this) { searchAssessmentTree -> buildSearchResults(searchAssessmentTree) }
        // These observers copy the view model's lists with toMutableList, so later edits such as
        // those in toggleTick change the activity's own copy; a null emission makes the !! throw.
        pickerViewModel.visibleTags.observe(this) { buildTreePath -> tagPath = buildTreePath!!.toMutableList() }
        pickerViewModel.loadedTags.observe(this) { loadedSelectedTags -> selectedTags = loadedSelectedTags!!.toMutableList() }
        // Scroll offsets arrive as numbers and are converted with toInt before they are stored.
        pickerViewModel.selectedAges.observe(this) { selectedAgeGroupPositions -> scrollPositions = selectedAgeGroupPositions!!.map { it.toInt() }.toMutableList() }
        pickerViewModel.stepIndex.observe(this) { assessmentRowIndex -> treeLevel = assessmentRowIndex!! }
        // Each emission re-renders from the emitted tag and does not save the current scroll
        // offset.
        pickerViewModel.modeLabel.observe(this) { assessmentMode ->
            lastTag = assessmentMode!!
            showAssessment(assessmentMode, false)
        }
        // The emitted value is a scroll offset, applied after layout by scrollToPosition.
        pickerViewModel.currentLabel.observe(this) { selectedAssessment ->  scrollToPosition(selectedAssessment!!.toInt()) }
        pickerViewModel.dialogShown.observe(this) { transitionToModelView -> descriptionShown = transitionToModelView!! }
        // The label shows how many reference items the current tag has, and tapping it opens the
        // list.
        pickerViewModel.results.observe(this) { referenceResults ->
            if (referenceResults.isNotEmpty()) {
                referenceMaterial.visibility = View.VISIBLE
                referenceMaterial.text = AppUtils2.getStringWithInt(R.string.reference_count, referenceResults.size)
                referenceMaterial.setOnClickListener { showReferenceItems(referenceResults) }
            }
            else {
                referenceMaterial.visibility = View.GONE
            }
        }

        // Starts the first load, whose results reach the observers registered above.
        if (showFlags) {
            pickerViewModel.showFlags()
        }
        else {
            pickerViewModel.showAssessments()
        }

        // Every text change sends the whole query to search; matches come back through the
        // searchResults observer.
        TextViewUtils.onTextChanged(searchText) { s -> pickerViewModel.search(s.toString()) }
        searchCancel.setOnClickListener {
            // The text is cleared before toggleSearch leaves search mode.
            searchText.setText("")
            AppUtils2.hideKeyboard(this)
            toggleSearch()
        }
    }

    /**
     * Dismisses the assessment warning as well, then opens a fixed web page in
     * GenericWebviewActivity.
     */
    private fun openForumWebview() {
        pickerViewModel.dismissAssessmentWarning()
        val intent = Intent(this, GenericWebviewActivity::class.java)
        intent.putExtra("url", "https://forum.example/topics/picker-framework-update/")
        startActivity(intent)
    }

    private fun toggleSearch() {
        // Leaving search hides the bar and the results, resets the tag selection, and asks the
        // view model to reload the root, whose emissions rebuild the tree.
        if (searchMode) {
            searchBar.visibility = View.GONE
            searchList.visibility = View.GONE
            pickerViewModel.resetTagSelection()
            previousHeadingsConstraint.visibility = View.VISIBLE
            if (showFlags) {
                pickerViewModel.showFlags()
            }
            else {
                pickerViewModel.showAssessments()
            }
        }
        else {
            // Entering search empties the breadcrumbs and the assessment list and hides
            // favourites, so only search results remain visible.
            searchBar.visibility = View.VISIBLE
            searchText.setText("")
            searchText.requestFocus()
            AppUtils2.showKeyboard(this)
            searchList.visibility = View.VISIBLE
            favouritesConstraint.visibility = View.GONE
            previousHeadings.removeAllViews()
            previousHeadingsConstraint.visibility = View.GONE
            assessmentListView.removeAllViews()
        }

        searchMode = !searchMode
    }

    /**
     * Each inner list is a path of tag ids ending at the favourite. For [A, B, C], index 0 adds
     * A's name and then " > " (since 1 < 2), index 1 adds B's name and no separator, and index 2
     * adds nothing, giving "A > B" with item C. A one-element path gives an empty path text.
     */
    private fun buildFavouritesList(favouriteAssessmentTree: List<List<String>>?) {
        favouritesConstraint.visibility = View.VISIBLE
        favouritesList.removeAllViews()
        if (favouriteAssessmentTree != null) {
            for (favouriteNames in favouriteAssessmentTree) {
                var favouriteGroupName = ""
                var item = FormField()
                for (index in favouriteNames.indices) {
                    item = assessmentParser.getTagDetails(favouriteNames[index], pageType == 3)
                    if (index < favouriteNames.size - 1) {
                        favouriteGroupName += item.name
                    }
                    if (index + 1 < favouriteNames.size - 1) {
                        favouriteGroupName += " > "
                    }
                }

                val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // The path text goes into the favourite_group view and the item's own name into
                // favourite_name; both views carry item.id as their tag.
                val favouriteRow = layoutInflater.inflate(R.layout.row_favourite, favouritesList, false)
                val favouriteGroupTextView = favouriteRow.findViewById<TextView>(R.id.favourite_name)
                val favouriteNameTextView = favouriteRow.findViewById<TextView>(R.id.favourite_group)
                favouriteNameTextView.text = favouriteGroupName
                favouriteNameTextView.tag = item.id
                favouriteNameTextView.setOnClickListener { onFavouriteTextClicked(it) }
                favouriteGroupTextView.text = item.name
                favouriteGroupTextView.tag = item.id
                favouriteGroupTextView.setOnClickListener { onFavouriteIconClicked(it) }
                favouritesList.addView(favouriteRow)
            }
        }
    }

    /**
     * Clears the selection and opens the favourite's heading, saving the current scroll offset
     * first.
     */
    private fun onFavouriteIconClicked(view: View) {
        val assessmentId = view.tag as String
        pickerViewModel.clearSelectedTags()
        showAssessment(assessmentId, true)
    }

    private fun onFavouriteTextClicked(view: View) {
        val assessmentId = view.tag as String
        pickerViewModel.clearSelectedTags()
        showAssessment(assessmentId,true)
    }
    
    /**
     * Tapping an item hides the list and then branches on urlType: external_link opens the web
     * view, external_pdf hands the URL to a PDF viewer, and any other type builds a local HTML
     * page.
     */
    private fun showReferenceItems(referenceItems: List<DbReferenceItems>) {
        referenceShown = true
        referenceRecycler.visibility = View.VISIBLE
        referenceRecycler.adapter = ReferenceAdapter(referenceItems) { item -> val reference = item as DbReferenceItems
            referenceRecycler.visibility = View.GONE
            referenceShown = false
            if (reference.urlType == "external_link") {
                // Without a network connection the user only sees a message and nothing is opened.
                if (AppUtils2.isNetworkAvailable()) {
                    val intent = Intent(this, GenericWebviewActivity::class.java)
                    intent.putExtra("url", reference.url)
                    startActivity(intent)
                }
                else {
                    val message = resources.getString(R.string.reference_internet)
                    AppUtils.showLongMessage(this, message)
                }
            }
            else if (reference.urlType == "external_pdf") {
                if (AppUtils2.isNetworkAvailable()) {
                    // Opens the PDF in whatever app handles the URL with the application/pdf MIME
                    // type.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(reference.url))
                    // From Android N on, StrictMode's disableDeathOnFileUriExposure is called
                    // through reflection, with any failure only printed, and the intent gets the
                    // no-history and read-URI-grant flags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                            m.invoke(null)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        intent.setDataAndType(Uri.parse(reference.url), "application/pdf")
                        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    } else {
                        intent.setDataAndType(Uri.parse(reference.url), "application/pdf")
                    }
                    // If no activity can take the intent, the failure is passed to
                    // onPdfOpenFailed.
                    try {
                        startActivity(intent)
                    }
                    catch (e: Exception) {
                        pickerViewModel.onPdfOpenFailed()
                    }

                }
                else {
                    val message = resources.getString(R.string.reference_internet)
                    AppUtils.showLongMessage(this, message)
                }
            }
            else {
                val path = this.filesDir.path
                val body = pickerViewModel.loadReferenceMaterial(reference.url)
                var head = "<!DOCTYPE html>\n<html>\n<head>\n"
                if (reference.urlType == "internal_link") {
                    head += "<link rel=\"stylesheet\" href=\"file://$path/info.css\" >\n"
                }
                if (reference.urlType == "modal") {
                    head += "<link rel=\"stylesheet\" href=\"file://$path/thirdparty.css\" >\n"
                }
                head += "<link rel=\"stylesheet\" href=\"file://$path/main.css\" >\n<script type=\"text/javascript\" src=\"file://$path/main.js\" ></script>\n<script type=\"text/javascript\" src=\"file://$path/thirdparty.js\" ></script>\n</head>\n<body>\n<div class=\"modal-dialog  modal-lg\" role=\"document\">\n<div class=\"modal-content\">\n<div class=\"modal-body\">\n$body</div>\n</div>\n</div>\n</body>\n</html>\n"
                // Runs before the page is written and opened.
                pickerViewModel.copyBundledAssets()
                // Every such reference writes to the same html.html, so each tap replaces the
                // previous page.
                val copyFile = File(this.filesDir, "html.html")
                copyFile.writeText(head)
                val intent = Intent(this, GenericWebviewActivity::class.java)
                intent.putExtra("url", "file://${copyFile.path}")
                startActivity(intent)
            }
        }
    }

    /**
     * A null list makes the !! throw. An empty list with a query of three or more characters shows
     * one "none found" row and returns, while a shorter query leaves the results blank.
     */
    private fun buildSearchResults(searchAssessmentTree: List<List<String>>?) {
        searchList.removeAllViews()
        if (searchAssessmentTree!!.isEmpty()) {
            if (searchText.text.length >= 3) {
                val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // The row is inflated against favouritesList only for layout parameters (attach is
                // false) and is then added to searchList.
                val favouriteRow = layoutInflater.inflate(R.layout.row_favourite, favouritesList, false)
                val favouriteNameTextView = favouriteRow.findViewById<TextView>(R.id.favourite_name)
                favouriteNameTextView.text = resources.getString(R.string.search_none_found)
                searchList.addView(favouriteRow)
                return
            }
        }
        // For [A, B, C]: index 0 adds "A" and " > " and sets assessment to A, index 1 adds "B" and
        // sets assessment to B, and index 2 only sets item to C. The row reads "A > B" over C's
        // name, and both views carry B's id, so a tap opens the parent heading. With a one-element
        // result, assessment stays a fresh FormField.
        for (searchResult in searchAssessmentTree) {
            var searchResultName = ""
            var item = FormField()
            var assessment = FormField()
            var index = 0
            while (index < searchResult.size) {
                item = assessmentParser.getTagDetails(searchResult[index], pageType == 3)
                // The last entry is the result itself, so only the entries before it form the path
                if (++index < searchResult.size) {
                    searchResultName += item.name
                    assessment = item
                }
                if (index < searchResult.size - 1) {
                    searchResultName += " > "
                }
            }

            val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val favouriteRow = layoutInflater.inflate(R.layout.row_favourite, favouritesList, false)
            val favouriteGroupTextView = favouriteRow.findViewById<TextView>(R.id.favourite_name)
            val favouriteNameTextView = favouriteRow.findViewById<TextView>(R.id.favourite_group)
            favouriteNameTextView.text = searchResultName
            favouriteNameTextView.tag = assessment.id
            favouriteNameTextView.setOnClickListener { onSearchResultTextClicked(it) }
            favouriteGroupTextView.text = item.name
            favouriteGroupTextView.tag = assessment.id
            favouriteGroupTextView.setOnClickListener { onSearchResultIconClicked(it) }
            searchList.addView(favouriteRow)
        }
    }

    /**
     * Leaves search first, which reloads the root, then clears the selection and opens the
     * result's parent heading.
     */
    private fun onSearchResultIconClicked(view: View) {
        AppUtils2.hideKeyboard(this)
        val assessmentId = view.tag as String
        toggleSearch()
        pickerViewModel.clearSelectedTags()
        showAssessment(assessmentId, true)
    }

    private fun onSearchResultTextClicked(view: View) {
        AppUtils2.hideKeyboard(this)
        val assessmentId = view.tag as String
        toggleSearch()
        pickerViewModel.clearSelectedTags()
        showAssessment(assessmentId, true)
    }

    /**
     * Renders the heading for tag at the current treeLevel: it records the tag in tagPath, saves
     * the parent level's scroll offset when asked, builds the heading, the favourite toggle, the
     * breadcrumbs and the child rows, and finally publishes tagPath and scrollPositions to the
     * view model.
     */
    private fun showAssessment(tag: String, storeScrollPos: Boolean) {
        Log.d(logTag, "SHOWTAG: $tag, TREELEVEL: $treeLevel")
        // In flag mode, each heading shown also loads its tag content.
        if (showFlags) {
            pickerViewModel.loadTagContent(tag, tagPath, childAgeTags)
        }

        favouritesConstraint.visibility = View.GONE
        headingFavourite.visibility = View.VISIBLE
        // The two root tags show favourites instead of the heading's favourite button and reset
        // the tag selection.
        if (tag == "ASSESSMENTS" || tag == "FLAGS") {
            favouritesConstraint.visibility = View.VISIBLE
            headingFavourite.visibility = View.GONE
            pickerViewModel.resetTagSelection()
        }
        val item = assessmentParser.getTagDetails(tag, pageType == 3)
        // When set, each non-selectable child is shown as an uppercase header with its own
        // children listed directly below it, as buildAssessmentList does.
        val hasFullCoverage = item.groupEachChild == true
        val headingStyles = ArrayList<ItemStyles>()
        // Keeps each style whose id appears in the item's style or pickerStyle list, in the order
        // of styles.
        styles.forEach { g ->
            if (item.style?.contains(g.id) == true || item.pickerStyle?.contains(g.id) == true) {
                headingStyles.add(g)
            }
        }
        // Writes the current level's slot. At treeLevel 2 a path of size 2 is extended and one of
        // size 3 has index 2 overwritten. This relies on scrollPositions being at least as long as
        // tagPath, or the indexed write throws.
        if (tagPath.size > treeLevel) {
            tagPath[treeLevel] = item.id
            scrollPositions[treeLevel] = 0
        }
        else {
            tagPath.add(item.id)
            scrollPositions.add(0)
        }

       // Done after the slot is written. Going from level 1 to 2 with scrollY 340 stores 340 at
       // index 1, which onPreviousHeadingClicked later restores.
       if (treeLevel > 0 && storeScrollPos) {
           scrollPositions[treeLevel-1] = scrollView.scrollY
        }

        heading.text = AppUtils2.toHtmlParagraphs(item.name).trim()
        if (item.hasDescription == true) {
            headingInformation.visibility = View.VISIBLE
            headingInformation.tag = item.id
            headingInformation.setOnClickListener { onInformationClicked(it) }
        }
        else {
            headingInformation.visibility = View.GONE
        }
        // The item counts as a favourite when the returned record's assessmentId equals item.id.
        var favouriteAssessment = dataRepository.getFavouriteAssessment(childId, groupId, item.id)
        var isFavourite = favouriteAssessment.assessmentId == item.id
        if (isFavourite == true) {
            headingFavourite.setImageResource(R.drawable.button_favourite)
        }
        else {
            headingFavourite.setImageResource(R.drawable.button_favourite_border)
        }
        // The handler fetches the record again on every tap, and the captured isFavourite flips
        // after each tap, so repeated taps alternate between delete and save.
        headingFavourite.setOnClickListener {
            favouriteAssessment = dataRepository.getFavouriteAssessment(childId, groupId, item.id)
            if (isFavourite == true) {
                dataRepository.deleteFavourite(favouriteAssessment)
                headingFavourite.setImageResource(R.drawable.button_favourite_border)
            }
            else {
                favouriteAssessment.schoolId = childId
                favouriteAssessment.userId = groupId
                favouriteAssessment.assessmentId = item.id
                dataRepository.saveFavourite(favouriteAssessment)
                headingFavourite.setImageResource(R.drawable.button_favourite)
            }
            isFavourite = !isFavourite
        }
        applyTextStyles(heading, headingStyles, true)
        // A selectable item with children is listed first as its own entry, marked so its children are not shown
        val children = if (item.isSelectable == true
            && item.children != null
            && item.children!!.isNotEmpty())
        {
            val childIds = arrayListOf<String>()
            childIds.add("NO_CHILDREN" + item.id)
            item.children!!.forEach { c -> childIds.add(c) }
            childIds.toList()
        }
        else {
            item.children ?: listOf()
        }

        // viewChildren is listed instead of pickerChildren when "FakeArea" appears past the start
        // of the first pickerChildren entry.
        val flags = item.viewChildren
        val dummyChildren = item.pickerChildren as List<String>?
        previousHeadings.removeAllViews()
        // One breadcrumb per level above the current one, from tagPath[0] to tagPath[treeLevel -
        // 1]; tapping one jumps back to that level.
        for (previousTreeLevel in 0 until treeLevel) {
            val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val assessmentHeading = layoutInflater.inflate(R.layout.row_previous_heading, previousHeadings, false)
            val assessmentId = assessmentHeading.findViewById<TextView>(R.id.assessment_name)
            val previousHeadingParsed = assessmentParser.getTagDetails(tagPath[previousTreeLevel], pageType == 3)
            assessmentId.text = previousHeadingParsed.name
            assessmentId.tag = previousHeadingParsed.id
            assessmentId.setOnClickListener { view -> onPreviousHeadingClicked(view) }
            previousHeadings.addView(assessmentHeading)
        }

        assessmentListView.removeAllViews()
        // If the item has neither children nor pickerChildren, the list stays empty. Only
        // pickerChildren passes useDummyTags as true.
        when {
            children.isNotEmpty() -> buildAssessmentList(children, hasFullCoverage, false, null)
            dummyChildren != null && dummyChildren.isNotEmpty() -> {
                if (dummyChildren[0].indexOf("FakeArea") > 0) {
                    buildAssessmentList(flags, hasFullCoverage, false, null)
                }
                else {
                    buildAssessmentList(
                        dummyChildren,
                        hasFullCoverage,
                        true,
                        null
                    )
                }
            }
        }

        // Always starts at the top; onPreviousHeadingClicked posts its own scroll afterwards to
        // restore an earlier offset.
        scrollView.scrollTo(0, 0)
        pickerViewModel.setTagPath(tagPath)
        pickerViewModel.setScrollPositions(scrollPositions)
    }

    /**
     * Needs a network connection. The panel is opened empty first, and the body callback goes
     * through runOnUiThread, so it may be invoked from any thread.
     */
    private fun onInformationClicked(view: View) {
        if (AppUtils2.isNetworkAvailable()) {
            descriptionShown = true
            descriptionView.visibility = View.VISIBLE
            descriptionTitle.text = ""
            descriptionBody.text = ""
            val assessmentId = view.tag as String
            referenceStore.loadAssessmentDescription(
                assessmentId,
                DescriptionUpdater(this),
                { body -> runOnUiThread { descriptionBody.text = body } }
            )
        }
        else {
            val message = resources.getString(R.string.reference_internet)
            AppUtils.showLongMessage(this, message)
        }
    }

    /**
     * With tagPath [R, A, B, C], scrollPositions [0, 120, 300, 0] and treeLevel 3, tapping A
     * removes C and B (level 1), then removes A itself and keeps 120. showAssessment then appends
     * A and 0 at level 1, and the posted scroll returns to offset 120.
     */
    private fun onPreviousHeadingClicked(view: View) {
        val id = view.tag as String
        // Clamps treeLevel into range in case it points past the end of tagPath.
        while (treeLevel >= tagPath.size) {
            treeLevel--
        }

        // Assumes id is somewhere on the path at or below treeLevel; otherwise the loop runs until
        // an index is out of range.
        while (tagPath[treeLevel] != id) {
            tagPath.removeAt(treeLevel)
            scrollPositions.removeAt(treeLevel)
            treeLevel--
        }
        tagPath.removeAt(treeLevel)
        val finalScrollPosition = scrollPositions.removeAt(treeLevel)

        showAssessment(id, false)
        scrollView.post {
            scrollView.scrollTo(0, finalScrollPosition)
        }
    }

    /**
     * For each style, view colours are applied first and picker colours override them, and later
     * styles override earlier ones; the background is set only when allowBackground is true, and
     * otherwise the text is first reset to black. Color.parseColor throws IllegalArgumentException
     * on a string it cannot parse.
     */
    private fun applyTextStyles(heading: TextView, headingStyles: List<ItemStyles>, allowBackground: Boolean) {
        if (!allowBackground) {
            heading.setTextColor(Color.parseColor("#000000"))
        }

        for (index in headingStyles.indices) {
            val style = headingStyles[index]
            val pickerStyle = style.pick
            val viewStyle = style.view
            var colour: Int? = null
            if (viewStyle != null) {
                if (viewStyle.backgroundColour != null) {
                    colour = Color.parseColor(viewStyle.backgroundColour)
                }
                if (viewStyle.fontColor != null) {
                    heading.setTextColor(Color.parseColor(viewStyle.fontColor))
                }
            }
            if (pickerStyle != null) {
                if (pickerStyle.backgroundColour != null) {
                    colour = Color.parseColor(pickerStyle.backgroundColour)
                }
                if (pickerStyle.fontColor != null) {
                    heading.setTextColor(Color.parseColor(pickerStyle.fontColor))
                }
            }
            if (allowBackground && colour != null) {
                heading.setBackgroundColor(colour)
            }
        }
    }

    /**
     * Each non-white view background is applied, so the last one wins; if none applies, the colour
     * is inherited from the nearest ancestor that has one.
     */
    private fun applyStyleBackground(rowLayout: ConstraintLayout, assessmentId: String, rowStyles: List<ItemStyles>) {
        var backgroundSet = false
        for (index in rowStyles.indices) {
            val viewStyle = rowStyles[index].view
            if (viewStyle != null) {
                var colour = viewStyle.backgroundColour
                if (colour != null) {
                    // Move the alpha from the end (#RRGGBBAA) to the front (#AARRGGBB)
                    if (colour.length == 9) {
                        colour = colour.substring(0, 1) + colour.substring(7, 9) + colour.substring(1, 7)
                    }
                    // The white check runs after the reorder, so "#ffffffcc" becomes "#ccffffff"
                    // and is still skipped as white.
                    if (!colour.endsWith("ffffff")) {
                        rowLayout.setBackgroundColor(Color.parseColor(colour))
                        backgroundSet = true
                    }
                }
            }
        }
        if (!backgroundSet) {
            // 0 is a fully transparent colour int, so a row with no coloured ancestor gets a
            // transparent background.
            rowLayout.setBackgroundColor(getInheritedBackgroundColour(assessmentId))
        }
    }

    // Walks up the parents until one has a non-white background colour in its styles; 0 when none has
    private fun getInheritedBackgroundColour(assessmentId: String): Int {
        // getTagValue gives the parent's id here; an empty result means the tag is at the top and
        // ends the recursion.
        val parentId = assessmentParser.getTagValue(assessmentId, viewModel.temporaryUserIdentifier!!)
        var colour = 0
        if (parentId.length > 0) {
            val parent = assessmentParser.getTagDetails(parentId, pageType == 3)
            val styleIds = parent.style ?: ArrayList<String>()
            val parentStyles = styles.filter { s -> styleIds.contains(s.id) }
            for (index in parentStyles.indices) {
                val viewStyle = parentStyles[index].view
                if (viewStyle != null) {
                    var styleColour = viewStyle.backgroundColour
                    if (styleColour != null) {
                        if (styleColour.length == 9) {
                            styleColour = styleColour.substring(0, 1) + styleColour.substring(7, 9) + styleColour.substring(1, 7)
                        }
                        if (!styleColour.endsWith("ffffff")) {
                            return Color.parseColor(styleColour)
                        }
                    }
                }
            }
            // Picker styles are checked only when no view style of the parent gave a colour.
            val pickerStyleIds = parent.pickerStyle ?: ArrayList<String>()
            val parentPickerStyles = styles.filter { s -> pickerStyleIds.contains(s.id) }
            for (index in parentPickerStyles.indices) {
                val viewStyle = parentPickerStyles[index].view
                if (viewStyle != null) {
                    var styleColour = viewStyle.backgroundColour
                    if (styleColour != null) {
                        if (styleColour.length == 9) {
                            styleColour = styleColour.substring(0, 1) + styleColour.substring(7, 9) + styleColour.substring(1, 7)
                        }
                        if (!styleColour.endsWith("ffffff")) {
                            return Color.parseColor(styleColour)
                        }
                    }
                }
            }
            // No colour on this parent, so the search moves one level further up.
            colour = getInheritedBackgroundColour(parentId)
        }
        return colour
    }

    /**
     * Adds one row per id to assessmentListView, applying styles, the count badge and the tick
     * state from selectedTags, and recurses once for full-coverage groups.
     */
    private fun buildAssessmentList(
        assessments: List<String>?,
        hasFullCoverage: Boolean,
        useDummyTags: Boolean,
        backgroundColour: Int?
    ) {
        val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (index in assessments!!.indices) {
            val assessmentRow = layoutInflater.inflate(R.layout.row_assessment, assessmentListView, false)
            val rowLayout = assessmentRow.findViewById<ConstraintLayout>(R.id.assessment_layout)
            val assessmentGroupTextView = assessmentRow.findViewById<TextView>(R.id.assessment_group)
            val assessmentInformation = assessmentRow.findViewById<ImageView>(R.id.assessment_information)
            val assessmentCountTextView = assessmentRow.findViewById<TextView>(R.id.assessment_count)
            val assessmentSelectTick = assessmentRow.findViewById<ImageView>(R.id.assessment_select_tick)

            var assessmentId = assessments[index]
            var hasCount = true
            // The "NO_CHILDREN" prefix is 11 characters long, so "NO_CHILDRENabc" becomes "abc",
            // and that entry is drawn as a plain selectable row.
            if (assessmentId.contains("NO_CHILDREN")) {
                assessmentId = assessmentId.removeRange(0, 11)
                hasCount = false
            }

            val item = assessmentParser.getTagDetails(assessmentId, pageType == 3)
            // Emptying children makes the row follow the leaf path below, with a tick and no
            // drill-down.
            if (!hasCount) {
                item.children = listOf()
            }
            // A missing flag counts as not selectable.
            if (item.isSelectable == null) {
                item.isSelectable = false
            }
            if (item.isSelectable == false) {
                assessmentSelectTick.visibility = View.GONE
            }
            assessmentGroupTextView.tag = item.id
            assessmentSelectTick.tag = item.id
            if (backgroundColour != null) {
                rowLayout.setBackgroundColor(backgroundColour)
            }
            if (item.hasDescription == true) {
                // The wide right padding leaves room for the information icon; with density 3 it
                // is 330 px.
                assessmentGroupTextView.setPadding(10*density, 5*density, 110*density, 5*density)
                assessmentInformation.tag = item.id
                assessmentInformation.setOnClickListener { onAssessmentInfoClicked(it) }
            }
            else {
                assessmentInformation.visibility = View.GONE
            }

            assessmentListView.addView(assessmentRow)
            val rowStyles = ArrayList<ItemStyles>()
            styles.forEach { g ->
                if (item.style?.contains(g.id) == true || item.pickerStyle?.contains(g.id) == true) {
                    rowStyles.add(g)
                }
            }
            applyStyleBackground(rowLayout, item.id, rowStyles)

            // Produces a non-tappable uppercase header without a count, with its children drawn
            // right after it. The recursive call passes hasFullCoverage false, so only one level
            // is flattened.
            if (hasFullCoverage && item.isSelectable != true) {
                val assessmentText = item.name.uppercase(Locale.getDefault())
                assessmentGroupTextView.text = assessmentText
                applyTextStyles(assessmentGroupTextView, rowStyles, false)
                assessmentCountTextView.visibility = View.GONE
                if (item.children != null && item.children!!.isNotEmpty()) {
                    buildAssessmentList(item.children, false, useDummyTags, null)
                }
            }
            else {
                assessmentGroupTextView.text = AppUtils2.toHtmlParagraphs(item.name).trim()
                // The last row gets 20 px of extra bottom padding.
                if (index == assessments.size - 1) {
                    rowLayout.setPadding(
                        rowLayout.paddingLeft,
                        rowLayout.paddingTop,
                        rowLayout.paddingRight,
                        rowLayout.paddingBottom + 20
                    )
                }
                val hasChildren = if (item.children != null) item.children!!.isNotEmpty() else false
                val hasPickerChildren = if (item.pickerChildren != null)  item.pickerChildren!!.isNotEmpty() else  false
                when {
                    hasChildren || hasPickerChildren -> {
                        assessmentGroupTextView.setOnClickListener { onGroupHeaderClicked(it) }
                        // Counts ticked descendants by id prefix. Because each match starts with
                        // item.id and differs from it, it is longer, so the index item.id.length
                        // is always in range. Below the root, a digit at that position rejects ids
                        // such as "AB12" under "AB1", while "AB1.3" counts.
                        val comparedTree = selectedTags.filter { s -> s.startsWith(item.id) }
                            .toMutableList()
                        if (comparedTree.isNotEmpty()) {
                            var assessmentCount = 0
                            for (i in comparedTree.indices) {
                                val compareItem = assessmentParser.getTagDetails(comparedTree[i], pageType == 3)
                                if (comparedTree[i] != item.id
                                        && (!Character.isDigit(comparedTree[i][item.id.length]) || treeLevel == 0)
                                        && compareItem.isCountable != false
                                        && compareItem.isSelectable == true) {
                                    assessmentCount++
                                }
                            }
                            // In flag mode the count is never shown.
                            if (assessmentCount > 0 && !showFlags) {
                                assessmentCountTextView.text = assessmentCount.toString()
                            }
                        }
                    }
                    else -> {
                        // Non-selectable leaves are hidden, while selectable ones are shown again
                        // below; tapping a leaf's text loads its content only in flag mode.
                        rowLayout.visibility = View.GONE
                        assessmentGroupTextView.setOnClickListener { onLeafTextClicked(it) }
                    }
                }
                if (item.isSelectable == true) {
                    // A selectable group hides its count and shows a tick only when it or a
                    // descendant is ticked; that tick drills down instead of toggling.
                    if (item.children != null && item.children!!.isNotEmpty()) {
                        assessmentCountTextView.visibility = View.INVISIBLE
                        assessmentSelectTick.visibility = View.INVISIBLE
                        if (selectedTags.contains(item.id) || hasSelectedDescendant(item.id)) {
                            assessmentSelectTick.visibility = View.VISIBLE
                            assessmentSelectTick.setImageResource(R.drawable.button_tick)
                            assessmentSelectTick.setOnClickListener { onExpandClicked(it) }
                        }
                    }
                    else {
                        // A selectable leaf shows a tick or an add icon, and both the icon and the
                        // text toggle the selection.
                        assessmentSelectTick.visibility = View.VISIBLE
                        if (selectedTags.contains(item.id)) {
                            assessmentSelectTick.setImageResource(R.drawable.button_tick)
                        }
                        else {
                            assessmentSelectTick.setImageResource(R.drawable.button_add)
                        }

                        assessmentSelectTick.setOnClickListener { onTickIconClicked(it) }
                        assessmentGroupTextView.setOnClickListener { onTickRowClicked(it) }
                    }
                    rowLayout.visibility = View.VISIBLE
                }
            }
        }

        // Assigns the list object itself, so the view model's tagStack and selectedTags refer to
        // the same list until an observer replaces selectedTags.
        pickerViewModel.tagStack = selectedTags
    }

    private fun onAssessmentInfoClicked(view: View) {
        if (AppUtils2.isNetworkAvailable()) {
            descriptionShown= true
            descriptionView.visibility = View.VISIBLE
            descriptionTitle.text = ""
            descriptionBody.text = ""
            val assessmentId = view.tag as String
            referenceStore.loadAssessmentDescription(
                assessmentId,
                DescriptionUpdater(this),
                { body -> runOnUiThread { descriptionBody.text = body } }
            )
        }
        else {
            val message = resources.getString(R.string.reference_internet)
            AppUtils.showLongMessage(this, message)
        }
    }

    /**
     * Incrementing treeLevel before showAssessment puts the group into the next tagPath slot, and
     * the current scroll offset is saved for the level being left.
     */
    private fun onGroupHeaderClicked(view: View) {
        val item = assessmentParser.getTagDetails(view.tag as String, pageType == 3)
        if (item.id == "EYFS") {
            if (pickerViewModel.isEyfs2017WarningNeeded()) {
                pickerViewModel.showEyfsWarning()
            }
        }

        treeLevel++
        pickerViewModel.clearSelectedTags()
        showAssessment(item.id, true)
    }

    /**
     * Does nothing outside flag mode.
     */
    private fun onLeafTextClicked(view: View) {
        if (showFlags) {
            pickerViewModel.loadTagContent(view.tag as String, tagPath, childAgeTags)
        }
    }

    private fun onExpandClicked(view: View) {
        val item = assessmentParser.getTagDetails(view.tag as String, pageType == 3)
        treeLevel++
        pickerViewModel.clearSelectedTags()
        showAssessment(item.id, true)
    }

    /**
     * The tag of the tick view is the item id that toggleTick reads.
     */
    private fun onTickIconClicked(view: View) {
        val assessmentSelectTick = view as ImageView
        toggleTick(assessmentSelectTick)
    }

    /**
     * Relies on the tick being child 3 of the row's ConstraintLayout in row_assessment; reordering
     * that layout breaks this cast.
     */
    private fun onTickRowClicked(view: View) {
        val parentLayout = view.parent as ConstraintLayout
        val assessmentSelectTick = parentLayout.getChildAt(3) as ImageView
        toggleTick(assessmentSelectTick)
    }

    /**
     * Recurses only through selectable items that have children. A non-selectable child is still
     * checked with contains, but its own descendants are not searched.
     */
    private fun hasSelectedDescendant(tag: String): Boolean {
        var selectedDescendant = false
        val item = assessmentParser.getTagDetails(tag, pageType == 3)
        val hasChildren = if (item.isSelectable == true && item.children != null &&  item.children!!.isNotEmpty()) true else false

        if (hasChildren) {
            item.children!!.forEach { each ->
                selectedDescendant = selectedDescendant || hasSelectedDescendant(each)
                if (selectedTags.contains(each)) {
                    selectedDescendant = true
                }
            }
        }
        return selectedDescendant
    }

    /**
     * Assumes each direct child of assessmentListView is a row ConstraintLayout with the text at
     * index 0 and the tick at index 3. The current heading's own entry is ticked only when it is
     * selected directly.
     */
    private fun updateTickIcons() {
        for (assessmentRowIndex in 0 until  assessmentListView.childCount) {
            val assessmentRow = assessmentListView.getChildAt(assessmentRowIndex) as ConstraintLayout
            val assessmentHeading = assessmentRow.getChildAt(0)
            val isSelected = selectedTags.contains(assessmentHeading.tag) || (assessmentHeading.tag != tagPath[treeLevel] && hasSelectedDescendant(assessmentHeading.tag as String))
            val assessmentSelectTick = assessmentRow.getChildAt(3) as ImageView
            if (isSelected) {
                assessmentSelectTick.setImageResource(R.drawable.button_tick)
            }
            else {
                assessmentSelectTick.setImageResource(R.drawable.button_add)
            }
        }
    }

    /**
     * The before rules run while the item still has its old state, the item is added or removed,
     * and then the after rules run. The resulting list is stored as a JSON array, so ["A", "B"] is
     * saved as the string ["A","B"].
     */
    private fun toggleTick(assessmentSelectTick: ImageView) {
        val id = assessmentSelectTick.tag as String
        if (showFlags) {
            pickerViewModel.loadTagContent(assessmentSelectTick.tag as String, tagPath, childAgeTags)
        }

        val item = assessmentParser.getTagDetails(id, pageType == 3)
        if (selectedTags.contains(id)) {
            // A missing rule list becomes an empty list, so applyTagRules still gets called.
            val unselectItems = item.beforeRemoving as List<TagRule>? ?: listOf()
            pickerViewModel.applyTagRules(selectedTags, unselectItems)
            selectedTags.remove(id)
            assessmentSelectTick.setImageResource(R.drawable.button_add)
            val removeItems = item.afterRemoving as List<TagRule>? ?: listOf()
            pickerViewModel.applyTagRules(selectedTags, removeItems)
        }
        else {
            val selectItems = item.beforeAdding as List<TagRule>? ?: listOf()
            pickerViewModel.applyTagRules(selectedTags, selectItems)
            selectedTags.add(id)
            assessmentSelectTick.setImageResource(R.drawable.button_tick)
            val addItems = item.afterAdding as List<TagRule>? ?: listOf()
            pickerViewModel.applyTagRules(selectedTags, addItems)
        }
        val updatedTags = JSONArray()
        selectedTags.forEach { index -> updatedTags.put(index) }
        // Flags are saved through setValdeLorCalendar and tags through setAppName; only in tag
        // mode are the visible tick icons refreshed.
        if (showFlags) {
            viewModel.setValdeLorCalendar(updatedTags.toString())
        }
        else {
            viewModel.setAppName(updatedTags.toString())
            updateTickIcons()
        }
    }

    /**
     * Runs when the assessment warning is confirmed and only dismisses that warning.
     */
    private fun loadAssessments() {
        pickerViewModel.dismissAssessmentWarning()
    }

    /**
     * Done button: it finishes the activity at the root and otherwise pops one level, and unlike
     * back it does not close open overlays.
     */
    private fun goBack() {
        if (treeLevel == 0) {
            finish()
        }
        else {
            pickerViewModel.popTagSelection()
        }
    }

    /**
     * post defers the scroll until after the pending layout pass, so the rebuilt list is tall
     * enough to reach the offset.
     */
    private fun scrollToPosition(scrollTo: Int) {
        scrollView.post {
            scrollToPositionNow(scrollTo)
        }
    }

    private fun scrollToPositionNow(scrollTo: Int) {
        scrollView.scrollTo(0, scrollTo)
    }
}
