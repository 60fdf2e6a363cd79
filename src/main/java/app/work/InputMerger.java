/*
 * Abstract strategy that combines a list of Data inputs into a single Data object. fromClassName
 * builds an instance by reflection from a class name.
 */
package app.work;

import androidx.work.Data;

import java.util.List;

public abstract class InputMerger {

    private static final String TAG = Logger.tagWithPrefix("InputMerger");

    /**
     * Needs a declared no-argument constructor. A missing class, a missing constructor, a failing
     * constructor or a non-InputMerger type is caught, logged, and turned into a null return, so
     * callers must handle null.
     */
    public static InputMerger fromClassName(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
            return (InputMerger) constructor.newInstance();
        } catch (Exception e) {
            Logger.get().error(TAG, "Trouble instantiating + " + className, e);
            return null;
        }
    }

    public abstract Data merge(List<Data> inputs);
}
