package com.alrenex.collage.model

import com.alrenex.collage.util.AuthUtil
import com.alrenex.etils.etil.FirebaseEtil
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import timber.log.Timber

class TodoFS() {

  companion object {
    val TODO_COLLECTION = "todos"
    val FIELD_USER_EMAIL = "userEmail"
    val FIELD_TEXT = "text"
    val FIELD_YMD = "ymd"
    val FIELD_IS_COMPLETED = "isCompleted"
    val FIELD_CREATED_AT_MILLIS = "createdAtMillis"

    val collectionReference = FirebaseFirestore.getInstance().collection(TODO_COLLECTION)

    val newReference: DocumentReference
      get() = FirebaseFirestore.getInstance().collection(TODO_COLLECTION).document()

    fun saveNewTodoToFirestore(ymd: String, text: String) {
      val todoFS = TodoFS(ymd, text)
      collectionReference.document(todoFS.id).set(todoFS)
          .addOnCompleteListener { task ->
            val error = "Couldn't save new todo ${todoFS.id} ${todoFS.text}"
            if (FirebaseEtil.handleFirestoreErrorTaskVoid(task, error)) return@addOnCompleteListener
            Timber.d("Successfully saved new todo ${todoFS.id} ${todoFS.text}")
          }
    }

    fun fetchTodosContinuouslyForYMD(ymd: String, callback: (List<TodoFS>) -> Unit): ListenerRegistration {
      val query = collectionReference
          .whereEqualTo(FIELD_USER_EMAIL, AuthUtil.uuid)
          .whereGreaterThanOrEqualTo(FIELD_YMD, ymd)
          .whereLessThanOrEqualTo(FIELD_YMD, ymd)
          .orderBy(FIELD_YMD)
          .orderBy(FIELD_CREATED_AT_MILLIS)
      return fetchTodosContinuously(query, callback)
    }

    /**
     * Firestore's not-equal filter also leaves out documents that have no ymd field.
     */
    fun fetchTodosContinuouslyNotYMD(notYMD: String, callback: (List<TodoFS>) -> Unit): ListenerRegistration {
      val query = collectionReference
          .whereEqualTo(FIELD_USER_EMAIL, AuthUtil.uuid)
          .whereNotEqualTo(FIELD_YMD, notYMD)
      return fetchTodosContinuously(query, callback)
    }

    fun fetchTodosContinuously(query: Query, callback: (List<TodoFS>) -> Unit): ListenerRegistration {
      // The listener stays registered and calls back on every change until the returned
      // registration is removed.
      return query.addSnapshotListener { snapshot: QuerySnapshot?, e: FirebaseFirestoreException? ->
        val error = "Couldn't fetch todos: ${e?.message}"
        // When the helper returns true, the snapshot is skipped and the callback is not invoked.
        if (FirebaseEtil.handleFirebaseFirestoreException(e, error)) return@addSnapshotListener
        Timber.d("Fetched todos successfully")

        // A null snapshot produces no callback, while an empty result calls back with an empty
        // list.
        snapshot?.let {
          val todos = it.toObjects(TodoFS::class.java)
          callback.invoke(todos)
        }
      }
    }

    fun deleteOnFirebase(id: String) {
      collectionReference.document(id).delete()
          .addOnCompleteListener { task ->
            val error = "Failed to delete todo with id: $id"
            if (FirebaseEtil.handleFirestoreErrorTaskVoid(task, error)) return@addOnCompleteListener
            Timber.d("Successfully deleted todo id: $id")
          }
    }

    fun updateField(id: String, field: String, value: Any) {
      collectionReference.document(id).update(field, value)
          .addOnCompleteListener { task ->
            val error = "Failed to update todo for $field with $value"
            if (FirebaseEtil.handleFirestoreErrorTaskVoid(task, error)) return@addOnCompleteListener
            Timber.d("Successfully updated todo for $field with $value")
          }
    }

  }

  lateinit var id: String
  lateinit var userEmail: String
  lateinit var ymd: String
  lateinit var text: String
  /**
   * As a plain field, isCompleted is mapped under that exact name, matching FIELD_IS_COMPLETED,
   * rather than through a getter.
   */
  @JvmField
  var isCompleted: Boolean = false
  var createdAtMillis: Long = 0

  constructor(ymd: String, text: String) : this() {
    id = newReference.id
    this.userEmail = AuthUtil.uuid
    this.ymd = ymd
    this.text = text
    this.createdAtMillis = System.currentTimeMillis()
  }

}
