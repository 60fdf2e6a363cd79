package app.dao;

import app.model2.Account;

public interface AccountDao {
    Object insert(Account account, e5.d_2 continuation);

    Object delete(Account account, e5.d_2 continuation);

    Object getBySchoolAndUser(int schoolId, int userId, String emailAddress, e5.d_2 continuation);

    Object getAll(e5.d_2 continuation);
}
