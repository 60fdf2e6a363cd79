/*
 * Describes one filter as read from JSON: its choices, default choices and display hints, plus
 * state kept only on the client.
 */
package com.weltalia.tapestryandroid.objects

import com.google.gson.annotations.SerializedName
import app.model.SelectionState

class Filter(
    @SerializedName("label") val label: String,
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: String,
    @SerializedName("defaultChoices") val defaultChoices: List<String>,
    @SerializedName("alwaysShowSet") val alwaysShowSet: Boolean,
    @SerializedName("choices") val choices: List<FilterChoice>,
    @SerializedName("hideIf") val hideIf: String? = null,
    @SerializedName("defaultIf") private val defaultIf: String? = null,
    @SerializedName("section") val section: String? = "",
    @Transient @SerializedName("state") var state: SelectionState = SelectionState.Idle,
) {
    @SerializedName("currentChoices") var currentChoices: MutableList<String> = ArrayList()
}
