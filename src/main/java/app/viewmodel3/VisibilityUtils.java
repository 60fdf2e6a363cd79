/*
 * Maps a boolean to View.VISIBLE or View.GONE, so hidden views take no layout space.
 */
package app.viewmodel3;

import android.view.View;

public abstract class VisibilityUtils {
    private static final int visibilityOf(boolean condition) {
        return condition ? View.VISIBLE : View.GONE;
    }

    /**
     * true gives View.VISIBLE and false gives View.GONE, never View.INVISIBLE.
     */
    public static final int toVisibility(boolean condition) {
        return VisibilityUtils.visibilityOf(condition);
    }
}
