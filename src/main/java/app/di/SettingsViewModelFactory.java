package app.di;

import app.assessment.AppPreferences;
import app.repository.DatabaseRepository;
import app.repository.DraftObservationRepository;
import app.repository.QueuedObservationRepository;
import app.repository.QueuedUpdatesRepo;
import app.repository.SessionRepository;
import app.days.repository.EntryRepository;
import app.viewmodel3.CleanupViewModel;

import functions.Function2;

import internal.Intrinsics;
import internal.Lambda;
import internal.Reflection;

import parameter.ParametersHolder;

import scope.Scope;

/**
 * Builds a new CleanupViewModel per request from seven scope dependencies. Only DatabaseRepository
 * is declared in SettingsModule4.
 */
final class SettingsViewModelFactory extends Lambda implements Function2 {
    public static final SettingsViewModelFactory instance = new SettingsViewModelFactory();

    SettingsViewModelFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    public final CleanupViewModel create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.e(componentScope, "$this$viewModel");
        Intrinsics.e(parametersHolder, "it");
        // Mask 128 has only bit 7 set, so only the eighth constructor parameter takes its default.
        // The null passed in that slot is ignored.
        return new CleanupViewModel((DatabaseRepository) componentScope.c(Reflection.b(DatabaseRepository.class), null, null), (QueuedObservationRepository) componentScope.c(Reflection.b(QueuedObservationRepository.class), null, null), (DraftObservationRepository) componentScope.c(Reflection.b(DraftObservationRepository.class), null, null), (QueuedUpdatesRepo) componentScope.c(Reflection.b(QueuedUpdatesRepo.class), null, null), (EntryRepository) componentScope.c(Reflection.b(EntryRepository.class), null, null), (SessionRepository) componentScope.c(Reflection.b(SessionRepository.class), null, null), (AppPreferences) componentScope.c(Reflection.b(AppPreferences.class), null, null), null, 128, null);
    }
}
