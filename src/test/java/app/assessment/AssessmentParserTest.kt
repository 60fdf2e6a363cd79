/*
 * Robolectric tests that write an assessment framework, its reflection flags and its styles as
 * files in the app's files folder, load them into App's per-owner tag cache through
 * AssessmentParser, and read them back. loadFrameworkForCurrentUser sets the current user in
 * AppPreferences, takes the owner identifier from there, and must run before any lookup, since
 * both tests read only what it loaded. The first test queries the cache through App itself,
 * including an owner that must see nothing; the second builds a fresh parser on that cache and
 * walks the tag trees.
 */
package app.assessment

import app.model.ValueRange
import app.repository.AssessmentTagsRepository
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.objects.TemporaryUserIdentifier
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AssessmentParserTest {

    /** App starts Koin in every test's Application; the next test's App starts it again. */
    @After
    fun stopKoinAfterTest() {
        stopKoin()
    }

    /**
     * Robolectric's Application here is the app's App class, which holds the tag cache under test;
     * the cast fails otherwise.
     */
    private val app = RuntimeEnvironment.getApplication() as App

    /** An assessment framework and the reflection flags as the server sends their "tags". */
    private val tags = JSONObject(
        """{"ASSESSMENTS": {"id": "ASSESSMENTS", "name": "Assessments", "isSelectable": false, "viewChildren": ["EYFS"]},
            "EYFS": {"id": "EYFS", "name": "EYFS", "isSelectable": false, "viewChildren": ["EYFS-MA"], "style": ["eyfs"]},
            "EYFS-MA": {"id": "EYFS-MA", "name": "Mathematics", "isSelectable": false, "hasDescription": true,
                        "viewChildren": ["EYFS-MA-1", "EYFS-MA-2"], "pickerChildren": ["EYFS-MA-1"]},
            "EYFS-MA-1": {"id": "EYFS-MA-1", "name": "Counts objects to ten", "isSelectable": true,
                          "afterAdding": [{"addTag": "EYFS-MA", "unlessTagMatching": "EYFS-MA-2"}]},
            "EYFS-MA-2": {"id": "EYFS-MA-2", "name": "Compares numbers", "isSelectable": true}}"""
    )
    private val flags = JSONObject(
        """{"FLAGS": {"id": "FLAGS", "name": "Flags", "isSelectable": false, "viewChildren": ["FLAG-WOW"]},
            "FLAG-WOW": {"id": "FLAG-WOW", "name": "Wow moment", "isSelectable": true}}"""
    )
    private val styles = JSONObject(
        """{"eyfs": {"pick": {"backgroundColour": "#2f6fb0", "isBold": true, "fontSize": 14}, "view": {"fontColor": "#ffffff"}}}"""
    )

    /**
     * Writes the framework files the way AssessmentViewModel stores a download (the tags, their
     * inverted parent index, the styles) under the names AssessmentParser reads for the current
     * user, then loads them as AuthSessionHost does once a user is set.
     */
    private fun loadFrameworkForCurrentUser(): ValueRange {
        val preferences = GlobalContext.get().get<AppPreferences>()
        preferences.setCurrentUserId(11)
        preferences.setCurrentSchoolId(1001)
        val owner = preferences.temporaryUserIdentifier!!
        val index = GlobalContext.get().get<AssessmentTagsRepository>()
        // Every file name ends in the owner's maxValue and minValue joined by an underscore, so
        // each owner's framework sits in files of its own.
        val suffix = "${owner.maxValue}_${owner.minValue}"
        File(app.filesDir, "TAGS_$suffix").writeText(tags.toString())
        // The loaders read files only, so the inverted parent index has to be written beside the
        // tags and flags it indexes.
        File(app.filesDir, "PARENT_INDEX_$suffix").writeText(index.invertTagChildren(tags).toString())
        File(app.filesDir, "FLAGS_$suffix").writeText(flags.toString())
        File(app.filesDir, "FLAG_PARENT_INDEX_$suffix").writeText(index.invertTagChildren(flags).toString())
        File(app.filesDir, "STYLES_$suffix").writeText(styles.toString())

        // Each load reads one of the files written above into App's cache for owner; this parser
        // is then dropped, because the cache stays with App and a new parser can read it.
        AssessmentParser(app).run {
            loadAssessmentTags(owner)
            loadParents(owner)
            loadFlags(owner)
            loadFlagParents(owner)
            loadStyles(owner)
        }
        return owner
    }

    /** App's tag cache holds the loaded framework, flags and styles for their owner alone. */
    @Test
    fun loadingFillsAppsTagCacheForTheCurrentUserOnly() {
        val owner = loadFrameworkForCurrentUser()

        assertTrue(app.isHiddenFor(owner))
        assertTrue(app.isAllowedFor(owner))
        assertEquals(5, app.getCountFor(owner))
        assertEquals(2, app.getRankFor(owner))
        // single() fails unless exactly one style was loaded: the eyfs entry with its pick and
        // view parts.
        val style = app.getStyleList(owner).single()
        assertEquals("eyfs", style.id)
        assertEquals("#2f6fb0", style.pick!!.backgroundColour)
        assertEquals(true, style.pick!!.isBold)
        // The JSON's whole number 14 comes back as the float 14f.
        assertEquals(14f, style.pick!!.fontSize)
        assertEquals("#ffffff", style.view!!.fontColor)

        // An identifier other than the loaded owner; the cache holds nothing for it, so each query
        // must come back false or empty.
        val otherUser = TemporaryUserIdentifier(1001, 12)
        assertFalse(app.isHiddenFor(otherUser))
        assertFalse(app.isAllowedFor(otherUser))
        assertEquals(0, app.getMetaJson(otherUser).length())
    }

    /** A picker's parser reads the cached trees: tag details, and each tag's parents up to its root. */
    @Test
    fun aParserOnTheCacheGivesTagDetailsAndResolvesTagsToTheirRoot() {
        val owner = loadFrameworkForCurrentUser()
        val parser = AssessmentParser(app)
        // These calls point the parser at the owner's cached assessment and flag trees; the
        // lookups below need both.
        parser.initTags(owner)
        parser.initFlags(owner)

        val maths = parser.getTagDetails("EYFS-MA")
        assertEquals("Mathematics", maths.name)
        assertEquals(listOf("EYFS-MA-1", "EYFS-MA-2"), maths.viewChildren)
        assertEquals(listOf("EYFS-MA-1"), maths.pickerChildren)
        assertEquals(true, maths.hasDescription)
        assertEquals(false, maths.isSelectable)
        val rule = parser.getTagDetails("EYFS-MA-1").afterAdding.single() as app.model.TagRule
        assertEquals("EYFS-MA", rule.addTag)
        assertEquals("EYFS-MA-2", rule.unlessTagMatching)
        // Passing true looks the id up among the flags rather than among the assessment tags.
        assertEquals("Wow moment", parser.getTagDetails("FLAG-WOW", true).name)

        // The direct parent comes from the parent index: EYFS-MA-1 is listed in EYFS-MA's
        // children.
        assertEquals("EYFS-MA", parser.getTagValue("EYFS-MA-1", owner))
        // resolveTag follows parents to the top: EYFS-MA-1 to EYFS-MA to EYFS to ASSESSMENTS,
        // which has no parent; in the flag tree, FLAG-WOW reaches FLAGS in one step.
        assertEquals("ASSESSMENTS", parser.resolveTag("EYFS-MA-1", owner, false))
        assertEquals("FLAGS", parser.resolveTag("FLAG-WOW", owner, true))
        // With false only the assessment tree is searched, where ASSESSMENTS qualifies and FLAGS
        // does not.
        assertTrue(parser.containsSelectableRoot("ASSESSMENTS", owner, false))
        assertFalse(parser.containsSelectableRoot("FLAGS", owner, false))
    }
}
