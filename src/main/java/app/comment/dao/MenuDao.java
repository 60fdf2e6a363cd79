package app.comment.dao;

import app.model3.TimedItem;

import e5.d_2;

public interface MenuDao {
  public Object insertMenu(final TimedItem menu, final d_2 continuation);

  public Object getMenusForSchool(final int schoolId, final d_2 continuation);

  public Object getMenus(final d_2 continuation);

  public Object getMenuCount(final int schoolId, final d_2 continuation);
}
