package app.model

import java.io.Serializable

/**
 * One child's sleep check, as SleepChecklistViewModel reads it from and writes it to a sync entry.
 * day holds the entry's sequence number, number the child's id, startTime the entry date and
 * rowId the entry time.
 */
class ChecklistItem : Serializable {
    var day: Int = 0
    var number: Int = 0
    var startTime: String = ""
    var rowId: String = ""
    var endTime: String = ""
    var state: String = ""
    var location: String = ""
    var info: String = ""
    var childName: String = ""
}
