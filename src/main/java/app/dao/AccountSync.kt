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
        // An existing account keeps its other fields. Only canSavePINForOfflineUseUntil is
        // refreshed, and a null from authentication is stored as an empty string.
        if (existing != null) {
            existing.canSavePINForOfflineUseUntil = authentication.canSavePINForOfflineUseUntil ?: ""
            updateAccount(existing)
            return
        }
        // Otherwise a new account is built for this school and user, with id zero so that a new
        // id is given.
        val account = AccountItem()
        account.schoolId = authentication.maxValue
        account.userId = authentication.minValue
        account.id = 0
        val canSaveUntil = authentication.canSavePINForOfflineUseUntil
        account.canSavePINForOfflineUseUntil = canSaveUntil ?: ""
        insertAccount(account)
    }

    suspend fun insertAccount(account: AccountItem)

    suspend fun updateAccount(account: AccountItem)

    suspend fun countAccounts() {
        for (account in fetchAccounts()) {
            syncAccount(account)
        }
    }

    suspend fun fetchAccounts(): List<AccountItem>

    // Runs DELETE.
    suspend fun syncAccount(account: AccountItem)
}
