/*
 * Adapts a Kotlin one-argument function to TextWatcher, calling it once after each edit with the
 * live Editable; the before and during callbacks do nothing.
 */
package app.assessment;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.functions.Function1;

/**
 * The watcher TextViewUtils.onTextChanged attaches: hands the edited text to the listener.
 */
final class TextChangeWatcher implements TextWatcher {
    /**
     * A raw Function1, so whatever the listener returns is ignored.
     */
    private final Function1 listener;

    TextChangeWatcher(Function1 listener) {
        this.listener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        listener.invoke(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
