/*
 * Builds a QueuedMediaUploadRepository by resolving a Repository and an UploadDataSource from the
 * calling scope and passing them to its constructor in that order. INSTANCE is the one function
 * object Koin holds for this binding. Each time it runs, both lookups pass no qualifier and no
 * parameters, so the default binding of each type is used.
 */
package app.di;

import app.dao.UploadDataSource;
import app.repository.QueuedMediaUploadRepository;
import app.sync.Repository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin single definition that builds the {@link QueuedMediaUploadRepository}.
 */
final class QueuedMediaUploadRepositoryDefinition extends Lambda<QueuedMediaUploadRepository> implements Function2<Scope, ParametersHolder, QueuedMediaUploadRepository> {
   public static final QueuedMediaUploadRepositoryDefinition INSTANCE = new QueuedMediaUploadRepositoryDefinition();

   QueuedMediaUploadRepositoryDefinition() {
      // Arity 2 tells the Kotlin Lambda base class that the function takes the scope and the
      // parameters holder.
      super(2);
   }

   @Override
   public final QueuedMediaUploadRepository invoke(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return new QueuedMediaUploadRepository(
         $this$single.get(Reflection.getOrCreateKotlinClass(Repository.class), null, null),
         $this$single.get(Reflection.getOrCreateKotlinClass(UploadDataSource.class), null, null)
      );
   }
}
