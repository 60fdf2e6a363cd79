/*
 * Backs the support request screen. Typed text arrives through updateSubject and updateDetails,
 * and each button press changes one of four boolean StateFlows the screen can watch to show or
 * hide a dialog or to leave. submitClicked checks the text, then asks for confirmation. On a
 * confirmed press it writes a Fault on the IO dispatcher and then raises exitFlag. finishRequested
 * is set only in init, when there is no current user or school.
 */
package app.children

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils2
import app.di.CoroutineDispatchers
import app.di.DefaultDispatcherProvider
import app.model2.Fault
import app.repository.FaultRepository
import com.weltalia.tapestryandroid.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The support request form: a confirmed request is stored as a fault, which the sync sends to the
 * server later.
 */
class FaultViewModel(
    private val sharedState: AppPreferences,
    private val faultRepository: FaultRepository,
    private val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()
) : ViewModel() {
    /**
     * Each pair keeps the MutableStateFlow private and exposes a read-only StateFlow. A StateFlow
     * drops a value equal to its current one, so the dismiss calls reset the flag to false; a
     * later true can then show the same dialog again.
     */
    private val cancelState = MutableStateFlow(false)
    val cancelFlag: StateFlow<Boolean> = cancelState.asStateFlow()
    private val submitState = MutableStateFlow(false)
    val submitFlag: StateFlow<Boolean> = submitState.asStateFlow()
    private val invalidState = MutableStateFlow(false)
    val invalidFlag: StateFlow<Boolean> = invalidState.asStateFlow()
    private val exitState = MutableStateFlow(false)
    val exitFlag: StateFlow<Boolean> = exitState.asStateFlow()
    private val finishLiveData = MutableLiveData<Boolean>()

    private var subject = ""
    private var details = ""

    init {
        // Without a signed-in user there is nobody to send the request for.
        if (sharedState.currentUserId == null || sharedState.currentSchoolId == null) {
            finishLiveData.value = true
        }
    }

    fun currentSubject(): String = subject

    fun updateSubject(text: String) {
        subject = text
    }

    fun updateDetails(text: String) {
        details = text
    }

    /**
     * The first press asks for confirmation; the confirmed press stores the request.
     */
    fun submitClicked(confirmed: Boolean = false) {
        // isBlank counts whitespace as empty. A subject of three spaces raises invalidFlag, even
        // on a confirmed press.
        if (subject.isBlank() || details.isBlank()) {
            invalidState.value = true
            return
        }
        if (!confirmed) {
            submitState.value = true
            return
        }
        submitState.value = false
        // subject and details are read inside the coroutine when the Fault is built. The !! throw
        // if either id is null at that moment. exitFlag is raised only after insertFault returns.
        viewModelScope.launch(dispatchers.io()) {
            faultRepository.insertFault(
                Fault(0, sharedState.currentSchoolId!!, sharedState.currentUserId!!, subject, details, 0)
            )
            exitState.value = true
        }
    }

    fun submitDialogDismiss() {
        submitState.value = false
    }

    fun cancelClicked() {
        cancelState.value = true
    }

    fun cancelDialogDismiss() {
        cancelState.value = false
    }

    fun invalidDialogDismiss() {
        invalidState.value = false
    }

    fun exitMessage(): String = AppUtils2.getFormattedString(R.string.support_request_sent)

    fun finishRequested(): LiveData<Boolean> = finishLiveData
}
