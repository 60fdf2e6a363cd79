/*
 * Builds ReferenceViewModel for Koin from five objects resolved by type in the invoking scope: the
 * preferences, the favourite assessment and content repositories, ReviewStatusRepository2 and the
 * Application. ReferenceViewModelModule registers this as a factory, so each lookup runs it again
 * and yields a new view model around whatever those five definitions return.
 */
package app.di;

import android.app.Application;
import app.assessment.AppPreferences;
import app.repository.ContentRepository;
import app.repository.FavouriteAssessmentRepository;
import app.repository.ReviewStatusRepository2;
import app.viewmodel3.ReferenceViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin view model definition that builds the {@link ReferenceViewModel}.
 */
final class ProfileViewModelDefinition extends Lambda<ReferenceViewModel> implements Function2<Scope, ParametersHolder, ReferenceViewModel> {
   public static final ProfileViewModelDefinition INSTANCE = new ProfileViewModelDefinition();

   ProfileViewModelDefinition() {
      super(2);
   }

   /**
    * Each of the five get calls passes no qualifier and no parameters. Every one of those types
    * therefore needs an unqualified definition that this scope can reach, or resolution fails when
    * the view model is requested.
    */
   @Override
   public final ReferenceViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
      // Call parameters are checked but never read, so values passed at lookup time have no
      // effect.
      Intrinsics.checkNotNullParameter(it, "it");
      // The fifth constructor parameter is the Application that Koin's androidContext
      // registers, the same one its Kotlin default names.
      return new ReferenceViewModel(
         $this$viewModel.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null),
         $this$viewModel.get(Reflection.getOrCreateKotlinClass(FavouriteAssessmentRepository.class), null, null),
         $this$viewModel.get(Reflection.getOrCreateKotlinClass(ContentRepository.class), null, null),
         $this$viewModel.get(Reflection.getOrCreateKotlinClass(ReviewStatusRepository2.class), null, null),
         $this$viewModel.get(Reflection.getOrCreateKotlinClass(Application.class), null, null)
      );
   }
}
