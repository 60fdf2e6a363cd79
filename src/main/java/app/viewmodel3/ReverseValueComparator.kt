package app.viewmodel3

import app.model2.DraftObservation

/**
 * orders draft observations by expiry, latest first
 */
class ReverseValueComparator: Comparator<DraftObservation?> {
    /**
     * Arguments are swapped so the later expires value sorts first. Null entries throw.
     */
    override fun compare(o1: DraftObservation?, o2: DraftObservation?): Int {

        return compareValues(o2!!.expires, o1!!.expires)

    }

}
