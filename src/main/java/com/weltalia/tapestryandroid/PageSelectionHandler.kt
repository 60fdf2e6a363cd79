/*
 * Serves as a (String) -> Unit callback for page names; invoking it has no effect.
 */
package com.weltalia.tapestryandroid

internal object PageSelectionHandler : Function1<String, Unit> {
    override operator fun invoke(pageName: kotlin.String) =
        this.onPageNameSelected(pageName)

    private fun onPageNameSelected(pageName: String) { }
}
