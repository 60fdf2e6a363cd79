/*
 * Builds AvailableDrinksRepository for Koin from a DrinkApi and an AvailableDrinkDao, both pulled
 * from the scope it is invoked in.
 */
package app.di;

import app.valdelor.api.DrinkApi;
import app.comment.dao.AvailableDrinkDao;
import app.days.repository.AvailableDrinksRepository;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.ParametersHolder;

import org.koin.core.scope.Scope;

/**
 * Koin single definition that builds the {@link AvailableDrinksRepository}.
 */
final class AvailableDrinksRepositoryDefinition extends Lambda<AvailableDrinksRepository> implements Function2<Scope, ParametersHolder, AvailableDrinksRepository> {
   public static final AvailableDrinksRepositoryDefinition INSTANCE = new AvailableDrinksRepositoryDefinition();

   AvailableDrinksRepositoryDefinition() {
      super(2);
   }

   @Override
   public final AvailableDrinksRepository invoke(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // Each get passes no qualifier and no parameters, so it resolves the unqualified definition
      // of that type. DrinkApi must be registered in some loaded module, because
      // AvailableDrinksModule declares the DAO but not DrinkApi. As a singleton, this runs once
      // per Koin application.
      return new AvailableDrinksRepository(
         $this$single.get(Reflection.getOrCreateKotlinClass(DrinkApi.class), null, null),
         $this$single.get(Reflection.getOrCreateKotlinClass(AvailableDrinkDao.class), null, null)
      );
   }
}
