/*
 * Orders user activities by description, largest first, by swapping the compareValues arguments.
 */
package app.viewmodel3

import app.model2.DbUserActivity

// sorts in descending order
class ReverseIdComparator: Comparator<DbUserActivity?> {
    override fun compare(o1: DbUserActivity?, o2: DbUserActivity?): Int {

        return compareValues(o2!!.description, o1!!.description)

    }
}
