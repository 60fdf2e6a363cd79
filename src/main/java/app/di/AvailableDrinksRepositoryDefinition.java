package app.di;

import app.valdelor.api.DrinkApi;
import app.comment.dao.AvailableDrinkDao;
import app.days.repository.AvailableDrinksRepository;

import n5.Function2;

import o5.Intrinsics;
import o5.Lambda;
import o5.Reflection;

import t7.ParametersHolder;

import w7.Scope;

/**
 * Koin single definition that builds the {@link AvailableDrinksRepository}.
 */
final class AvailableDrinksRepositoryDefinition extends Lambda implements Function2<Scope, ParametersHolder, AvailableDrinksRepository> {
   public static final AvailableDrinksRepositoryDefinition INSTANCE = new AvailableDrinksRepositoryDefinition();

   AvailableDrinksRepositoryDefinition() {
      super(2);
   }

   @Override
   public final AvailableDrinksRepository invoke(Scope $this$single, ParametersHolder it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      return new AvailableDrinksRepository(
         $this$single.get(Reflection.getOrCreateKotlinClass(DrinkApi.class), null, null),
         $this$single.get(Reflection.getOrCreateKotlinClass(AvailableDrinkDao.class), null, null)
      );
   }
}
