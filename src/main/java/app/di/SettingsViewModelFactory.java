/*
 * Supplies the function Koin calls to build a CleanupViewModel; invoke casts its two arguments to
 * the resolving scope and the call parameters and delegates to create. The scope is the only
 * source of collaborators. A view model can be built only if QueuedObservationRepository,
 * DraftObservationRepository, QueuedUpdatesRepo, EntryRepository, SessionRepository,
 * AppPreferences and the Application all have definitions when it is requested, in addition to
 * DatabaseRepository.
 */
package app.di;

import android.app.Application;
import app.assessment.AppPreferences;
import app.repository.DatabaseRepository;
import app.repository.DraftObservationRepository;
import app.repository.QueuedObservationRepository;
import app.repository.QueuedUpdatesRepo;
import app.repository.SessionRepository;
import app.days.repository.EntryRepository;
import app.viewmodel3.CleanupViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Builds a new CleanupViewModel per request from eight scope dependencies. Only DatabaseRepository
 * is declared in SettingsModule4.
 */
final class SettingsViewModelFactory extends Lambda implements Function2 {
    /**
     * This object holds no fields, so every request runs the same code through this one instance.
     */
    public static final SettingsViewModelFactory instance = new SettingsViewModelFactory();

    SettingsViewModelFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object params) {
        return create((Scope) scope, (ParametersHolder) params);
    }

    /**
     * Runs once per request because SettingsModule4 registers CleanupViewModel as a factory.
     * DatabaseRepository and DraftObservationRepository resolve to singletons, so each new view
     * model shares them with their other consumers.
     */
    public final CleanupViewModel create(Scope componentScope, ParametersHolder parametersHolder) {
        Intrinsics.checkNotNullParameter(componentScope, "$this$viewModel");
        Intrinsics.checkNotNullParameter(parametersHolder, "it");
        // The eighth constructor parameter is the Application that Koin's androidContext
        // registers, the same one its Kotlin default names.
        return new CleanupViewModel((DatabaseRepository) componentScope.get(Reflection.getOrCreateKotlinClass(DatabaseRepository.class), null, null), (QueuedObservationRepository) componentScope.get(Reflection.getOrCreateKotlinClass(QueuedObservationRepository.class), null, null), (DraftObservationRepository) componentScope.get(Reflection.getOrCreateKotlinClass(DraftObservationRepository.class), null, null), (QueuedUpdatesRepo) componentScope.get(Reflection.getOrCreateKotlinClass(QueuedUpdatesRepo.class), null, null), (EntryRepository) componentScope.get(Reflection.getOrCreateKotlinClass(EntryRepository.class), null, null), (SessionRepository) componentScope.get(Reflection.getOrCreateKotlinClass(SessionRepository.class), null, null), (AppPreferences) componentScope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), null, null), (Application) componentScope.get(Reflection.getOrCreateKotlinClass(Application.class), null, null));
    }
}
