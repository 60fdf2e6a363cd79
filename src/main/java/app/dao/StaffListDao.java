package app.dao;

import app.model2.StaffList;

/**
 * Every operation takes a continuation last and returns Object.
 */
public interface StaffListDao {
    Object delete(StaffList staffList, e5.d_2 continuation);

    Object deleteAll(e5.d_2 continuation);

    Object deleteByUser(int schoolId, int userId, e5.d_2 continuation);

    Object findByUser(int schoolId, int userId, e5.d_2 continuation);

    Object insert(StaffList staffList, e5.d_2 continuation);
}
