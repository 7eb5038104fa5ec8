/*
 * Turns Firestore task outcomes and listener exceptions into one yes/no answer. Each failure goes
 * to report, which builds the message and then either logs and toasts through
 * CrashEtil.logAndShowToast or only logs through CrashEtil.log. The typed task handlers differ
 * only in their result type, and only the Void one can skip the toast. A top-level function
 * exposes the Void handler without the object name.
 */
package com.alrenex.etils.etil

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot

/**
 * Each handler returns true when the task failed or the exception is there (logged and, unless
 * asked not to, toasted through CrashEtil) and false when the caller may go on with the result.
 */
object FirebaseEtil {

  fun handleFirestoreErrorTaskVoid(task: Task<Void>, attemptError: String, shouldShowToast: Boolean = true): Boolean =
      handleTask(task, attemptError, shouldShowToast)

  fun handleFirestoreErrorDocumentSnapshot(task: Task<DocumentSnapshot>, attemptError: String): Boolean =
      handleTask(task, attemptError, true)

  fun handleFirestoreErrorQuerySnapshot(task: Task<QuerySnapshot>, attemptError: String): Boolean =
      handleTask(task, attemptError, true)

  fun handleFirebaseFirestoreException(exception: FirebaseFirestoreException?, attemptError: String): Boolean {
    if (exception == null) return false
    report(attemptError, exception, true)
    return true
  }

  private fun handleTask(task: Task<*>, attemptError: String, shouldShowToast: Boolean): Boolean {
    // A task that is not successful counts as a failure, a cancelled one included, and
    // task.exception may then be null.
    if (task.isSuccessful) return false
    report(attemptError, task.exception, shouldShowToast)
    return true
  }

  private fun report(attemptError: String, exception: Exception?, shouldShowToast: Boolean) {
    // For example, "Saving note" with the exception message "PERMISSION_DENIED" gives "Saving
    // note: PERMISSION_DENIED". With no exception, attemptError stands alone.
    val message = if (exception == null) attemptError else "$attemptError: ${exception.message}"
    if (shouldShowToast) CrashEtil.logAndShowToast(message) else CrashEtil.log(message)
  }

}

/**
 * The top-level twin of the object's method, so callers can use it without the FirebaseEtil
 * prefix.
 */
fun handleFirestoreErrorTaskVoid(task: Task<Void>, attemptError: String, shouldShowToast: Boolean = true): Boolean =
    FirebaseEtil.handleFirestoreErrorTaskVoid(task, attemptError, shouldShowToast)
