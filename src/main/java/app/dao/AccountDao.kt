package app.dao;

import app.model2.Account;

public interface AccountDao {
    Object insert(Account account, kotlin.coroutines.Continuation continuation);

    Object delete(Account account, kotlin.coroutines.Continuation continuation);

    Object getBySchoolAndUser(int schoolId, int userId, String emailAddress, kotlin.coroutines.Continuation continuation);

    Object getAll(kotlin.coroutines.Continuation continuation);
}
