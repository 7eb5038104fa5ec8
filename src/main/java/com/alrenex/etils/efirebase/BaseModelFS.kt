/*
 * Gives Firestore model objects three ways to write themselves, using a collection and key that
 * each subclass supplies. saveToFirestoreWithKey merges the whole object into the document named
 * by key. saveToFirestoreWithoutKey adds it under a generated id. updateFirestore reads the
 * document first, to choose between a field update and a merge. Each path reports back only
 * asynchronously: it runs the optional callback on success, or logs and shows a toast through
 * CrashEtil on failure.
 */
package com.alrenex.etils.efirebase

import com.alrenex.etils.etil.CrashEtil
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.SetOptions
import com.google.android.gms.tasks.RuntimeExecutionException
import timber.log.Timber

/**
 * Base class for data objects stored in Firebase Firestore. Provides helpers for saving the object
 * (with or without its key) and for updating fields of its document.
 */
abstract class BaseModelFS {
  /**
   * Excluded so that the reference is not written as a field when the object itself is serialized.
   */
  @get:Exclude
  abstract val collectionReference: CollectionReference

  /**
   * Names the document for the keyed paths, and since it is not excluded it is also stored as a
   * field.
   */
  abstract val key: String

  @Exclude
  fun saveToFirestoreWithKey(onSuccessRunnable: Runnable? = null) {
    try {
      // A merge overwrites only the fields this object maps and keeps any other fields of an
      // existing document. The catch below sees only errors thrown while starting the write, not
      // failures passed to the listener.
      documentReference.set(this, SetOptions.merge()).addOnCompleteListener(OnCompleteListener<Void?> { task ->
        if (task.isSuccessful) {
          Timber.d("Successfully saved key $key")
          onSuccessRunnable?.run()
        } else {
          CrashEtil.logAndShowToast("Failed to save key: $key")
        }
      })
    } catch (e: Exception) {
      CrashEtil.logAndShowToast("Crash while trying to save to firestore.")
    }
  }

  @Exclude
  fun saveToFirestoreWithoutKey(onSuccessRunnable: Runnable? = null) {
    try {
      // add picks a generated document id, so key is stored only as a field and the logged key
      // does not name the new document.
      collectionReference.add(this).addOnCompleteListener(OnCompleteListener<DocumentReference> { task ->
        if (task.isSuccessful) {
          Timber.d("Successfully saved key $key")
          onSuccessRunnable?.run()
        } else {
          CrashEtil.logAndShowToast("Failed to save key: $key")
        }
      })
    } catch (e: Exception) {
      CrashEtil.logAndShowToast("Crash while trying to save to firestore.")
    }
  }

  @get:Exclude
  val documentReference: DocumentReference
    get() = collectionReference.document(key)

  /** Updates the document if it exists, otherwise merges the map into a new document. */
  @Exclude
  fun updateFirestore(map: Map<String, Any>, onSuccessRunnable: Runnable? = null) {
    collectionReference.document(key).get().addOnCompleteListener(OnCompleteListener { task ->
      try {
        // Reading task.result on a failed read throws RuntimeExecutionException, which is caught
        // below.
        val exists = task.result.exists()
        if (exists) {
          // update rejects a missing document, which is why existence is checked first.
          collectionReference.document(key).update(map).addOnCompleteListener { task ->
            if (task.isSuccessful) {
              Timber.d("Successfully updated key $key")
              onSuccessRunnable?.run()
            } else {
              CrashEtil.logAndShowToast("Failed to update key: $key")
            }
          }
        } else {
          collectionReference.document(key).set(map, SetOptions.merge()).addOnCompleteListener { task ->
            if (task.isSuccessful) {
              Timber.d("Successfully saved key $key")
              onSuccessRunnable?.run()
            } else {
              CrashEtil.logAndShowToast("Failed to save key: $key")
            }
          }
        }
      } catch (e: FirebaseFirestoreException) {
        CrashEtil.logAndShowToast(e)
      } catch (e: RuntimeExecutionException) {
        CrashEtil.logAndShowToast(e)
      }
    })
  }
}
