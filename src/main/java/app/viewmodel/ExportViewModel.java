/*
 * Android ViewModel that keeps the ReviewStatusRepository given to its constructor in a private
 * final field.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import app.repository.ReviewStatusRepository;
import kotlin.jvm.internal.Intrinsics;

public final class ExportViewModel extends ViewModel {
    private final ReviewStatusRepository repository;

    public ExportViewModel(ReviewStatusRepository repository) {
        // A null argument from Java callers fails here at once.
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
    }
}
