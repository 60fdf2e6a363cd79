package app.comment.dao;

import app.model3.VersionedLabel;

import kotlin.coroutines.Continuation;

public interface FoodDao {
  public Object insertFood(final VersionedLabel food, final Continuation continuation);

  public Object clearAll(final Continuation continuation);

  public Object deleteBySchool(final int schoolId, final Continuation continuation);

  public Object getFoodsBySchool(final int schoolId, final Continuation continuation);

  public Object getMaxFoodId(final int schoolId, final Continuation continuation);

  /**
   * The implementation matches the name case-insensitively and returns 0 when no row matches.
   */
  public Object getFoodIdByName(final int schoolId, final String name, final Continuation continuation);
}
