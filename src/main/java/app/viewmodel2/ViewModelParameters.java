/*
 * Immutable set of values that createViewModel reads to choose a factory. Only clazz and
 * viewModelStoreOwner are checked for null, so qualifier, scope, parameters and parametersHolder
 * may be null. createViewModel picks its factory by whether scope and parametersHolder are both
 * set.
 */
package app.viewmodel2;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.internal.Intrinsics;

import app.savedstate.owner.d_2;

public final class ViewModelParameters {
    private final v5.b_2 viewModelClass;
    private final u7.a_2 qualifier;
    private final n5.a_2 scope;
    private final n5.a_2 parameters;
    private final ViewModelStoreOwner viewModelStoreOwner;
    private final d_2 parametersHolder;

    public ViewModelParameters(v5.b_2 clazz, u7.a_2 qualifier, n5.a_2 scope, n5.a_2 parameters, ViewModelStoreOwner viewModelStoreOwner, d_2 parametersHolder) {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        Intrinsics.checkNotNullParameter(viewModelStoreOwner, "viewModelStoreOwner");
        this.viewModelClass = clazz;
        this.qualifier = qualifier;
        this.scope = scope;
        this.parameters = parameters;
        this.viewModelStoreOwner = viewModelStoreOwner;
        this.parametersHolder = parametersHolder;
    }

    public final v5.b_2 getViewModelClass() {
        return this.viewModelClass;
    }

    public final n5.a_2 getParameters() {
        return this.parameters;
    }

    public final u7.a_2 getQualifier() {
        return this.qualifier;
    }

    public final d_2 getParametersHolder() {
        return this.parametersHolder;
    }

    public final n5.a_2 getScope() {
        return this.scope;
    }
}
