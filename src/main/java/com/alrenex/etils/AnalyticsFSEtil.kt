package com.alrenex.etils

import com.alrenex.etils.etil.FirebaseEtil
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import timber.log.Timber

class AnalyticsFSEtil {
  /**
   * Log an event to the Firestore collection "analytics". Each event is a new Document in the collection.
   * We parse out the number of times an event occurs all on Firebase's side, and increment the count property.
   */
  companion object {
    fun log(event: String) {
      val docRef = FirebaseFirestore.getInstance().collection("analytics").document(event)
      val attemptError = "Failed to increment count for $event"
      val saveCount: Long = 1 // Increment count by 1
      // update() fails when the document does not exist yet, so the first log of an event only
      // reports an error; fetch() creates the document.
      docRef
          .update("count", FieldValue.increment(saveCount))
          .addOnCompleteListener OnComplete@{ task ->
            if (FirebaseEtil.handleFirestoreErrorTaskVoid(task = task, attemptError = attemptError)) return@OnComplete
            Timber.d("Successfully incremented for $event")
          }
    }

    fun fetch(event: String, callback: (count: Int) -> Unit) {
      val docRef =
          FirebaseFirestore.getInstance().collection("analytics").document(event)
      docRef.get()
          .addOnCompleteListener OnComplete@{ task ->
            val attemptError = "Failed to fetch for $event exception ${task.exception}"
            // A failed fetch changes nothing; a missing document is created with a count of 0. Both
            // skip the callback.
            if (FirebaseEtil.handleFirestoreErrorDocumentSnapshot(task = task, attemptError = attemptError)) return@OnComplete
            if (!task.result.exists()) {
              // No document yet, so create it with a count of 0
              FirebaseFirestore.getInstance().collection("analytics").document(event).set(mapOf("count" to 0))
                  .addOnCompleteListener {
                    task ->
                    if (FirebaseEtil.handleFirestoreErrorTaskVoid(task = task, attemptError = "Failed to create new $event with count 0")) return@addOnCompleteListener
                    else {
                      Timber.d("Successfully created new $event with count initialized to 0")
                    }
                  }
              return@OnComplete
            } else {
              val documentSnapshot = task.result

              // Firestore returns whole numbers as Long; a missing or non-numeric count is
              // reported as -1.
              val count: Int = (documentSnapshot.data?.get("count") as? Long)?.toInt() ?: -1 // This should never happen

              Timber.d("Successfully fetched $event with count: $count")
              // The callback runs only on a successful fetch, never after the document is
              // recreated.
              callback(count)
            }
          }
    }
  }
}
