package app.model

import java.io.Serializable

/**
 * One child's toilet visit, as ToiletViewModel reads it from and writes it to a sync entry.
 * childId holds the entry's sequence number and retryCount the child's id.
 */
class ChildEntry : Serializable {
    var childId: Int = 0
    var retryCount: Int = 0
    var entryDate: String = ""
    var entryTime: String = ""
    var creamApplied: Boolean = false
    var dry: Boolean = false
    var wet: Boolean = false
    var soiled: Boolean = false
    var pottyWee: Boolean = false
    var pottyPoo: Boolean = false
    var pottyDidntGo: Boolean = false
    var toiletWee: Boolean = false
    var toiletPoo: Boolean = false
    var toiletDidntGo: Boolean = false
    var additionalInfo: String = ""
    var name: String = ""
}
