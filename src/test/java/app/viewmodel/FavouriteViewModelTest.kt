package app.viewmodel

import android.os.Looper
import app.di.TapestryDatabaseProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavouriteViewModelTest {

    /** App starts Koin in every test's Application; the next test's App starts it again. */
    @After
    fun stopKoinAfterTest() {
        stopKoin()
    }

    /** Idles the main looper, where the view model's launches resume, until the condition holds. */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * The picker's star: the favourite looked up for the current user and school is saved, then
     * looked up again and deleted. The stored rows are read back from the app's database.
     */
    @Test
    fun saveFavouriteStoresTheAssessmentAndDeleteFavouriteRemovesIt() {
        val viewModel = GlobalContext.get().get<FavouriteViewModel>()
        val favourites = TapestryDatabaseProvider.getDatabase().assessmentRepository()
        // The ids in the order AssessmentPickerActivity passes them (current user, current school).
        val childId = 31
        val groupId = 3001
        val stored = { runBlocking { favourites.getBySchoolAndUser(childId, groupId) }.map { it.assessmentId } }

        val favourite = viewModel.getFavouriteAssessment(childId, groupId, "EYFS-MA-1")
        assertEquals("", favourite.assessmentId)
        favourite.schoolId = childId
        favourite.userId = groupId
        favourite.assessmentId = "EYFS-MA-1"
        viewModel.saveFavourite(favourite)
        waitUntil { stored().isNotEmpty() }
        assertEquals(listOf("EYFS-MA-1"), stored())
        assertEquals("EYFS-MA-1", viewModel.getFavouriteAssessment(childId, groupId, "EYFS-MA-1").assessmentId)

        viewModel.deleteFavourite(viewModel.getFavouriteAssessment(childId, groupId, "EYFS-MA-1"))
        waitUntil { stored().isEmpty() }
        assertEquals(emptyList<String>(), stored())
    }
}
