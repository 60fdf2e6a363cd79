/*
 * For each id, fetches the child's record, reads the "label" field of its JSON, pulls the year and
 * month numbers out of the text around "Age: ", "years, " and "months", and appends "age_<total
 * months>" to the shared ages list in id order.
 */
package app.viewmodel3

import org.json.JSONObject

/**
 * Sole job: look up each child's label and parse out the age in months.
 * Writes results into the provided [ages] ArrayList as "age_<totalMonths>" strings.
 * Children whose record or label cannot be read are skipped.
 */
class AgeLabelCollector(
    private val ids: List<Int>,
    private val viewModel: NewObservationViewModel,
    private val ages: java.util.ArrayList<String>
) {
    suspend fun run() {
        for (childId in ids) {
            try {
                // The !! and every parse below throw inside the outer try, so a missing record or
                // label, or an unparsable number, skips just that child.
                val childRecord = viewModel.childRepository.getChild(viewModel.schoolId, viewModel.userId, childId)!!
                val childObject = JSONObject(childRecord.childObject)
                val label = childObject.getString("label")

                var years: String
                try {
                    years = "0"
                    // Years are read only when "years, " occurs after position 0; otherwise years
                    // stays "0", so "Age: 5 months" gives 0 years.
                    if (label.indexOf("years, ") > 0) {
                        years = label.substring(label.indexOf("Age: ") + 5)
                        try {
                            // Cuts before the space preceding "years": "3 years, 4 months" becomes
                            // "3".
                            years = years.substring(0, years.indexOf("years") - 1)
                        } catch (_: Exception) {
                        }
                    }
                } catch (_: Exception) {
                    years = "0"
                }

                var months: String
                try {
                    // Months start 7 characters (the length of "years, ") after that marker when
                    // present, else right after "Age: ".
                    months = if (label.indexOf("years, ") > 0) {
                        label.substring(label.indexOf("years, ") + 7)
                    } else {
                        label.substring(label.indexOf("Age: ") + 5)
                    }
                    try {
                        // Trims " months" onward, so "4 months" becomes "4"; if "months" is
                        // missing the throw is swallowed and the untrimmed text then fails
                        // parseInt, skipping the child.
                        months = months.substring(0, months.indexOf("months") - 1)
                    } catch (_: Exception) {
                    }
                } catch (_: Exception) {
                    months = "0"
                }

                // Example: "Age: 3 years, 4 months" gives 3*12+4, adding "age_40".
                ages.add("age_" + (Integer.parseInt(years) * 12 + Integer.parseInt(months)))
            } catch (_: Exception) {
            }
        }
    }
}
