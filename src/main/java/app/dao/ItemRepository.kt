/*
 * Items use Int ids and labels use String ids; item labels and trigger labels link them, and each
 * query takes its id in that type. Since the reads are plain functions, callers can run them
 * outside a coroutine, while every write needs one.
 */
package app.dao

import app.model2.DbReferenceItemLabels
import app.model2.DbReferenceItems
import app.model2.DbReferenceLabels
import app.model2.DbReferenceTriggerLabels
import app.model2.DbReferenceTriggers

/**
 * Access to reference items, labels, item labels and triggers. The writes suspend; the reads
 * (findByName, getItem, getWeight and the List methods) return their result directly.
 */
interface ItemRepository {
    suspend fun insertLabel(label: DbReferenceLabels)

    suspend fun insertItemLabel(itemLabel: DbReferenceItemLabels)

    suspend fun deleteItem(item: DbReferenceItems)

    suspend fun deleteItemLabel(itemLabel: DbReferenceItemLabels)

    suspend fun updateItem(item: DbReferenceItems)

    suspend fun insertItem(item: DbReferenceItems)

    suspend fun deleteAllItemLabels()

    suspend fun deleteAllItems()

    suspend fun deleteAllLabels()

    suspend fun deleteAllTriggerLabels()

    suspend fun deleteAllTriggers()

    suspend fun insertTriggerLabel(triggerLabel: DbReferenceTriggerLabels)

    suspend fun insertTrigger(trigger: DbReferenceTriggers)

    /**
     * The nullable result is how a name with no label comes back.
     */
    fun findByName(name: String): DbReferenceLabels?

    fun getLabelsForItem(itemId: Int): List<DbReferenceLabels>

    fun getTriggerLabels(triggerId: String): List<DbReferenceTriggerLabels>

    fun getItemsByLabel(labelId: String): List<DbReferenceItems>

    fun getItem(itemId: Int): DbReferenceItems?

    fun getItemLabels(itemId: Int): List<DbReferenceItemLabels>

    /**
     * A plain Int comes back, so a missing item and label pair cannot be reported as null here.
     */
    fun getWeight(itemId: Int, labelId: String): Int
}
