/*
 * Tests ChildRepository and ChildGroupRepository, both taken from the Koin graph the App builds.
 * Each test gets a fresh database and the current school 1001 and user 11; afterwards Koin is
 * stopped and the database is closed, so the next test builds its own. The child test feeds JSON
 * lists to parseChildList and reads the stored children back, while the group test inserts
 * UserRecord rows and looks them up by id and by child list.
 */
package app.repository

import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.di.closeDatabase
import app.di.freshDatabase
import app.model2.UserRecord
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** db_child and db_child_groups, through the repositories the App's Koin graph builds. */
@RunWith(RobolectricTestRunner::class)
class ChildStoreTest {

    @Before
    fun openDatabase() {
        freshDatabase()
        // Stores school 1001 and user 11 as current, the same pair the assertions query with.
        AppPreferences(RuntimeEnvironment.getApplication()).apply {
            setCurrentSchoolId(1001)
            setCurrentUserId(11)
        }
    }

    @After
    fun stopKoinAfterTest() {
        stopKoin()
        closeDatabase()
    }

    /**
     * Ada's thumbnail carries an Expires parameter, while Bo's thumbnail is empty.
     */
    private val list = """{"list":[
        {"id":5,"etag":"a1","name":"Ada","thumbnail":"http://127.0.0.1/files/5.jpg?Expires=1900000000"},
        {"id":6,"etag":"b1","name":"Bo","thumbnail":""}]}"""

    /** The sync stores the server's child list; the care diary and the pickers read the children back. */
    @Test
    fun theChildListFromTheServerIsWhatTheScreensRead() = runBlocking {
        val children = GlobalContext.get().get<ChildRepository>()

        // The first parse stores the list and reports true.
        assertTrue(children.parseChildList(list))
        // The same list again reports false.
        assertFalse(children.parseChildList(list))
        // A new etag for Bo alone is enough to report a change again.
        assertTrue(children.parseChildList(list.replace("\"b1\"", "\"b2\"")))

        val visible = children.getVisibleChildren(1001, 11)
        assertEquals(listOf(5, 6), visible.map { it.childId }.sorted())
        val ada = children.getChild(1001, 11, 5)
        // childObject is stored with quotes escaped, so it is unescaped before being parsed as
        // JSON.
        assertEquals("Ada", JSONObject(AppUtils.unescapeQuotes(ada.childObject)).getString("name"))
        // expires is taken from the thumbnail's Expires parameter.
        assertEquals(1900000000, ada.expires)
        assertEquals("b2", children.getChild(1001, 11, 6).etag)
    }

    /** A child group is found by school, user and group id, and its id by its list of children. */
    @Test
    fun aChildGroupIsReadBackByItsIdAndItsChildren() = runBlocking {
        val groups = GlobalContext.get().get<ChildGroupRepository>()

        // count is the group id that getChildGroup looks up, and note holds the children.
        groups.insertChildGroup(UserRecord().apply { schoolId = 1001; userId = 11; count = 3; label = "Robins"; note = "[5,6]" })
        groups.insertChildGroup(UserRecord().apply { schoolId = 1001; userId = 11; count = 4; label = "Wrens"; note = "[7]" })

        assertEquals("Robins", groups.getChildGroup(1001, 11, 3).label)
        // Looking up by the children list "[7]" returns the Wrens' count, 4.
        assertEquals(4, groups.getVisibleChildGroupCount(1001, 11, "[7]"))
        // With counts 3 and 4 stored, getChildGroupCount is expected to return 4.
        assertEquals(4, groups.getChildGroupCount())
        assertEquals(2, groups.getVisibleChildGroups(1001, 11).size)

        val wrens = groups.getChildGroup(1001, 11, 4).apply { label = "Wrens and Owls" }
        groups.updateChildGroup(wrens)
        assertEquals("Wrens and Owls", groups.getChildGroup(1001, 11, 4).label)
    }
}
