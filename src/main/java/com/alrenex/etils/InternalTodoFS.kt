package com.alrenex.etils

import com.alrenex.etils.efirebase.BaseModelFS
import com.alrenex.etils.etil.handleFirestoreErrorTaskVoid
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.PropertyName
import com.google.firebase.firestore.Query
import timber.log.Timber

class InternalTodoFS : BaseModelFS {

  lateinit var id: String
  lateinit var uuid : String
  lateinit var todoText : String

  /**
   * The getter annotation keeps the stored field name isChecked, since Firestore would otherwise
   * drop the is prefix from a boolean getter's name.
   */
  @get:PropertyName("isChecked") var isChecked = false

  override val key: String get() {
    return id
  }

  /**
   * Excluded so the reference itself is not written as a document field.
   */
  @get:Exclude
  override val collectionReference: CollectionReference =
      FirebaseFirestore.getInstance().collection(COLLECTION_NAME)

  @Exclude
  fun updateField(field: String, value: Any) {
    collectionReference.document(id).update(field, value)
        .addOnCompleteListener { task ->
          if (handleFirestoreErrorTaskVoid(task, "Couldn't update field($field) with value($value)")) return@addOnCompleteListener
          Timber.d("Successfully updated field($field) with value($value)")
        }
  }

  companion object {
    private const val COLLECTION_NAME = "internal_todos"

    fun deleteOnFirebase(id: String) {
      val collectionReference = FirebaseFirestore.getInstance().collection(COLLECTION_NAME)
      collectionReference.document(id).delete()
          .addOnCompleteListener { task ->
            if (handleFirestoreErrorTaskVoid(task, "Failed to delete internal todo $id")) return@addOnCompleteListener
            Timber.d("Successfully deleted internal todo")
          }
    }

    fun updateField(id: String, field: String, value: Any) {
      val collectionReference = FirebaseFirestore.getInstance().collection(COLLECTION_NAME)
      collectionReference.document(id).update(field, value)
          .addOnCompleteListener { task ->
            if (handleFirestoreErrorTaskVoid(task, "Failed to get update field $field with $value for $id")) return@addOnCompleteListener
            Timber.d("Successfully updated field $field with $value for $id")
          }
    }

    @JvmStatic
    fun queryForUser(email: String): Query {
      val collectionReference = FirebaseFirestore.getInstance().collection(COLLECTION_NAME)
      return collectionReference.whereEqualTo("uuid", email)
    }
  }

  // Default constructor for FireStore Serialization
  constructor()

  constructor(id: String, uuid: String, todoText: String) {
    this.id = id
    this.uuid = uuid
    this.todoText = todoText
  }

}
