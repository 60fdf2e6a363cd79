/*
 * Wraps the KeyGenParameterSpec.Builder constructor, taking a key alias and a bit mask of
 * purposes.
 */
package app.viewmodel3;

import android.security.keystore.KeyGenParameterSpec;

public abstract class KeyGenSpecFactory {
    public static KeyGenParameterSpec.Builder newBuilder(String alias, int purposes) {
        return new KeyGenParameterSpec.Builder(alias, purposes);
    }
}
