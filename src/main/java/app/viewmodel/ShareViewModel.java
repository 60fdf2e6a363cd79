/*
 * Android ViewModel that keeps the StaffListRepository given to its constructor in a private final
 * field.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import app.repository.StaffListRepository;
import kotlin.jvm.internal.Intrinsics;

public final class ShareViewModel extends ViewModel {
    private final StaffListRepository repository;

    public ShareViewModel(StaffListRepository repository) {
        // A null argument from Java callers fails here at once.
        Intrinsics.checkNotNullParameter(repository, "repository");
        this.repository = repository;
    }
}
