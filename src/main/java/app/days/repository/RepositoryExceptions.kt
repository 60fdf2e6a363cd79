/*
 * Every class extends Exception directly, with no shared base, so a catch must name the class or
 * catch Exception. Each constructor takes a non-null message and cause, so one can only be built
 * around a failure already caught.
 */
package app.days.repository

/*
 * The exceptions the care-diary repositories throw: each wraps the failure it was given as its
 * cause.
 */

class CommentDeleteException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * The comment exceptions cover fetch, insert, update and delete, one class per step.
 */
class CommentFetchException(message: String, cause: Throwable) : Exception(message, cause)

class CommentInsertException(message: String, cause: Throwable) : Exception(message, cause)

class CommentUpdateException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * Drinks has the same steps under other names, plus the general DrinkRepositoryException.
 */
class DeleteDrinksException(message: String, cause: Throwable) : Exception(message, cause)

class DrinkInsertException(message: String, cause: Throwable) : Exception(message, cause)

class DrinkRepositoryException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * Entry exceptions cover query, update and delete; there is no entry insert class.
 */
class EntryDeleteException(message: String, cause: Throwable) : Exception(message, cause)

class EntryQueryException(message: String, cause: Throwable) : Exception(message, cause)

class EntryUpdateException(message: String, cause: Throwable) : Exception(message, cause)

class FetchDrinksException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * Food has only an insert class and a general FoodRepositoryException.
 */
class FoodInsertException(message: String, cause: Throwable) : Exception(message, cause)

class FoodRepositoryException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * Meal times, sleep care states and sleep locations each pair a general class with an insert
 * class.
 */
class MealTimesException(message: String, cause: Throwable) : Exception(message, cause)

class MealTimesInsertException(message: String, cause: Throwable) : Exception(message, cause)

/**
 * Permissions cover fetch, insert and update, with no delete.
 */
class PermissionsFetchException(message: String, cause: Throwable) : Exception(message, cause)

class PermissionsInsertException(message: String, cause: Throwable) : Exception(message, cause)

class PermissionsUpdateException(message: String, cause: Throwable) : Exception(message, cause)

class SleepCareStatesException(message: String, cause: Throwable) : Exception(message, cause)

class SleepCareStatesInsertException(message: String, cause: Throwable) : Exception(message, cause)

class SleepLocationsException(message: String, cause: Throwable) : Exception(message, cause)

class SleepLocationsInsertException(message: String, cause: Throwable) : Exception(message, cause)

class UpdateDrinksException(message: String, cause: Throwable) : Exception(message, cause)
