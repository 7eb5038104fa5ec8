package com.alrenex.collage

import com.alrenex.etils.etil.FirebaseEtil
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import timber.log.Timber

object AnalyticsFS {

  // NOTE: comment out if not desired for client side
  fun incrementCount(event: String) {
    val db = FirebaseFirestore.getInstance()
    db.collection("analytics").document(event).update("count", FieldValue.increment(1))
      .addOnCompleteListener { task ->
      if (FirebaseEtil.handleFirestoreErrorTaskVoid(task, "Failed to increment count for $event", false)) {
        val errorMessage = task.exception?.message
        var isDocumentMissing = false
        // Missing documents are spotted by matching the error message text, so a change in that
        // message would stop the creation path.
        if (errorMessage?.indexOf("NOT_FOUND: No document to update", 0) ?: -1 > -1) {
          isDocumentMissing = true
        }
        if (isDocumentMissing) {
          // No document to increment yet, so create it with the first count
          db.collection("analytics").document(event).set(mapOf(
            "count" to 1
          ))
        }
      } else {
        Timber.d("Successfully incremented for $event")
      }
    }
  }
}
