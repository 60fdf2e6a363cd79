package app.dao

import app.model2.AccountItem
import com.weltalia.tapestryandroid.objects.Authentication

interface AccountSync {
    suspend fun findAccount(maxValue: Int, minValue: Int): AccountItem?

    suspend fun ensureAccount(authentication: Authentication) {
        // The account is keyed by the maxValue and minValue pair.
        val maxValue = authentication.maxValue
        val minValue = authentication.minValue
        val existing = findAccount(maxValue, minValue)
        // An existing account keeps its other fields. Only canSavePinUntil is refreshed, and a
        // null from authentication is stored as an empty string.
        if (existing != null) {
            existing.canSavePinUntil = authentication.canSavePINForOfflineUseUntil ?: ""
            updateAccount(existing)
            return
        }
        // Otherwise a new account is built with rowId, userId and schoolId all set to zero.
        val account = AccountItem()
        account.maxValue = authentication.maxValue
        account.minValue = authentication.minValue
        account.rowId = 0
        account.userId = 0
        val canSaveUntil = authentication.canSavePINForOfflineUseUntil
        account.canSavePinUntil = canSaveUntil ?: ""
        account.schoolId = 0
        insertAccount(account)
    }

    suspend fun insertAccount(account: AccountItem)

    suspend fun updateAccount(account: AccountItem)

    suspend fun syncAllAccounts() {
        for (account in fetchAccounts()) {
            syncAccount(account)
        }
    }

    suspend fun fetchAccounts(): List<AccountItem>

    suspend fun syncAccount(account: AccountItem)
}
