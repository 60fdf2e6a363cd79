/*
 * Chooses a ViewModelProvider.Factory: K_2 when the parameters carry both a parametersHolder and a
 * scope, otherwise k7.a_2 if either is null. Both receive the same component scope and parameters.
 */
package app.viewmodel2;

import androidx.lifecycle.K_2;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewModelCreatorKt {
    public static final ViewModelProvider.Factory createViewModel(w7.a_2 componentScope, ViewModelParameters viewModelParameters) {
        Intrinsics.checkNotNullParameter(componentScope, "<this>");
        Intrinsics.checkNotNullParameter(viewModelParameters, "viewModelParameters");
        if (viewModelParameters.getParametersHolder() == null || viewModelParameters.getScope() == null) {
            return new k7.a_2(componentScope, viewModelParameters);
        }
        return new K_2(componentScope, viewModelParameters);
    }
}
