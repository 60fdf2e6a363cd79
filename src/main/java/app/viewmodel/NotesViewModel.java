/*
 * Android ViewModel that keeps the QueuedMediaUploadRepository given to its constructor in a
 * private final field.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import app.repository.QueuedMediaUploadRepository;
import kotlin.jvm.internal.Intrinsics;

public final class NotesViewModel extends ViewModel {
    private final QueuedMediaUploadRepository repository;

    public NotesViewModel(QueuedMediaUploadRepository repository) {
        // A null argument from Java callers fails here at once.
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
    }
}
