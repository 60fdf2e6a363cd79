package app.dao;

import app.model2.StaffList;

/**
 * Every operation takes a continuation last and returns Object.
 */
public interface StaffListDao {
    Object delete(StaffList staffList, kotlin.coroutines.Continuation continuation);

    Object deleteAll(kotlin.coroutines.Continuation continuation);

    Object deleteByUser(int schoolId, int userId, kotlin.coroutines.Continuation continuation);

    Object findByUser(int schoolId, int userId, kotlin.coroutines.Continuation continuation);

    Object insert(StaffList staffList, kotlin.coroutines.Continuation continuation);
}
