package app.dao;

import app.model2.Fault;

import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Each call delivers its result through the continuation and may return a suspension marker
 * instead of a value.
 */
public interface PendingItemDao {
   Object getAllItems(Continuation<? super List<Fault>> continuation);

   Object getItemsBySchoolAndUser(int schoolId, int userId, Continuation<? super List<Fault>> continuation);

   Object insertItem(Fault fault, Continuation<? super Unit> continuation);

   Object updateItem(Fault fault, Continuation<? super Unit> continuation);

   Object deleteItem(Fault fault, Continuation<? super Unit> continuation);
}
