/*
 * Lazy initializer for NetworkQueue's queue: invoke builds a new Volley RequestQueue from the
 * application context of the context it was given, so the queue does not keep an Activity alive.
 */
package app.assessment;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class QueueInitializer extends Lambda<RequestQueue> implements Function0<RequestQueue> {

    QueueInitializer(Context $context) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.$context = $context;
    }

    public final RequestQueue invoke() {
        RequestQueue requestQueue = Volley.newRequestQueue($context.getApplicationContext());
        return requestQueue;
    }

    private final Context $context;
}
