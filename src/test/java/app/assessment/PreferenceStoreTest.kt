/*
 * Robolectric tests that write preferences through one instance and read them through another, so
 * a value passes only if it reaches the shared storage. storeAuthentication repeats the login
 * writes and starts several tests; the last three check what resetSessionState, resetMainState and
 * clearAll remove and what they keep. Many values travel under setter names unrelated to their
 * content, so a test passes only when writer and reader use the same pair of names.
 */
package app.assessment

import android.app.Application
import com.weltalia.tapestryandroid.objects.Authentication
import com.weltalia.tapestryandroid.objects.CurrentUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each test writes a value the way its writer does (the member and class the writer uses) and
 * reads it the way its reader does, through a new AppPreferences or PreferencesViewModel.
 */
@RunWith(RobolectricTestRunner::class)
class PreferenceStoreTest {

    /** App starts Koin in every test's Application; the next test's App starts it again. */
    @After
    fun stopKoinAfterTest() {
        stopKoin()
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun newPreferences() = AppPreferences(app)

    private fun newViewModel() = PreferencesViewModel(app)

    /**
     * Fixed login data; school 3 and user 12 differ, so swapping school and user would fail the
     * checks.
     */
    private val authentication = Authentication(
        schoolId = 3, schoolUrlName = "oak-school", schoolName = "Oak School", schoolLogo = "",
        userId = 12, status = 1, date = "2024-05-01", apiURL = "http://127.0.0.1:8080/api/2",
        apiKey = "key-1", apiUploadKey = "upload-1", sessionCookie = "sid=abc"
    )

    /** What AuthSessionHost.storeAuthentication writes after a login. */
    private fun storeAuthentication(preferences: AppPreferences) {
        preferences.setCurrentSessionToken(authentication)
        preferences.setServerUrl(authentication.apiURL)
        // Authentication's maxValue carries the school id and minValue the user id: the reads
        // below get 3 and 12 back.
        preferences.setCurrentSchoolId(authentication.maxValue)
        preferences.setCurrentUserId(authentication.minValue)
        // The API key goes through setSearchText, the upload key through setCurrentApiKey and the
        // cookie through setGalleryBrowser; readers must use the matching getters.
        preferences.setSearchText(authentication.apiKey)
        preferences.setCurrentApiKey(authentication.apiUploadKey)
        preferences.setGalleryBrowser(authentication.sessionCookie)
    }

    @Test
    fun loginWritesWhatTheApiClassesAndScreensRead() {
        storeAuthentication(newPreferences())

        val api = newPreferences()
        assertEquals("http://127.0.0.1:8080/api/2", api.getServerUrl())
        assertEquals(12, api.getCurrentUserId())
        assertEquals(3, api.getCurrentSchoolId())
        assertEquals("key-1", api.getSearchText())
        assertEquals("upload-1", api.getCurrentApiKey())
        assertEquals("sid=abc", api.getGalleryBrowser())
        // The whole Authentication object comes back from storage, not only the values stored
        // beside it.
        assertEquals("upload-1", api.getCurrentSessionToken().apiUploadKey)

        // PreferencesViewModel reads the same store as AppPreferences, so login values reach the
        // screens without a second write.
        val screen = newViewModel()
        assertEquals("oak-school", screen.currentSessionToken.schoolUrlName)
        assertEquals("http://127.0.0.1:8080/api/2", screen.serverUrl)
        assertEquals("sid=abc", screen.galleryBrowser)
    }

    @Test
    fun theTemporaryUserIdentifierCarriesSchoolAndUserInTheirPlaces() {
        storeAuthentication(newPreferences())

        val identifier = newViewModel().getTemporaryUserIdentifier()
        // maxValue is the school (3) and minValue the user (12), the same order Authentication
        // uses.
        assertEquals(3, identifier.maxValue)
        assertEquals(12, identifier.minValue)
    }

    @Test
    fun aCookieSavedFromAResponseIsSentWithTheNextRequest() {
        newPreferences().setGalleryBrowser("sid=next")

        assertEquals("sid=next", newPreferences().getGalleryBrowser())
        assertEquals("sid=next", newViewModel().galleryBrowser)
    }

    @Test
    fun theCurrentUserStoredAtLoginReachesTheScreens() {
        newPreferences().setCurrentUserObject(CurrentUser(id = 12, name = "Ann", thumbnail = "", etag = "e1", maxVideoLength = 60))

        val user = newViewModel().currentUserObject
        assertEquals("Ann", user.name)
        // Fields beyond the name, such as maxVideoLength 60, also survive the round trip.
        assertEquals(60, user.maxVideoLength)
    }

    @Test
    fun aCareDiaryNotificationRoutesToTheCareDiaryScreen() {
        // NotificationsActivity
        val notifications = newViewModel()
        notifications.setCurrentTab("ValdeLor")
        notifications.setDbVersion(2)
        notifications.setVisibleFlagsCount(42)
        notifications.setPreviousAppVersion("2024-05-01")

        // ValdeLorActivity
        val careDiary = newViewModel()
        assertEquals("ValdeLor", careDiary.getCurrentTab())
        assertEquals(2, careDiary.getDbVersion())
        assertEquals(42, careDiary.getVisibleFlagsCount())
        assertEquals("2024-05-01", careDiary.getPreviousAppVersion())
    }

    @Test
    fun aMessagingNotificationOpensItsConversation() {
        // The conversation link is stored as currentApiUploadKey.
        newViewModel().setCurrentApiUploadKey("http://127.0.0.1:8080/s/oak-school/messaging/conversation/5")

        assertEquals("http://127.0.0.1:8080/s/oak-school/messaging/conversation/5", newViewModel().currentApiUploadKey)
    }

    @Test
    fun careDiaryTokensFetchedBySyncAreSentByTheCareDiaryRequests() {
        // UploadManager
        val sync = newPreferences()
        // Four values from the sync pass, two token texts and two millisecond counts, each read
        // back through its own getter.
        sync.setPushToken("read-token")
        sync.setReceived429(5_000L)
        sync.setReadValdeLorToken("write-token")
        sync.setWriteValdeLorExpiry(6_000L)

        // the care diary requests and UploadManager's next pass
        val requests = newPreferences()
        assertEquals("read-token", requests.getPushToken())
        assertEquals(5_000L, requests.getReceived429())
        assertEquals("write-token", requests.getReadValdeLorToken())
        assertEquals(6_000L, requests.getWriteValdeLorExpiry())
    }

    @Test
    fun theSavedEmailFillsTheLoginForm() {
        // SaveEmailActivity
        newViewModel().setSavedEmail("ann@example.org")

        // LoginViewModel
        assertEquals("ann@example.org", newPreferences().getSavedEmail())
    }

    @Test
    fun assessmentsAndFlagsPickedAreReadByTheObservationForm() {
        // AssessmentPickerActivity
        val picker = newViewModel()
        // Picked assessment and flag ids are stored as JSON array text, not as lists, and readers
        // get that exact text back.
        picker.setAppName("[\"12\",\"40\"]")
        picker.setValdeLorCalendar("[\"7\"]")

        // ReferenceViewModel and NewObservationActivity
        assertEquals("[\"12\",\"40\"]", newPreferences().appName)
        assertEquals("[\"7\"]", newViewModel().getValdeLorCalendar())
    }

    @Test
    fun thePackageNameStoredAtStartIsWhatTheLockScreenChecks() {
        // StartupViewModel
        newPreferences().setSessionToken(app.packageName)

        // LockScreenActivity
        assertEquals(app.packageName, newPreferences().getSessionToken())
    }

    @Test
    fun anUnauthorisedResponseSendsTheScreensToTheLockScreenOnce() {
        // the network classes on a 401
        newPreferences().setReceived401(true)

        // ValdeLorActivity, MessagingActivity, RegisterActivity, UserSettingsActivity
        val screen = newViewModel()
        assertTrue(screen.received401)
        // Setting received401 to false through the view model clears it for every later reader,
        // which is what limits the redirect to one per 401.
        screen.received401 = false
        assertFalse(newPreferences().getReceived401())
    }

    @Test
    fun loginSetUpStepsAreSeenByTheLoginScreen() {
        // LoginViewModel's set-up steps
        val login = newPreferences()
        login.setReferenceMaterialUpdated(true)
        login.setReferenceMaterialUpdate2(true)

        // LoginActivity
        val screen = newViewModel()
        // Only the two steps set here read true; Created and Update3 keep their default of false.
        assertFalse(screen.getReferenceMaterialCreated())
        assertTrue(screen.getReferenceMaterialUpdated())
        assertTrue(screen.getReferenceMaterialUpdate2())
        assertFalse(screen.getReferenceMaterialUpdate3())
    }

    @Test
    fun theSessionResetClearsTheSessionValues() {
        val preferences = newPreferences()
        storeAuthentication(preferences)
        preferences.setCurrentUserObject(CurrentUser(id = 12, name = "Ann", thumbnail = "", etag = "e1"))
        preferences.setPushToken("read-token")

        // AuthSessionHost when another account signs in
        preferences.resetSessionState()

        val after = newPreferences()
        // After resetSessionState the token, user object and API key read null, the text values
        // read empty, the user id reads 0 and the school id reads -1.
        assertNull(after.getCurrentSessionToken())
        assertNull(after.getCurrentUserObject())
        assertNull(after.getCurrentApiKey())
        assertEquals("", after.getSearchText())
        assertEquals("", after.getGalleryBrowser())
        assertEquals("", after.getPushToken())
        assertEquals(0, after.getCurrentUserId())
        assertEquals(-1, after.getCurrentSchoolId())
    }

    @Test
    fun theStartResetClearsTheRoutingStateButKeepsTheSession() {
        val preferences = newPreferences()
        storeAuthentication(preferences)
        preferences.setCurrentTab("ValdeLor")
        preferences.setDbVersion(2)
        preferences.setPreviousAppVersion("2024-05-01")

        // StartupViewModel
        preferences.resetMainState()

        val after = newViewModel()
        // resetMainState puts the tab back to "Main" and clears the version and date, while the
        // login's upload key and user id 12 remain.
        assertEquals("Main", after.getCurrentTab())
        assertEquals(0, after.getDbVersion())
        assertEquals("", after.getPreviousAppVersion())
        assertEquals("upload-1", after.currentSessionToken.apiUploadKey)
        assertEquals(12, after.currentUserId)
    }

    @Test
    fun clearingBeforeASignInKeepsTheSavedEmail() {
        val preferences = newPreferences()
        storeAuthentication(preferences)
        preferences.setSavedEmail("ann@example.org")

        // LoginViewModel.signIn
        preferences.clearAll()

        // clearAll drops the session and resets the tab to "Main", yet keeps the saved email.
        val after = newPreferences()
        assertNull(after.getCurrentSessionToken())
        assertEquals("Main", after.getCurrentTab())
        assertEquals("ann@example.org", after.getSavedEmail())
    }
}
