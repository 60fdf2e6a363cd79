/*
 * Two integer bounds; bad-PIN code reads maxValue as school, minValue as user.
 */
package app.model

interface ValueRange {
    val minValue: Int
    val maxValue: Int
}
