package app.accident

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.assessment.AppUtils
import app.assessment.DateUtils
import app.days.repository.EntryRepository
import app.model.UserAccount
import kotlinx.coroutines.CoroutineScope
import java.util.Calendar
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Each nested class is a suspend callable that reads account and profile ids from shared state; a
 * null id throws a NullPointerException before any repository call.
 */
class JournalViewModel(app: Application) : AndroidViewModel(app) {
    private class ResultFilter(
        private val viewModel: JournalViewModel,
        private val entryType: Int
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val repo = viewModel.getEntriesRepository()
            val accountId = viewModel.getSharedState().getCurrentUserId()!!
            val personId = viewModel.getSharedState().getCurrentSchoolId()!!

            val existing = repo.getDistinctEntries(accountId, personId, entryType)
            // Seeds only when no entry of this type exists, so repeated calls never add a second
            // one.
            if (existing.isNotEmpty()) return

            val entry = repo.getEntryOrDefault(accountId, personId, entryType)
            entry.setRowId(0)
            entry.setSortOrder(4)
            repo.insertEntry(entry)
        }
    }

    private class AlbumPager(
        private val viewModel: JournalViewModel,
        private val personId: Int,
        private val offset: Int
    ) {
        private suspend fun drainEntries(
            repo: EntryRepository,
            accountId: Int,
            hostId: Int,
            limit: Int
        ): Boolean {
            val entries = repo.getDistinctEntries(accountId, hostId, personId, limit)
            if (entries.isEmpty()) return false

            repo.deleteEntriesByFilter(accountId, hostId, personId, offset, limit)

            // When exactly two entries come back, rows from offset 0 are also removed, not only
            // those from offset.
            if (entries.size == 2) {
                repo.deleteEntriesByFilter(accountId, hostId, personId, 0, limit)
            }
            return true
        }

        suspend operator fun invoke(scope: CoroutineScope) {
            val repo = viewModel.getEntriesRepository()
            val accountId = viewModel.getSharedState().getCurrentUserId()!!
            val hostId = viewModel.getSharedState().getCurrentSchoolId()!!

            val types = listOf(10, 4, 14, 19)
            var found = false

            // Every type is drained even after one succeeds; found only records whether any had
            // entries.
            for (type in types) {
                if (drainEntries(repo, accountId, hostId, type)) {
                    found = true
                }
            }

            // The default entry is touched only when all four types were empty.
            if (found) return

            val sentinel = repo.getEntryOrDefault(accountId, hostId, personId)
            // Stamps the current time as an ISO 8601 string.
            sentinel.setUpdatedAt(DateUtils.formatIso8601(Calendar.getInstance()))
            sentinel.setSortOrder(23)
            repo.updateEntry(sentinel)
        }
    }

    private class AlbumItemCollector(
        private val idList: List<Int>,
        private val viewModel: JournalViewModel,
        private val userId: Int,
        private val offset: Int,
        private val resultList: MutableList<UserAccount>
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            for (id in idList) {
                val remoteEntity = viewModel.getUsersRepository().getUser(userId, id, offset)
                // Users whose returned id differs from the requested one are skipped, so
                // resultList can be shorter than idList.
                if (remoteEntity.getId() == id) {
                    val meta = AppUtils.toJsonObject(AppUtils.unescapeQuotes(remoteEntity.getJson()))
                    val model = UserAccount()
                    model.setId(id)
                    // A null meta leaves name and thumbnail null; if meta lacks a key, org.json
                    // getString throws instead.
                    model.setName(meta?.getString("name"))
                    model.setThumbnail(meta?.getString("thumbnail"))
                    resultList.add(model)
                }
            }
        }
    }

    private class NameLoader(
        private val viewModel: JournalViewModel,
        private val pageId: Int,
        private val name: Ref.ObjectRef<String>
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val remoteEntity = viewModel.getUsersRepository().getUser(
                viewModel.getSharedState().getCurrentUserId()!!,
                pageId,
                viewModel.getSharedState().getCurrentSchoolId()!!
            )
            // Malformed JSON or a missing "name" key throws, leaving name.element unchanged.
            val json = JSONObject(remoteEntity.getJson())
            // The result is handed back through the Ref so the caller reads it after this
            // coroutine finishes.
            name.element = json.getString("name")
        }
    }

    private class ThumbnailLoader(
        private val viewModel: JournalViewModel,
        private val pageId: Int,
        private val thumb: Ref.ObjectRef<String>
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val remoteEntity = viewModel.getUsersRepository().getUser(
                viewModel.getSharedState().getCurrentUserId()!!,
                pageId,
                viewModel.getSharedState().getCurrentSchoolId()!!
            )
            val json = JSONObject(remoteEntity.getJson())
            thumb.element = json.getString("thumbnail")
        }
    }

    private class RelativesSettingLoader(
        private val viewModel: JournalViewModel,
        private val isRelativesEnabled: Ref.BooleanRef
    ) {
        suspend operator fun invoke(scope: CoroutineScope) {
            val entity = viewModel.getPermissionsRepository().getPermissions(
                viewModel.getSharedState().getCurrentUserId()!!,
                viewModel.getSharedState().getCurrentSchoolId()!!
            )
            val perms = JSONObject(entity.getPermissionsObject())
            // Only ever switches the flag on; a missing or false setting leaves it unchanged.
            if (perms.has("enabledForRelatives") && perms.getBoolean("enabledForRelatives")) {
                isRelativesEnabled.element = true
            }
        }
    }
}
