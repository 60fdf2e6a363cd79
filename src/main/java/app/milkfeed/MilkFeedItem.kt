package app.milkfeed

import java.io.Serializable

/**
 * One child's milk feed, as MilkFeedViewModel reads it from and writes it to a sync entry.
 * childId holds the entry's sequence number and retryCount the child's id.
 */
class MilkFeedItem : Serializable {
    var childId: Int = 0
    var retryCount: Int = 0
    var entryDate: String = ""
    var entryTime: String = ""
    var drinkName: String = ""
    var quantity: String = ""
    var unit: String = ""
    var additionalInfo: String = ""
    var childName: String = ""
}
