/*
 * Android ViewModel that keeps the ContentRepository given to its constructor in a private final
 * field.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import app.repository.ContentRepository;
import kotlin.jvm.internal.Intrinsics;

public final class MediaViewModel extends ViewModel {
    private final ContentRepository repository;

    public MediaViewModel(ContentRepository repository) {
        // A null argument from Java callers fails here at once.
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
    }
}
