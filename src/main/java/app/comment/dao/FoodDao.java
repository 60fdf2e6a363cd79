package app.comment.dao;

import app.model3.VersionedLabel;

import e5.d_2;

public interface FoodDao {
  public Object insertFood(final VersionedLabel food, final d_2 continuation);

  public Object clearAll(final d_2 continuation);

  public Object deleteBySchool(final int schoolId, final d_2 continuation);

  public Object getFoodsBySchool(final int schoolId, final d_2 continuation);

  public Object getMaxFoodId(final int schoolId, final d_2 continuation);

  /**
   * The implementation matches the name case-insensitively and returns 0 when no row matches.
   */
  public Object getFoodIdByName(final int schoolId, final String name, final d_2 continuation);
}
