/*
 * Finishes as soon as it is created, right after SecureActivity's onCreate runs, without setting
 * any content view.
 */
package com.weltalia.tapestryandroid

import android.os.Bundle
import app.master.SecureActivity

class QuitActivity : SecureActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
