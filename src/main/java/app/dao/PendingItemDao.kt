/*
 * Keeps Fault rows, written and removed one at a time and listed per school and user.
 */
package app.dao

import app.model2.Fault

interface PendingItemDao {
   // Deletes every fault row.
   suspend fun getAllItems()

   suspend fun getItemsBySchoolAndUser(schoolId: Int, userId: Int): List<Fault>

   suspend fun insertItem(fault: Fault)

   suspend fun updateItem(fault: Fault)

   suspend fun deleteItem(fault: Fault)
}
