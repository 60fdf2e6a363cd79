/*
 * Tests the feature flag, filter, child filter and recent filter repositories from the App's Koin
 * graph, each against a fresh database that is closed after the test along with Koin. Flags are
 * written, read back as a name-to-value map and wiped all at once. Filters are stored per school
 * and user, and a getter for a missing pair returns an object with id 0 rather than null. Recent
 * filters are kept in insertion order, and the tests select, reset and delete them through update
 * and delete calls on the returned rows.
 */
package app.repository

import app.di.closeDatabase
import app.di.freshDatabase
import app.model2.ChildFilter
import app.model2.DbFilters
import app.model2.DbRecentFilters
import app.model2.FeatureFlag
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * db_feature_flags, db_filters, db_child_filters and db_recent_filters, through the repositories
 * the App's Koin graph builds.
 */
@RunWith(RobolectricTestRunner::class)
class FlagAndFilterStoreTest {

    @Before
    fun openDatabase() {
        freshDatabase()
    }

    @After
    fun stopKoinAfterTest() {
        stopKoin()
        closeDatabase()
    }

    /** The start-up screen wipes the flags and writes them again; the screens read what it wrote. */
    @Test
    fun featureFlagsWrittenAtStartAreReadBackAndWipedAtTheNextStart() = runBlocking {
        val flags = GlobalContext.get().get<FeatureFlagsRepository>()

        // enable is an int, with 1 for on and 0 for off.
        flags.insertFeatureFlags(FeatureFlag().apply { featureName = "careDiary"; enable = 1 })
        flags.insertFeatureFlags(FeatureFlag().apply { featureName = "messaging"; enable = 0 })

        // Mapping by name checks each flag's own value, not only the count.
        assertEquals(mapOf("careDiary" to 1, "messaging" to 0), flags.getFeatureFlags().associate { it.featureName to it.enable })
        assertEquals(2, flags.getFeatureFlags().size)

        // The wipe takes every row, with no school or user key.
        flags.deleteFeatureFlags()
        assertTrue(flags.getFeatureFlags().isEmpty())
    }

    /** The observation filter and the children filter are kept per school and user until deleted. */
    @Test
    fun savedFiltersAreReadBackForTheirSchoolAndUser() = runBlocking {
        val filters = GlobalContext.get().get<FiltersRepository>()
        val childFilters = GlobalContext.get().get<ChildFilterRepository>()

        // The filter and the child filter share school 1001 and user 11.
        filters.insertFilter(DbFilters().apply { schoolId = 1001; userId = 11; filterObject = "{\"children\":[5]}" })
        childFilters.insertChildFilter(ChildFilter().apply { schoolId = 1001; userId = 11; filterObject = "{\"group\":3}" })

        assertEquals("{\"children\":[5]}", filters.getFilters(1001, 11).filterObject)
        assertEquals("{\"group\":3}", childFilters.getVisibleChildFilters(1001, 11).filterObject)
        // Another user gets a default object with id 0, not null.
        assertEquals(0, filters.getFilters(1001, 12).id)

        filters.deleteFilters(1001, 11)
        childFilters.deleteChildFilters(1001, 11)
        // After deletion, both getters fall back to defaults whose id or rowId is 0.
        assertEquals(0, filters.getFilters(1001, 11).id)
        assertEquals(0, childFilters.getVisibleChildFilters(1001, 11).rowId)
    }

    /** Recent filters are listed, the chosen one is selected, the selection is reset, and one is deleted. */
    @Test
    fun recentFiltersAreListedSelectedResetAndDeleted() = runBlocking {
        val recent = GlobalContext.get().get<RecentFiltersRepository>()

        recent.insertRecentFilter(DbRecentFilters().apply { schoolId = 1001; userId = 11; readableFilter = "Ada"; rawFilter = "c=5" })
        recent.insertRecentFilter(DbRecentFilters().apply { schoolId = 1001; userId = 11; readableFilter = "Bo"; rawFilter = "c=6" })
        // The list keeps insertion order, so Ada comes before Bo.
        assertEquals(listOf("Ada", "Bo"), recent.getAllRecentFilters(1001, 11).map { it.readableFilter })

        // last() is Bo; the selected flag reaches the database only through updateRecentFilter.
        val bo = recent.getAllRecentFilters(1001, 11).last().apply { selected = true }
        recent.updateRecentFilter(bo)
        assertEquals(listOf("c=6"), recent.getSelectedRecentFilters(1001, 11).map { it.rawFilter })

        // Reset clears the selection for this school and user.
        recent.resetRecentFilterSelection(1001, 11)
        assertTrue(recent.getSelectedRecentFilters(1001, 11).isEmpty())

        // first() is Ada, so only Bo remains.
        recent.deleteRecentFilter(recent.getAllRecentFilters(1001, 11).first())
        assertEquals(listOf("Bo"), recent.getAllRecentFilters(1001, 11).map { it.readableFilter })
    }
}
