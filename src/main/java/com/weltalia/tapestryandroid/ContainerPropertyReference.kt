/*
 * Reads MainActivity's container property through MainActivity.getMainLayout on the receiver.
 * While that layout is still null it throws UninitializedPropertyAccessException rather than
 * returning null. The receiver must be a MainActivity, or the cast fails.
 */
package com.weltalia.tapestryandroid

import kotlin.jvm.internal.PropertyReference0Impl

internal class ContainerPropertyReference(receiver: Any) : PropertyReference0Impl(receiver, MainActivity::class.java, "container", "getContainer()Landroidx/constraintlayout/widget/ConstraintLayout;", 0) {
    override fun get(): Any? {
        val layout = MainActivity.getMainLayout(receiver as MainActivity)
        if (layout == null) {
            throw UninitializedPropertyAccessException("lateinit property container has not been initialized")
        }
        return layout
    }
}
