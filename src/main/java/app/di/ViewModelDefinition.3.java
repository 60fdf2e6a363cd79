package app.di;

import app.repository.QueuedMediaUploadRepository;
import app.viewmodel.NotesViewModel;

import n5.Function2;

import o5.Intrinsics;
import o5.Lambda;
import o5.Reflection;

import t7.ParametersHolder;

import w7.Scope;

/**
 * Koin view model definition that builds the {@link NotesViewModel}.
 */
final class ViewModelDefinition extends Lambda implements Function2<Scope, ParametersHolder, NotesViewModel> {
   public static final ViewModelDefinition INSTANCE = new ViewModelDefinition();

   ViewModelDefinition() {
      super(2);
   }

   @Override
   public final NotesViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
      Intrinsics.checkNotNullParameter(it, "it");
      return new NotesViewModel($this$viewModel.get(Reflection.getOrCreateKotlinClass(QueuedMediaUploadRepository.class), null, null));
   }
}
