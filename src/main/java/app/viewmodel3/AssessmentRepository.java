/*
 * Subclass of AssessmentViewModel that hands its preferences, three assessment repositories,
 * application and dispatchers straight to the superclass. A second constructor fills in the
 * application and the dispatchers from defaults chosen by mask bits. The style, tag and
 * description loaders are overridden here with bodies that only check their arguments.
 */
package app.viewmodel3;

import android.app.Application;

import com.weltalia.tapestryandroid.App;

import app.assessment.AppPreferences;

import app.repository.AssessmentDescriptionsRepo;
import app.repository.AssessmentStylesRepo;
import app.repository.AssessmentTagsRepository;

import app.di.CoroutineDispatchers;
import app.di.DefaultDispatcherProvider;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AssessmentRepository extends AssessmentViewModel {
    /**
     * Bit 16 of mask replaces app with App.Companion.getInstance() and bit 32 replaces dispatchers
     * with a new DefaultDispatcherProvider. For example, mask 48 replaces both, mask 16 replaces
     * only the application, and mask 0 uses both arguments as passed. The first four arguments are
     * always passed through, whatever the mask holds, and the constructor marker is not read.
     */
    public AssessmentRepository(@NotNull AppPreferences sharedState, @NotNull AssessmentDescriptionsRepo assessmentDescriptionsRepository, @NotNull AssessmentTagsRepository assessmentTagsRepository, @NotNull AssessmentStylesRepo assessmentStylesRepository, Application app, CoroutineDispatchers dispatchers, int mask, DefaultConstructorMarker constructorMarker) {
        this(sharedState, assessmentDescriptionsRepository, assessmentTagsRepository, assessmentStylesRepository,
                (mask & 16) != 0 ? App.Companion.getInstance() : app,
                (mask & 32) != 0 ? new DefaultDispatcherProvider() : dispatchers);
    }

    /**
     * The superclass receives the arguments first, and the non-null checks on all six run after
     * that call returns.
     */
    public AssessmentRepository(@NotNull AppPreferences sharedState, @NotNull AssessmentDescriptionsRepo assessmentDescriptionsRepository, @NotNull AssessmentTagsRepository assessmentTagsRepository, @NotNull AssessmentStylesRepo assessmentStylesRepository, @NotNull Application app, @NotNull CoroutineDispatchers dispatchers) {
        super(sharedState, assessmentDescriptionsRepository, assessmentTagsRepository, assessmentStylesRepository, app, dispatchers);
        Intrinsics.checkNotNullParameter(sharedState, "sharedState");
        Intrinsics.checkNotNullParameter(assessmentDescriptionsRepository, "assessmentDescriptionsRepository");
        Intrinsics.checkNotNullParameter(assessmentTagsRepository, "assessmentTagsRepository");
        Intrinsics.checkNotNullParameter(assessmentStylesRepository, "assessmentStylesRepository");
        Intrinsics.checkNotNullParameter(app, "app");
        Intrinsics.checkNotNullParameter(dispatchers, "dispatchers");
    }

    /**
     * Only the null check on block runs here, so a null block throws and any other block returns
     * at once without being invoked.
     */
    @Override
    public void loadAssessmentStyles(@NotNull Function1 block) {
        Intrinsics.checkNotNullParameter(block, "block");
    }

    @Override
    public void loadAssessmentTags(@NotNull Function1 block) {
        Intrinsics.checkNotNullParameter(block, "block");
    }

    /**
     * All three arguments are checked for null, and a null one throws before the method returns.
     */
    @Override
    public void loadAssessmentDescription(@NotNull String assessmentID, @NotNull Function2 succeededBlock, @NotNull Function1 errorBlock) {
        Intrinsics.checkNotNullParameter(assessmentID, "assessmentID");
        Intrinsics.checkNotNullParameter(succeededBlock, "succeededBlock");
        Intrinsics.checkNotNullParameter(errorBlock, "errorBlock");
    }
}
