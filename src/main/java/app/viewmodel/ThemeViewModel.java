/*
 * Android ViewModel that keeps the ReviewStatusRepository2 given to its constructor in a private
 * final field.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import app.repository.ReviewStatusRepository2;
import kotlin.jvm.internal.Intrinsics;

public final class ThemeViewModel extends ViewModel {
    private final ReviewStatusRepository2 repository;

    public ThemeViewModel(ReviewStatusRepository2 repository) {
        // A null argument from Java callers fails here at once.
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
    }
}
