/*
 * Android ViewModel that keeps the UsersCanWorkOfflineRepository given to its constructor in a
 * private final field.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import app.repository.UsersCanWorkOfflineRepository;
import kotlin.jvm.internal.Intrinsics;

public final class SearchViewModel extends ViewModel {
    private final UsersCanWorkOfflineRepository repository;

    public SearchViewModel(UsersCanWorkOfflineRepository repository) {
        // A null argument from Java callers fails here at once, naming the parameter.
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
    }
}
