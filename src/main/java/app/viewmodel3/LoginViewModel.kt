package app.viewmodel3

import com.weltalia.tapestryandroid.AuthenticationResult
import com.weltalia.tapestryandroid.objects.Authentication
import android.util.Log

class LoginViewModel() : ViewModel() {

    /**
     * Any exception from the lookup or the delete is swallowed, so the caller cannot tell whether
     * the session was removed.
     */
    private suspend fun saveAuthenticationAction(authentication: Authentication) {
        try {

            // maxValue goes first and minValue second, the same order the queue queries below use.
            val session = getLockScreenDao().getSessionsByIds(
                authentication.maxValue,
                authentication.minValue
            )
            getLockScreenDao().deleteSession(session)

        } catch (exception: Exception) {
            // Failures are ignored
        }
    }

    /**
     * The result must be a SessionCreated; any other subtype makes the cast throw.
     */
    private suspend fun sessionCreatedHandler(result: AuthenticationResult) {
        val authentication =
            (result as AuthenticationResult.SessionCreated).authentication
        storeAuthentication(authentication)
    }

    private suspend fun syncCollectionsAction(authentication: Authentication) {
        val minValue = authentication.minValue
        val maxValue = authentication.maxValue

        // Clear the enrolled flag on queued items of target type 7
        getQueuedObservationsRepository()
            .getQueuedObservationsPage(maxValue, minValue, 7)
            .forEach {
                // Each item is removed, changed and inserted again rather than updated in place.
                getQueuedObservationsRepository()
                    .deleteQueuedObservations(it)
                it.enrolled = 0
                getQueuedObservationsRepository().insertQueuedObservations(it)
            }
        getQueuedUpdatesRepository()
            .getAllQueuedUpdates(maxValue, minValue, 7)
            .forEach {
                getQueuedUpdatesRepository().deleteQueuedUpdateEntry(it)
                it.count = 0
                getQueuedUpdatesRepository().insertQueuedUpdate(it)
            }
        // Clear the enrolled flag on queued items of target type 6
        getQueuedObservationsRepository()
            .getQueuedObservationsPage(maxValue, minValue, 6)
            .forEach {
                getQueuedObservationsRepository()
                    .deleteQueuedObservations(it)
                it.enrolled = 0
                getQueuedObservationsRepository().insertQueuedObservations(it)
            }
        getQueuedUpdatesRepository()
            .getAllQueuedUpdates(maxValue, minValue, 6)
            .forEach {
                getQueuedUpdatesRepository().deleteQueuedUpdateEntry(it)
                it.count = 0
                getQueuedUpdatesRepository().insertQueuedUpdate(it)
            }

        // Queued updates of target type 16 get a count of 10
        getQueuedUpdatesRepository()
            .getAllQueuedUpdates(maxValue, minValue, 16)
            .forEach {
                getQueuedUpdatesRepository().deleteQueuedUpdateEntry(it)
                it.count = 10
                getQueuedUpdatesRepository().insertQueuedUpdate(it)
            }

        // This runs only after all three passes finish; nothing here catches, so an exception in
        // any pass skips it.
        onMultiFactorRequired(authentication)
    }

    private suspend fun loadDocumentsAction() {
        try {
            /// Insert labels
            getReferenceMaterialRepository().getReferenceItemLabels(521)
                .forEach { label ->
                    getReferenceMaterialRepository().insertReferenceItemLabel(
                        label
                    )
                }
            /// Insert Ref Item 1
            val refItem1 =
                getReferenceMaterialRepository().getReferenceItem(521)
            getReferenceMaterialRepository().insertReferenceItem(refItem1)
            // Update pdf to remote resources
            val refItem3 =
                getReferenceMaterialRepository().getReferenceItem(490)
            // loadPdfAction also rewrites item 490 with a different URL, so whichever runs last
            // sets it.
            refItem3.url =
                "https://ican.org.uk/media/3224/tct_univspeak_0-5_update.pdf"
            refItem3.urlType = "external_pdf"
            getReferenceMaterialRepository().saveReferenceItem(refItem3)
            // Update link
            val refItem2 =
                getReferenceMaterialRepository().getReferenceItem(515)
            refItem2.url =
                "https://my.chartered.college/impact_article/foundations-for-learning-guided-play-for-early-years-maths-education/"
            refItem2.urlType = "external_link"
            getReferenceMaterialRepository().saveReferenceItem(refItem2)

            // The flag is set only after every write succeeds; on any throwable it stays unset and
            // checkSavedSession is skipped.
            getPreferences().setReferenceMaterialUpdate2(true)

            checkSavedSession()

        } catch (throwable: Throwable) {
            Log.d(
                "LVM",
                "Throwable: " +
                        throwable.message
            )
        }
    }

    private suspend fun loadPdfAction() {
        try {
            // Update pdf to remote resources
            val refItem3 =
                getReferenceMaterialRepository().getReferenceItem(490)
            refItem3.url =
                "https://speechandlanguage.org.uk/media/3224/tct_univspeak_0-5_update.pdf"
            refItem3.urlType = "external_pdf"
            getReferenceMaterialRepository().saveReferenceItem(refItem3)

            // Set only after item 490 is saved; on failure neither this flag nor resetState is
            // reached.
            getPreferences().setReferenceMaterialUpdate3(true)

            this.resetState()

        } catch (throwable: Throwable) {
            Log.d(
                "LVM",
                "Throwable: " +
                        throwable.message
            )
        }
    }
}
