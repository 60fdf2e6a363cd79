package model

import java.io.Serializable

/**
 * A food of a meal. quantityCode 1 to 5 stands for all, most, some, none and half.
 */
class FoodItem : Serializable {
    var name: String = ""
    var quantityCode: Int = 0
}
