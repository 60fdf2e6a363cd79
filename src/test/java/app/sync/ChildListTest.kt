/*
 * Signs in, asks ChildrenMasterViewModel to fetch the children, and checks that all three reach
 * both the database and the saved author list. It then checks that ChildSelectViewModel lists them
 * by name. Each step waits through StandIn.await, which runs the main looper until a value
 * arrives.
 */
package app.sync

import app.assessment.AppPreferences
import app.repository.ChildRepository
import app.viewmodel3.ChildSelectViewModel
import app.viewmodel3.ChildrenMasterViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The children list: ChildrenMasterViewModel and ChildSelectViewModel over ChildRepository, NetworkApiImpl and ChildApi. */
@RunWith(RobolectricTestRunner::class)
class ChildListTest {

    @Before
    fun startStandIn() = StandIn.start()

    @After
    fun stopKoinAfterTest() {
        StandIn.stop()
        stopKoin()
    }

    @Test
    fun theChildListIsStoredAndThePickerShowsIt() {
        StandIn.signIn()
        val master = StandIn.koin<ChildrenMasterViewModel>()
        master.fetchChildren()
        // loadingData must be true, not just non-null, before the stored list is read.
        StandIn.await { master.loadingData.value?.takeIf { it } }

        // The repository call is suspend, so it runs through StandIn.call.
        val stored = StandIn.call { StandIn.koin<ChildRepository>().getVisibleChildren(1001, 11) }
        assertEquals(listOf(501, 502, 503), stored.map { it.childId }.sorted())
        assertEquals(listOf(501, 502, 503), AppPreferences().currentAuthorList.list.map { it.id }.sorted())

        val picker = StandIn.koin<ChildSelectViewModel>()
        // An empty search with showAll lists every child, expected in the order Leo, Maya, Oliver.
        picker.search("", showAll = true)
        val shown = StandIn.await { picker.getChildren().value }
        assertEquals(listOf("Leo Brown", "Maya Jones", "Oliver Smith"), shown.map { "${it.firstName} ${it.lastName}" })
    }
}
