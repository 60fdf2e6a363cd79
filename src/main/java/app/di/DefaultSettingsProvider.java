package app.di;

import app.assessment.AppPreferences;
import o5.r_2;

/**
 * ServiceContainer passes this single INSTANCE as its settings initializer.
 */
final class DefaultSettingsProvider extends r_2 implements n5.a_2 {
    public static final DefaultSettingsProvider INSTANCE = new DefaultSettingsProvider();

    DefaultSettingsProvider() {
        super(0);
    }

    @Override
    public final AppPreferences z() {
        return new AppPreferences(null, 1, null);
    }
}
