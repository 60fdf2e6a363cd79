/*
 * Loads the children awaiting verification, remembers which one the user picked, and sends check
 * or remove requests for that child through ChildRepository. UI state is held in private
 * MutableStateFlows exposed read-only, while the selection and navigation signals use LiveData.
 * init calls fetchChildrenToVerify, which parses the JSON reply into ChildLoginState entries.
 * selectChild or startRemoveChild stores childId, name and attempts, and checkVerificationStatus
 * and removeChild later read that childId, so a selection has to come first. After each successful
 * reply, allVerified is recomputed from the list.
 */
package app.children

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.assessment.AppPreferences
import app.assessment.AppUtils
import app.di.CoroutineDispatchers
import app.di.DefaultDispatcherProvider
import app.model.ChildLoginState
import app.repository.ChildRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class ChildVerificationViewModel(
    private val sharedState: AppPreferences,
    private val childRepository: ChildRepository,
    private val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()) : ViewModel() {

    /**
     * Filled by fetchChildrenToVerify. checkVerificationStatus replaces it with a filtered copy,
     * while removeChild edits entries in place, so in that case the flow keeps holding the same
     * list object.
     */
    private val _childrenToVerify = MutableStateFlow<MutableList<ChildLoginState>>(arrayListOf())
    val childrenToVerifyFlow = _childrenToVerify.asStateFlow()

    private val _showConfirm = MutableStateFlow(false)
    val showConfirmFlow = _showConfirm.asStateFlow()

    private val _showRetry = MutableStateFlow(false)
    val showRetryFlow = _showRetry.asStateFlow()

    private val _childSelected = MutableStateFlow(false)
    val childSelectedFlow = _childSelected.asStateFlow()

    private val _removeMode = MutableStateFlow(false)
    val removeModeFlow = _removeMode.asStateFlow()

    private val _allVerified = MutableStateFlow(false)
    val allVerifiedFlow = _allVerified.asStateFlow()

    /**
     * Attempts left for the selected child. selectChild and startRemoveChild copy it in, and
     * removeChild lowers it by one when the server does not report success.
     */
    private val _remainingAttempts = MutableStateFlow(0)
    val remainingAttemptsFlow = _remainingAttempts.asStateFlow()

    private val _errorMessage = MutableStateFlow("")
    val errorMessageFlow = _errorMessage.asStateFlow()

    private val _childRemoved = MutableStateFlow(false)
    val childRemovedFlow = _childRemoved.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loadingFlow = _loading.asStateFlow()

    /**
     * Set to true by confirmAndNavigate and confirmRetry; nothing in this class sets them back to
     * false.
     */
    private val shouldNavigate = MutableLiveData<Boolean>()
    private val shouldNavigateRetry = MutableLiveData<Boolean>()

    /**
     * childId starts at 0 and childName at "" in init, so the !! reads in getChildIdValue,
     * getChildNameValue and the request methods do not throw before anything is selected.
     */
    private val childId = MutableLiveData<Int>()
    private val childName = MutableLiveData<String>()

    /**
     * Both indexes are stored one-based because the setters add 1, e.g. setCurrentChildIndex(0)
     * stores 1, so the default of 1 equals an input of 0. Only removeChild sends them.
     */
    private var currentChildIndex: Int = 1
    private var currentAttemptIndex: Int = 1

    init {
        _showConfirm.value = false
        _showRetry.value = false
        _childSelected.value = false
        childId.value = 0
        childName.value = ""
        _remainingAttempts.value = 0
        fetchChildrenToVerify()
    }

    fun setCurrentChildIndex(childIndex: Int) {
        currentChildIndex = childIndex + 1
    }

    fun fetchChildrenToVerify() {
        viewModelScope.launch(dispatchers.io()) {
            try {
                // Loading is raised inside the coroutine, so it turns true only once the launched
                // block starts.
                _loading.value = true

                val response = childRepository.fetchChildInfo()
                _loading.value = false

                if (response.success) {
                    // A successful reply with a null body throws here, and the catch turns that
                    // into the error message.
                    val jsonStr = response.response!!

                    val jsonObj = JSONObject(jsonStr)
                    val childrenToVerifyJsonArray = jsonObj.getJSONArray("childrenToVerify")
                    val childrenToVerify = ArrayList<ChildLoginState>()

                    // Every item must have childId, childFirstName and remainingAttempts. A
                    // missing key throws a JSONException, the list keeps its old value and the
                    // message is reported.
                    for (i in 0 until childrenToVerifyJsonArray.length()) {
                        val jsonItem = childrenToVerifyJsonArray.getJSONObject(i)

                        val state = ChildLoginState()
                        state.childId = jsonItem.getInt("childId")
                        state.childFirstName = jsonItem.getString("childFirstName")
                        state.remainingAttempts = jsonItem.getInt("remainingAttempts")

                        childrenToVerify.add(state)
                    }

                    // The list is replaced as a whole, e.g. a two-item array yields a two-entry
                    // list.
                    _childrenToVerify.value = childrenToVerify
                } else {
                    // 304: not modified
                    when (response.statusCode) {
                        0 -> {
                            // Status 0 stores the repository's child ids with their etags in the
                            // shared preferences and shows no error.
                            sharedState.currentAuthorList = childRepository.getChildIdsWithEtags()
                        }
                        304 -> { }
                        else -> {
                            _errorMessage.value = response.message ?: ""
                        }
                    }
                }
            } catch(ex: Throwable) {
                // Loading is cleared here too because the throw may happen before the reset after
                // the call.
                _loading.value = false
                _errorMessage.value = ex.localizedMessage ?: ""
            }
        }
    }

    fun getChildIdLiveData(): LiveData<Int> {
        return childId
    }

    fun getChildIdValue(): Int { return childId.value!! }

    fun getChildNameLiveData(): LiveData<String> {
        return childName
    }

    fun getChildNameValue(): String { return childName.value!! }

    fun getShouldNavigate() : LiveData<Boolean> {
        return shouldNavigate
    }

    fun getShouldNavigateRetry() : LiveData<Boolean> {
        return shouldNavigateRetry
    }

    fun setCurrentAttemptIndex(attemptIndex: Int) {
        currentAttemptIndex = attemptIndex + 1
    }

    fun clearErrorMessage() {
        _errorMessage.value = ""
    }

    /**
     * Clears the selected flag up front, then sends a test request (isTest = true, both indexes 0)
     * for the child in childId.
     */
    fun checkVerificationStatus() {
        _loading.value = true
        _childSelected.value = false

        // A missing user or school id is sent as 0.
        val currentParentId = sharedState.currentUserId ?: 0
        val currentSchoolId = sharedState.currentSchoolId ?: 0

        viewModelScope.launch(dispatchers.io()) {
            try {
                val response = childRepository.fetchChildrenRange(currentParentId, currentSchoolId, childId.value!!,
                    0, 0, isTest = true)
                _loading.value = false

                if (response.success) {
                    _errorMessage.value = ""

                    val jsonStr = response.response
                    // If the body is null or does not parse as JSON, the list stays as it is, but
                    // allVerified is still recomputed.
                    if (jsonStr != null && AppUtils.toJsonObject(jsonStr) != null) {

                        // first throws if the selected child is no longer in the list. The catch
                        // below turns that into the error message.
                        val removedChild = _childrenToVerify.value.first {
                            it.childId == childId.value
                        }

                        // The child is removed by reference (!==), so only that exact entry goes,
                        // even if another entry has the same id.
                        _childrenToVerify.value = _childrenToVerify.value.filter { it !== removedChild }.toMutableList()
                    }

                    // A child counts as done at -1 or 0 attempts. all on an empty list is true, so
                    // removing the last child sets allVerified.
                    _allVerified.value = _childrenToVerify.value.all {
                        it.remainingAttempts == -1 || it.remainingAttempts == 0
                    }
                } else {
                    when (response.statusCode) {
                        // Status 0 and 304 fail without showing any message.
                        0, 304 -> { }
                        else -> {
                            _errorMessage.value = response.message ?: ""
                        }
                    }
                }
            } catch(ex: Throwable) {
                _loading.value = false
                _errorMessage.value = ex.localizedMessage ?: ""
            }
        }
    }

    fun clearChildSelected() {
        _childSelected.value = false
    }

    fun confirmAndNavigate() {
        _showConfirm.value = false
        shouldNavigate.value = true
    }

    fun dismissConfirm() {
        _showConfirm.value = false
    }

    /**
     * Unlike startRemoveChild, this sets the selected flag and neither clears the error nor enters
     * remove mode.
     */
    fun selectChild(id: Int, childName: String, remaining: Int) {
        childId.value = id
        this.childName.value = childName
        _remainingAttempts.value = remaining
        _childSelected.value = true
    }

    fun isChildSelected(): Boolean {
        return  _childSelected.value
    }

    fun showConfirm() {
        _showConfirm.value = true
    }

    fun isConfirmShown(): Boolean {
        return _showConfirm.value
    }

    fun showRetry()  {
        _showRetry.value = true
    }

    fun isRetryShown(): Boolean {
        return _showRetry.value
    }

    /**
     * Prepares removeChild: it stores the child the same way selectChild does, clears any earlier
     * error and turns on remove mode.
     */
    fun startRemoveChild(id: Int, childName: String, remaining: Int) {
        childId.value = id
        this.childName.value = childName
        _remainingAttempts.value = remaining
        _errorMessage.value = ""
        _removeMode.value = true
    }

    fun isRemoveMode(): Boolean {
        return _removeMode.value
    }

    fun confirmRetry() {
        _showRetry.value = false
        shouldNavigateRetry.value = true
    }

    fun dismissRetry() {
        _showRetry.value = false
    }

    /**
     * Leaves remove mode; removeChild also leaves it by itself on success or when attempts reach
     * 0.
     */
    fun clearRemoveMode() {
        _errorMessage.value = ""
        _removeMode.value = false
    }

    /**
     * Sends a real request (isTest = false) with the one-based child and attempt indexes. A JSON
     * reply with success true marks the child as removed, and any other JSON reply uses up one
     * attempt.
     */
    fun removeChild(cId: Int, childName: String) {
        _loading.value = true

        val currentParentId = sharedState.currentUserId ?: 0
        val currentSchoolId  = sharedState.currentSchoolId ?: 0

        viewModelScope.launch(dispatchers.io()) {
            try {
                val response = childRepository.fetchChildrenRange(currentParentId, currentSchoolId, cId,
                    currentChildIndex, currentAttemptIndex, isTest = false)
                _loading.value = false

                if (response.success) {
                    _errorMessage.value = ""

                    val jsonStr = response.response
                    if (jsonStr != null) {
                        val jsonObj = AppUtils.toJsonObject(jsonStr)
                        if (jsonObj != null) {
                            // The child is looked up by the selected childId, not by cId. The two
                            // must refer to the same child, or first throws and the catch reports
                            // the error.
                            val selectedChildId = childId.value

                            // A reply without a "success" key is treated like false and takes the
                            // attempt branch.
                            if (jsonObj.has("success") && jsonObj.getBoolean("success")) {
                                val removedChild = _childrenToVerify.value.first {
                                    it.childId == selectedChildId
                                }

                                // -1 marks the child as removed, and allVerified counts it as
                                // done.
                                removedChild.remainingAttempts = -1
                                _removeMode.value = false
                            } else {
                                val verifiedChild = _childrenToVerify.value.first {
                                    it.childId == selectedChildId
                                }

                                // E.g. a child at 3 attempts drops to 2, and the separate
                                // selected-attempts flow drops by one as well. At 0, remove mode
                                // ends.
                                verifiedChild.remainingAttempts =
                                    verifiedChild.remainingAttempts - 1
                                _remainingAttempts.value = _remainingAttempts.value - 1
                                // Set only on this branch and never reset in this class.
                                _childRemoved.value = true

                                if (verifiedChild.remainingAttempts == 0) {
                                    _removeMode.value = false
                                }
                            }

                            // E.g. attempts of [-1, 0] make this true, while [-1, 2] make it
                            // false.
                            _allVerified.value = _childrenToVerify.value.all {
                                it.remainingAttempts == -1 || it.remainingAttempts == 0
                            }
                        }
                    }
                } else {
                    when (response.statusCode) {
                        // As in the other requests, status 0 and 304 are silent; any other failure
                        // shows the server message or an empty string.
                        0, 304 -> { }
                        else -> _errorMessage.value = response.message ?: ""
                    }
                }
            } catch(ex: Throwable) {
                // Loading is cleared here because the throw may come before the reset after the
                // request.
                _loading.value = false
                _errorMessage.value = ex.localizedMessage ?: ""
            }
        }
    }
}
