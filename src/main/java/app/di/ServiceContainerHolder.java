/*
 * Hands every caller the one ServiceContainer created at class initialization.
 */
package app.di;

public abstract class ServiceContainerHolder {
    private static final ServiceContainer instance = new ServiceContainer();

    public static final ServiceContainer getInstance() {
        return instance;
    }
}
