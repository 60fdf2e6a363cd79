/*
 * Holds three independent busy flags, for working, downloading and verifying, each starting as
 * false. Each is kept in a private MutableStateFlow and exposed only as a read-only StateFlow, so
 * observers can collect it but only this model can change it. The start methods set a flag to
 * true, and stopVerifying sets verifying back to false. Setting a flag to the value it already
 * holds does not make a StateFlow emit again.
 */
package app.viewmodel3;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.jetbrains.annotations.NotNull;

public final class AuthViewModel extends ViewModel {
    /**
     * asStateFlow wraps the mutable flow in a read-only view, so callers of getWorking cannot cast
     * it back and set it.
     */
    private final MutableStateFlow<Boolean> _working = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    @NotNull
    private final StateFlow<Boolean> working = FlowKt.asStateFlow(_working);
    private final MutableStateFlow<Boolean> _downloading = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    @NotNull
    private final StateFlow<Boolean> downloading = FlowKt.asStateFlow(_downloading);
    private final MutableStateFlow<Boolean> _verifying = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    @NotNull
    private final StateFlow<Boolean> verifying = FlowKt.asStateFlow(_verifying);

    public AuthViewModel() {
        super();
    }

    @NotNull
    public final StateFlow<Boolean> getDownloading() {
        return this.downloading;
    }

    @NotNull
    public final StateFlow<Boolean> getVerifying() {
        return this.verifying;
    }

    @NotNull
    public final StateFlow<Boolean> getWorking() {
        return this.working;
    }

    public final void startDownloading() {
        _downloading.setValue(Boolean.valueOf(true));
    }

    public final void startVerifying() {
        _verifying.setValue(Boolean.valueOf(true));
    }

    public final void startWorking() {
        _working.setValue(Boolean.valueOf(true));
    }

    public final void stopVerifying() {
        _verifying.setValue(Boolean.valueOf(false));
    }

}
