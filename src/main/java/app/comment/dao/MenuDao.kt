package app.comment.dao;

import app.model3.TimedItem;

import kotlin.coroutines.Continuation;

public interface MenuDao {
  public Object insertMenu(final TimedItem menu, final Continuation continuation);

  public Object getMenusForSchool(final int schoolId, final Continuation continuation);

  public Object getMenus(final Continuation continuation);

  public Object getMenuCount(final int schoolId, final Continuation continuation);
}
