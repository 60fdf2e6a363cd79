package app.model

import java.io.Serializable

/**
 * One child's general log, as GeneralLogViewModel reads it from and writes it to a sync entry.
 * contactId holds the entry's sequence number and sequenceNumber the child's id.
 */
class GeneralLog : Serializable {
    var contactId: Int = 0
    var sequenceNumber: Int = 0
    var entryDate: String = ""
    var startTime: String = ""
    var endTime: String = ""
    var text: String = ""
    var additionalInfo: String = ""
    var childName: String = ""
}
