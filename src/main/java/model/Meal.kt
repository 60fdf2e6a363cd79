package model

import java.io.Serializable

/**
 * One child's meal, as MealLogViewModel reads it from and writes it to a sync entry. mealType
 * holds the entry's sequence number and retryCount the child's id; name, quantity and unit
 * describe the drink.
 */
class Meal : Serializable {
    var mealType: Int = 0
    var retryCount: Int = 0
    var entryDate: String = ""
    var entryTime: String = ""
    var name: String = ""
    var quantity: String = ""
    var unit: String = ""
    var mealTimeName: String = ""
    var foods: MutableList<FoodItem> = ArrayList()
    var additionalInfo: String = ""
    var childName: String = ""
}
