/*
 * Supplies AvailableDrinkDao to Koin by asking TapestryDatabaseProvider's database for it. It
 * ignores the scope and any call parameters.
 */
package app.di;

import app.comment.dao.AvailableDrinkDao;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin single definition that takes the {@link AvailableDrinkDao} from the application component.
 */
final class AvailableDrinkDaoDefinition extends Lambda<AvailableDrinkDao> implements Function2<Scope, ParametersHolder, AvailableDrinkDao> {
   public static final AvailableDrinkDaoDefinition INSTANCE = new AvailableDrinkDaoDefinition();

   AvailableDrinkDaoDefinition() {
      super(2);
   }

   @Override
   public final AvailableDrinkDao invoke(Scope $this$single, ParametersHolder it) {
      // Neither argument is used past these checks; Kotlin's Intrinsics throws, naming the
      // parameter, if either is null.
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // AvailableDrinksModule registers this as a singleton, so it runs once and later lookups
      // reuse the returned DAO.
      return TapestryDatabaseProvider.getDatabase().availableDrinkDao();
   }
}
