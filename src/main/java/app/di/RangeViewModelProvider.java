package app.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * Builds ElapsedTimeViewModel from parameters supplied by the caller rather than from the scope.
 */
final class RangeViewModelProvider extends Lambda implements Function2 {
    public static final RangeViewModelProvider instance = new RangeViewModelProvider();

    RangeViewModelProvider() {
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        return invoke((Scope) p1, (ParametersHolder) p2);
    }

    /**
     * Callers pass the initial delay and the period in milliseconds, in that order, as Int or
     * Long. Screens that pass none (or only the delay) get a tick every second.
     */
    public final ElapsedTimeViewModel invoke(Scope viewModel, ParametersHolder it) {
        Intrinsics.checkNotNullParameter(viewModel, "$this$viewModel");
        Intrinsics.checkNotNullParameter(it, "<name for destructuring parameter 0>");

        // the two parameters passed in when the view model is requested
        long initialDelay = it.size() > 0 ? ((Number)it.elementAt(0, Reflection.getOrCreateKotlinClass(Long.class))).longValue() : 1000L;
        long period = it.size() > 1 ? ((Number)it.elementAt(1, Reflection.getOrCreateKotlinClass(Long.class))).longValue() : 1000L;
        return new ElapsedTimeViewModel(initialDelay, period);
    }
}
