/*
 * Reads the school's configuration from the network and keeps per-user permissions in the local
 * database. Each database operation rethrows its failure as its own exception type for fetch,
 * insert or update, so callers can tell which step failed.
 */
package app.days.repository

import app.valdelor.api.ConfigurationSource
import app.comment.dao.PermissionDao
import app.model3.DbPermissions
import org.json.JSONObject

class PermissionsRepository(
    private val network: ConfigurationSource,
    private val daoPermissions: PermissionDao
) {

    /**
     * The school's care-diary configuration: permissions and options. A failed request comes back
     * as a failure.
     */
    suspend fun fetchPermissions(): Result<JSONObject> {
        // A result that is not a JSONObject also ends up as a failure, because the cast's
        // ClassCastException is caught by runCatching.
        return runCatching { network.fetchConfiguration().getOrThrow() as JSONObject }
    }

    suspend fun getPermissions(schoolId: Int, userId: Int): DbPermissions {
        try {
            // A missing row yields a fresh default DbPermissions, which is returned without being
            // stored.
            return daoPermissions.getBySchoolAndUser(schoolId, userId) ?: DbPermissions()
        } catch (throwable: Throwable) {
            throw PermissionsFetchException("Unable to get Permissions", throwable)
        }
    }

    suspend fun insertPermissions(permissions: DbPermissions) {
        try {
            daoPermissions.insert(permissions)
        } catch(throwable: Throwable) {
            throw PermissionsInsertException("Unable to insert Permissions", throwable)
        }
    }

    suspend fun updatePermissions(permissions: DbPermissions) {
        try {
            daoPermissions.update(permissions)
        } catch (throwable: Throwable) {
            throw PermissionsUpdateException("Unable to update Permissions", throwable)
        }
    }
}
