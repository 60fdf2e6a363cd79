package com.weltalia.tapestryandroid.utils

import Y1.a_2

/**
 * Adds nothing; all behaviour comes from the superclass.
 */
class AppGlideModule() : a_2() {
}
