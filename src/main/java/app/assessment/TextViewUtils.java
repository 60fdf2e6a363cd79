/*
 * Registers a TextChangeWatcher wrapping listener on the TextView; each call adds another watcher,
 * and earlier ones stay registered.
 */
package app.assessment;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

public abstract class TextViewUtils {
    public static final void onTextChanged(final TextView $this$onTextChanged, final Function1 listener) {
        $this$onTextChanged.addTextChangedListener(new TextChangeWatcher(listener));
    }
}
