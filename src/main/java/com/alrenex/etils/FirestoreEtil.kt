/*
 * Applies a partial field update to one Firestore document by id; the outcome is only passed to
 * FirebaseEtil and logged, never returned.
 */
package com.alrenex.etils

import com.alrenex.etils.etil.FirebaseEtil
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.CollectionReference
import timber.log.Timber

object FirestoreEtil {

  fun updateFields(
      collectionReference: CollectionReference,
      id: String,
      updateMap: Map<String, Any?>
  ) {
    // Firestore's update fails if the document does not exist, and that failure goes through the
    // error handler.
    collectionReference.document(id).update(updateMap).addOnCompleteListener { updateTask: Task<Void> ->
      val errored = FirebaseEtil.handleFirestoreErrorTaskVoid(updateTask, "Failed to update fields for id=$id")
      if (errored) return@addOnCompleteListener
      Timber.d("Successfully updated fields for id=$id")
    }
  }
}
