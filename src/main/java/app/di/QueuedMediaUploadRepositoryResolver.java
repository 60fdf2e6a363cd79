/*
 * Acts as the initializer for ServiceContainer's queuedMediaUploads delegate. Its invoke asks
 * Koin's root scope for QueuedMediaUploadRepository by class, using the qualifier and parameter
 * supplier set at construction. The constructor does no lookup of its own.
 */
package app.di;

import org.koin.core.component.KoinComponent;
import org.koin.core.qualifier.Qualifier;

import app.repository.QueuedMediaUploadRepository;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Lambda;

/**
 * Fetches QueuedMediaUploadRepository through the component by class. Nothing is cached here, so
 * the lookup repeats on each invoke call.
 */
public final class QueuedMediaUploadRepositoryResolver extends Lambda implements kotlin.jvm.functions.Function0 {
    final KoinComponent component;
    final Qualifier qualifier;
    final kotlin.jvm.functions.Function0 parameters;

    public QueuedMediaUploadRepositoryResolver(KoinComponent component, Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
        super(0);
        this.component = component;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        KoinComponent component = this.component;
        Qualifier qualifier = this.qualifier;
        kotlin.jvm.functions.Function0 parameters = this.parameters;
        // The repository comes back as Object and is cast later, when the UploadManager
        // constructor arguments are evaluated.
        return component.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(QueuedMediaUploadRepository.class), qualifier, parameters);
    }
}
