package app.repository

import app.dao.ItemRepository
import app.model2.DbReferenceItems
import app.model2.DbReferenceLabels
import app.model2.DbReferenceTriggerLabels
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
}
