package app.model

import java.io.Serializable

/**
 * One child's part of an accident record, as AccidentViewModel reads it from and writes it to a
 * sync entry. childId holds the accident's sequence number (the entry's priority) and retryCount
 * the child's id.
 */
class Accident : Serializable {
    var childId: Int = 0
    var retryCount: Int = 0
    var entryDate: String = ""
    var entryTime: String = ""
    var description: String = ""
    var firstAid: String = ""
    var firstAiderUserIds: ArrayList<Int> = ArrayList()
    var firstAiderNames: ArrayList<String> = ArrayList()
    var additionalInfo: String = ""
    var createdAt: String = ""
    var updatedAt: String = ""
    var witnessName: String = ""
    var batchId: Int = 0
}
