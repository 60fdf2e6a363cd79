package app.dao;

import java.util.List;

import app.model2.DbReferenceItemLabels;
import app.model2.DbReferenceItems;
import app.model2.DbReferenceLabels;
import app.model2.DbReferenceTriggerLabels;
import app.model2.DbReferenceTriggers;

/**
 * Access to reference items, labels, item labels and triggers. Methods taking $completion return
 * Object. getItem, findByName, countBy and the List methods return their result directly.
 */
public interface ItemRepository {
    Object insertItem(final DbReferenceItems items, final kotlin.coroutines.Continuation $completion);

    Object updateItem(final DbReferenceItems items, final kotlin.coroutines.Continuation $completion);

    DbReferenceItems getItem(final int rowId);

    Object deleteItem(final DbReferenceItems rowId, final kotlin.coroutines.Continuation $completion);

    Object insertDetails(final DbReferenceLabels items, final kotlin.coroutines.Continuation $completion);

    DbReferenceLabels findByName(final String name);

    Object insertSummary(final DbReferenceItemLabels items, final kotlin.coroutines.Continuation $completion);

    Object updateSummary(final DbReferenceItemLabels items, final kotlin.coroutines.Continuation $completion);

    List getByName(final String item);

    Object updateQuery(final DbReferenceTriggers items, final kotlin.coroutines.Continuation $completion);

    List searchByName(final String item);

    Object deleteAll(final kotlin.coroutines.Continuation $completion);

    List getAllForSchool(final int schoolId);

    int countBy(final int schoolId, final String query);

    List getAll(final int rowId);

    Object insertAll(final DbReferenceTriggerLabels items, final kotlin.coroutines.Continuation $completion);

    Object getAllItems(final kotlin.coroutines.Continuation $completion);

    Object deleteAllItems(final kotlin.coroutines.Continuation $completion);

    Object deleteAllDetails(final kotlin.coroutines.Continuation $completion);

    Object deleteAllSummaries(final kotlin.coroutines.Continuation $completion);
}
