package com.weltalia.tapestryandroid.objects

import N4.c_2

import app.model.ValueRange

data class TemporaryUserIdentifier(
        @c_2("schoolId") val schoolId: Int,

        @c_2("userId") val userId: Int
) : ValueRange {
    /**
     * minValue is userId and maxValue is schoolId; no ordering between them is enforced.
     */
    override val minValue
        get() = userId
    override val maxValue: Int
        get() = schoolId

}
