package app.dao;

import app.model2.FeatureFlag;

import kotlin.coroutines.Continuation;

/**
 * Persists one FeatureFlag. Each call completes through the supplied Continuation.
 */
public interface AssessmentStore {

    Object save(FeatureFlag featureFlag, Continuation continuation);

    Object load(Continuation continuation);

    Object clear(Continuation continuation);
}
