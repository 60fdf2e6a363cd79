/*
 * Declares exception types, each a direct subclass of Exception whose constructor takes a message
 * and a non-null cause and which adds no members of its own. None extends another class from this
 * file, so a catch clause on any one of them, including the open RepositoryException, matches only
 * that exact type. A caller that wants to handle several of them must name each one or catch
 * Exception. The message is stored as given and is not built from the cause's text, as the
 * one-argument Exception(cause) constructor would build it.
 */
package app.repository

/*
 * The exceptions the repositories throw: each wraps the failure it was given as its cause.
 */

class AllSessionsFetchFailure(message: String, cause: Throwable) : Exception(message, cause)

/**
 * Unlike LockScreenMessagesFetchException, declared beside LockScreenMessagesRepository, which
 * takes only a message, every class here needs a cause to be built.
 */
class AssessmentDescriptionsFetchException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * The fetch and insert types for the same data share no parent below Exception, so a single catch
 * of one lets the other pass.
 */
class AssessmentDescriptionsInsertException(message: String, cause: Throwable) : Exception(message, cause)

class AssessmentStylesFetchException(message: String, cause: Throwable) : Exception(message, cause)

class AssessmentStylesInsertException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * The cause is set through the constructor, so calling initCause on an instance throws
 * IllegalStateException; the cause cannot be replaced later.
 */
class ChildFailure(message: String, cause: Throwable) : Exception(message, cause)

class ChildFilterDeleteFailure(message: String, cause: Throwable) : Exception(message, cause)

class ChildFilterFetchFailure(message: String, cause: Throwable) : Exception(message, cause)

class ChildFilterSaveFailure(message: String, cause: Throwable) : Exception(message, cause)

/**
 * No class here overrides equals, so two instances with the same message and cause still compare
 * unequal; a test should check the type and the message instead.
 */
class CurrentUserSaveException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * DeleteAllException and DeleteException are unrelated types with the same constructor, so a catch
 * of DeleteException does not take DeleteAllException.
 */
class DeleteAllException(message: String, cause: Throwable) : Exception(message, cause)

class DeleteAllStoredCredentialsException(message: String, cause: Throwable) : Exception(message, cause)

class DeleteAssessmentException(message: String, cause: Throwable) : Exception(message, cause)

class DeleteEventsException(message: String, cause: Throwable) : Exception(message, cause)

class DeleteException(message: String, cause: Throwable) : Exception(message, cause)

class DeleteFeatureFlagsException(message: String, cause: Throwable) : Exception(message, cause)

class DeleteFiltersException(message: String, cause: Throwable) : Exception(message, cause)

class DeleteNotificationsException(message: String, cause: Throwable) : Exception(message, cause)

class DeleteQueuedMediaUploadException(message: String, cause: Throwable) : Exception(message, cause)

class DeleteRecentFiltersException(message: String, cause: Throwable) : Exception(message, cause)

class DeleteStaffListFailure(message: String, cause: Throwable) : Exception(message, cause)

class DeleteStoredCredentialsException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * It extends Exception, so in Java it is a checked exception: Java code can catch it only around
 * calls declared to throw it or a supertype, and javac rejects the catch otherwise.
 */
class EntryInsertException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * The four Fault types (delete, insert, read, update) have no shared parent below Exception;
 * handling all of them means catching Exception or naming each one.
 */
class FaultDeleteException(message: String, cause: Throwable) : Exception(message, cause)

class FaultInsertException(message: String, cause: Throwable) : Exception(message, cause)

class FaultReadException(message: String, cause: Throwable) : Exception(message, cause)

class FaultUpdateException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * It differs from FetchNotificationsException by a single letter, yet it is a separate class, and
 * a catch of one does not match the other.
 */
class FetchNotificationException(message: String, cause: Throwable) : Exception(message, cause)

class FetchNotificationsException(message: String, cause: Throwable) : Exception(message, cause)

class GetAllAssessmentsException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * GetAllException and GetException are distinct types; choosing which one to throw decides which
 * handler runs.
 */
class GetAllException(message: String, cause: Throwable) : Exception(message, cause)

class GetAllQueuedMediaUploadsException(message: String, cause: Throwable) : Exception(message, cause)

class GetAssessmentException(message: String, cause: Throwable) : Exception(message, cause)

class GetEventsException(message: String, cause: Throwable) : Exception(message, cause)

class GetException(message: String, cause: Throwable) : Exception(message, cause)

class GetFeatureFlagsException(message: String, cause: Throwable) : Exception(message, cause)

class GetFiltersException(message: String, cause: Throwable) : Exception(message, cause)

class GetNotificationsException(message: String, cause: Throwable) : Exception(message, cause)

class GetQueuedMediaUploadException(message: String, cause: Throwable) : Exception(message, cause)

class GetRecentFiltersException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * Review status appears in two sets of names, Get/Insert/UpdateReviewStatusException and
 * ReviewStatusFetch/Insert/UpdateException, and all six are separate types.
 */
class GetReviewStatusException(message: String, cause: Throwable) : Exception(message, cause)

class GetStoredCredentialsException(message: String, cause: Throwable) : Exception(message, cause)

class InsertAssessmentException(message: String, cause: Throwable) : Exception(message, cause)

class InsertDrinksException(message: String, cause: Throwable) : Exception(message, cause)

class InsertEventsException(message: String, cause: Throwable) : Exception(message, cause)

class InsertException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * InsertFailure and InsertException have identical constructors but are different types.
 */
class InsertFailure(message: String, cause: Throwable) : Exception(message, cause)

class InsertFeatureFlagsException(message: String, cause: Throwable) : Exception(message, cause)

class InsertFiltersException(message: String, cause: Throwable) : Exception(message, cause)

class InsertNotificationsException(message: String, cause: Throwable) : Exception(message, cause)

class InsertObservationException(message: String, cause: Throwable) : Exception(message, cause)

class InsertQueuedMediaUploadException(message: String, cause: Throwable) : Exception(message, cause)

class InsertRecentFiltersException(message: String, cause: Throwable) : Exception(message, cause)

class InsertReviewStatusException(message: String, cause: Throwable) : Exception(message, cause)

class InsertStoredCredentialsException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * Like the others, it needs a non-null cause, so code that throws it must pass an underlying
 * Throwable.
 */
class LoginRequiredException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * The Auth types here and SubmitObservationAuthException do not extend their non-Auth
 * counterparts, so a handler for ObservationBodyException does not receive them.
 */
class ObservationBodyAuthException(message: String, cause: Throwable) : Exception(message, cause)

class ObservationBodyException(message: String, cause: Throwable) : Exception(message, cause)

class ObservationSyncException(message: String, cause: Throwable) : Exception(message, cause)

class ObservationUploadException(message: String, cause: Throwable) : Exception(message, cause)

class PostMediaException(message: String, cause: Throwable) : Exception(message, cause)

class PushNotificationsFetchException(message: String, cause: Throwable) : Exception(message, cause)

class PushNotificationsInsertException(message: String, cause: Throwable) : Exception(message, cause)

class PushNotificationsUpdateException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * The Queued delete, insert, read and update types share no base type of their own.
 */
class QueuedDeleteAllException(message: String, cause: Throwable) : Exception(message, cause)

class QueuedDeleteByIdException(message: String, cause: Throwable) : Exception(message, cause)

class QueuedDeleteException(message: String, cause: Throwable) : Exception(message, cause)

class QueuedInsertException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * This is app.repository.QueuedReadAllException, while Repository in app.sync imports
 * app.di.QueuedReadAllException, so the two names refer to different types and one cannot be used
 * in place of the other.
 */
class QueuedReadAllException(message: String, cause: Throwable) : Exception(message, cause)

class QueuedReadException(message: String, cause: Throwable) : Exception(message, cause)

class QueuedUpdateException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * It is the only open class in this file, so other code may subclass it; no class declared here
 * does, and RepositoryFailure and RepositoryWriteFailure extend Exception directly.
 */
open class RepositoryException(message: String, cause: Throwable) : Exception(message, cause)

class RepositoryFailure(message: String, cause: Throwable) : Exception(message, cause)

class RepositoryWriteFailure(message: String, cause: Throwable) : Exception(message, cause)

class ReviewStatusFetchException(message: String, cause: Throwable) : Exception(message, cause)

class ReviewStatusInsertException(message: String, cause: Throwable) : Exception(message, cause)

class ReviewStatusUpdateException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * Because cause is a non-null Kotlin parameter, Kotlin callers cannot pass null, and a Java caller
 * passing null is stopped by Kotlin's null check on that parameter.
 */
class SessionDeleteFailure(message: String, cause: Throwable) : Exception(message, cause)

class SessionFetchFailure(message: String, cause: Throwable) : Exception(message, cause)

class SessionSaveFailure(message: String, cause: Throwable) : Exception(message, cause)

class SubmitObservationAuthException(message: String, cause: Throwable) : Exception(message, cause)

class SubmitObservationException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * The UsersCanWorkOffline set and the WorkOffline set (delete, fetch, insert) are separate
 * families of types, and neither extends the other.
 */
class UnableToDeleteUsersCanWorkOfflineException(message: String, cause: Throwable) : Exception(message, cause)

class UnableToGetAllDraftObservationsException(message: String, cause: Throwable) : Exception(message, cause)

class UnableToGetDraftObservationException(message: String, cause: Throwable) : Exception(message, cause)

class UnableToGetVisibleUsersCanWorkOfflineException(message: String, cause: Throwable) : Exception(message, cause)

class UnableToInsertDraftObservationException(message: String, cause: Throwable) : Exception(message, cause)

class UnableToInsertUsersCanWorkOfflineException(message: String, cause: Throwable) : Exception(message, cause)

class UnableToSaveUsersCanWorkOfflineException(message: String, cause: Throwable) : Exception(message, cause)

class UnableToUpdateDraftObservationException(message: String, cause: Throwable) : Exception(message, cause)

class UnableToUpdateUsersCanWorkOfflineException(message: String, cause: Throwable) : Exception(message, cause)

class UpdateEventsException(message: String, cause: Throwable) : Exception(message, cause)

class UpdateException(message: String, cause: Throwable) : Exception(message, cause)

class UpdateQueuedMediaUploadException(message: String, cause: Throwable) : Exception(message, cause)

class UpdateRecentFiltersException(message: String, cause: Throwable) : Exception(message, cause)

class UpdateReviewStatusException(message: String, cause: Throwable) : Exception(message, cause)

class UpdateStoredCredentialsException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * UserFetchException and UsersFetchException differ by one letter but are distinct, as are
 * UserRequest, UserInsertion and VisibleUsersFetch.
 */
class UserDeletionException(message: String, cause: Throwable) : Exception(message, cause)

class UserFetchException(message: String, cause: Throwable) : Exception(message, cause)

class UserInsertionException(message: String, cause: Throwable) : Exception(message, cause)

class UserRequestException(message: String, cause: Throwable) : Exception(message, cause)

class UsersFetchException(message: String, cause: Throwable) : Exception(message, cause)

class VisibleChildrenFailure(message: String, cause: Throwable) : Exception(message, cause)

class VisibleUsersFetchException(message: String, cause: Throwable) : Exception(message, cause)

class WorkOfflineDeleteException(message: String, cause: Throwable) : Exception(message, cause)

class WorkOfflineFetchException(message: String, cause: Throwable) : Exception(message, cause)

class WorkOfflineInsertException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * Each WrappedFailure class has the same constructor and no members, so only the class name tells
 * them apart, and a catch must name the exact one.
 */
class WrappedFailure02(message: String, cause: Throwable) : Exception(message, cause)

class WrappedFailure08(message: String, cause: Throwable) : Exception(message, cause)

class WrappedFailure11(message: String, cause: Throwable) : Exception(message, cause)

class WrappedFailure14(message: String, cause: Throwable) : Exception(message, cause)

class WrappedFailure33(message: String, cause: Throwable) : Exception(message, cause)

class WrappedFailure38(message: String, cause: Throwable) : Exception(message, cause)

class WrappedFailure45(message: String, cause: Throwable) : Exception(message, cause)

class WrappedFailure51(message: String, cause: Throwable) : Exception(message, cause)

class WrappedFailure57(message: String, cause: Throwable) : Exception(message, cause)

class WrappedFailure62(message: String, cause: Throwable) : Exception(message, cause)

class WrappedFailure78(message: String, cause: Throwable) : Exception(message, cause)

class WrappedFailure87(message: String, cause: Throwable) : Exception(message, cause)

/**
 * Throwable.toString gives the fully qualified class name followed by a colon and the message, so
 * a logged instance shows which of these nearly identical types was thrown.
 */
class WrappedFailure95(message: String, cause: Throwable) : Exception(message, cause)
