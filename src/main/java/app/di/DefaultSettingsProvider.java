/*
 * Supplies the initial value for ServiceContainer's settings delegate. It is a single shared
 * function object, and each invoke builds a fresh AppPreferences.
 */
package app.di;

import app.assessment.AppPreferences;
import kotlin.jvm.internal.Lambda;

final class DefaultSettingsProvider extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final DefaultSettingsProvider INSTANCE = new DefaultSettingsProvider();

    DefaultSettingsProvider() {
        super(0);
    }

    @Override
    public final AppPreferences invoke() {
        return new AppPreferences(null, 1, null);
    }
}
