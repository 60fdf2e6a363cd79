package com.weltalia.tapestryandroid.objects

/*
 * The accessor forms (getId(), setFirstName(...)) in which the meal and sleep screens read and set
 * a Child's properties, and in which the care-diary home screen reads the current user's
 * canFilterChildren.
 */

fun Child.getId(): Int? = id

fun Child.setId(value: Int?) {
    id = value
}

fun Child.getFirstName(): String? = firstName

fun Child.setFirstName(value: String?) {
    firstName = value
}

fun Child.getLastName(): String? = lastName

fun Child.setLastName(value: String?) {
    lastName = value
}

fun Child.setThumbnail(value: String?) {
    thumbnail = value
}

fun CurrentUser.getCanFilterChildren(): Boolean? = canFilterChildren
