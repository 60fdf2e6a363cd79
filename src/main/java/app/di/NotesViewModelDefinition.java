/*
 * Builds a new NotesViewModel on each request around the QueuedMediaUploadRepository resolved by
 * type from the calling scope. The typed invoke checks both arguments for null; the
 * ParametersHolder is not used beyond that.
 */
package app.di;

import app.repository.QueuedMediaUploadRepository;
import app.viewmodel.NotesViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin view model definition that builds the {@link NotesViewModel}.
 */
final class NotesViewModelDefinition extends Lambda<NotesViewModel> implements Function2<Scope, ParametersHolder, NotesViewModel> {
   public static final NotesViewModelDefinition INSTANCE = new NotesViewModelDefinition();

   NotesViewModelDefinition() {
      super(2);
   }

   @Override
   public final NotesViewModel invoke(Scope $this$viewModel, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$viewModel, "$this$viewModel");
      Intrinsics.checkNotNullParameter(it, "it");
      // The lookup passes no qualifier or parameters and throws if no QueuedMediaUploadRepository
      // definition is loaded.
      return new NotesViewModel($this$viewModel.get(Reflection.getOrCreateKotlinClass(QueuedMediaUploadRepository.class), null, null));
   }
}
