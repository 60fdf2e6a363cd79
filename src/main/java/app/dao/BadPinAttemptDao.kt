package app.dao;

import app.model2.OfflineBadPinAttempts;

import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Each call delivers its result through the continuation and may return a suspension marker
 * instead of a value.
 */
public interface BadPinAttemptDao {
    Object insertAttempt(OfflineBadPinAttempts attempt, Continuation<? super Unit> continuation);

    Object getAttempts(int schoolId, int userId, Continuation<? super List<OfflineBadPinAttempts>> continuation);

    Object deleteAllAttempts(Continuation<? super Unit> continuation);

    Object deleteAttemptsBySchoolAndUser(int schoolId, int userId, Continuation<? super Unit> continuation);
}
