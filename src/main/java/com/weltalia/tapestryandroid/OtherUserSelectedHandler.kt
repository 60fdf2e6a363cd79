package com.weltalia.tapestryandroid

import com.weltalia.tapestryandroid.objects.OtherUser

class OtherUserSelectedHandler(
    private val activity: LockScreenActivity
) : (OtherUser) -> Unit {
    override fun invoke(otherUser: OtherUser) {
        handleOtherUser(otherUser)
    }

    fun handleOtherUser(otherUser: OtherUser) {
        // Hands the user to the held activity. The handler keeps no other state.
        activity.onOtherUserSelected(otherUser)
    }
}
