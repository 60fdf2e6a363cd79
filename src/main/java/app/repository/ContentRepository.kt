package app.repository

import app.dao.ItemRepository
import app.model2.DbReferenceItemLabels
import app.model2.DbReferenceItems
import app.model2.DbReferenceLabels
import app.model2.DbReferenceTriggerLabels
import app.model2.DbReferenceTriggers
import java.util.Locale

/**
 * The reference material (items, labels and the age triggers) stored on the device. The reads
 * return at once, so they may be called outside a coroutine.
 */
class ContentRepository(private val daoReference: ItemRepository) {

    // The DAO compares the upper-cased label, so the tag is upper-cased too.
    fun getItemsByTag(tag: String): List<DbReferenceItems> =
        daoReference.getItemsByLabel(tag.uppercase(Locale.ROOT))

    fun getLabelByName(name: String): DbReferenceLabels? =
        daoReference.findByName(name.uppercase(Locale.ROOT))

    fun getTriggerLabelsForAge(ageId: String): List<DbReferenceTriggerLabels> =
        daoReference.getTriggerLabels(ageId)

    fun getLabelsForItem(itemId: Int): List<DbReferenceLabels> = daoReference.getLabelsForItem(itemId)

    fun getItemLabelWeight(itemId: Int, labelId: String): Int = daoReference.getWeight(itemId, labelId)

    fun getReferenceItemLabels(itemId: Int): List<DbReferenceItemLabels> = daoReference.getItemLabels(itemId)

    // A missing item gives an empty one (id 0), which an update leaves unwritten.
    fun getReferenceItem(itemId: Int): DbReferenceItems = daoReference.getItem(itemId) ?: DbReferenceItems()

    suspend fun insertReferenceItem(item: DbReferenceItems) = daoReference.insertItem(item)

    suspend fun updateReferenceItem(item: DbReferenceItems) = daoReference.updateItem(item)

    suspend fun insertReferenceLabel(label: DbReferenceLabels) = daoReference.insertLabel(label)

    suspend fun insertReferenceTrigger(trigger: DbReferenceTriggers) = daoReference.insertTrigger(trigger)

    suspend fun insertReferenceTriggerLabel(triggerLabel: DbReferenceTriggerLabels) =
        daoReference.insertTriggerLabel(triggerLabel)

    // Links an item to a label.
    suspend fun addLink(itemLabel: DbReferenceItemLabels) = daoReference.insertItemLabel(itemLabel)
}
