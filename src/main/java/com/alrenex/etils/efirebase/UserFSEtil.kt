/*
 * Models a user record kept in a Firestore collection under a document whose id is the user's
 * email, and offers companion helpers that read, update and watch the signed-in user's document.
 * Firestore builds instances through toObject with the no-argument constructor, and the app builds
 * them from a FirebaseUser with the secondary constructors. Most helpers find the document through
 * getEmail, which opens authenticationActivityClass when no email is available and returns an
 * empty string, which ifEmpty { return } turns into an early exit. Counter increments read the
 * document first and then write the new value in a separate update.
 */
package com.alrenex.etils.efirebase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import com.alrenex.etils.etil.AuthenticationEtil
import com.alrenex.etils.etil.CrashEtil
import com.alrenex.etils.etil.DateEtil
import com.alrenex.etils.etil.FirebaseEtil
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import java.util.Locale
import timber.log.Timber

/**
 * The empty primary constructor is what Firestore's toObject needs to create an instance before
 * filling its properties from document fields.
 */
class UserFSEtil() : BaseModelFS() {

    /**
     * Exclude on the getter keeps the collection reference out of the fields written to and read
     * from the document.
     */
    @get:Exclude
    override val collectionReference: CollectionReference = FirebaseFirestore.getInstance().collection(USER_COLLECTION)

    /**
     * These are assigned by the secondary constructor or by toObject from matching fields, and
     * reading one before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var email: String
    lateinit var displayName: String
    lateinit var photoUrl: String

    var numSnippetsThroughClipboard: Int = 0
    var numSnippetsThroughShareIntent: Int = 0
    var prefix: String? = null
    /**
     * Stays -1 for objects made by the empty constructor when the document has no createdAtMillis
     * field.
     */
    var createdAtMillis = -1L

    val todosList = mutableListOf<String>()

    /**
     * Records the creation time as epoch milliseconds at the moment the object is built, not when
     * it is saved.
     */
    constructor(email: String, displayName: String, photoUrl: String) : this() {
        this.email = email
        this.displayName = displayName
        this.photoUrl = photoUrl
        createdAtMillis = System.currentTimeMillis()
    }

    /**
     * Throws IllegalStateException when the FirebaseUser has no email or display name, while a
     * missing photo URL becomes an empty string.
     */
    constructor(firebaseUser: FirebaseUser) : this(checkNotNull(firebaseUser.email), checkNotNull(firebaseUser.displayName), firebaseUser.photoUrl?.toString() ?: "")

    /**
     * Using the email as key makes the document id match the id that the companion helpers derive
     * from getEmail.
     */
    override val key: String get() = email

    fun saveNewTodo(todoText: String) {
        todosList.add(todoText)
        collectionReference
                .document(key)
                .update(::todosList.name, todosList)
                .addOnCompleteListener { task ->
                    FirebaseEtil.handleFirestoreErrorTaskVoid(task, "Error while saving todos list", true)
                }
    }

    companion object {

        /**
         * Has to be assigned before getEmail or handleLoggedOutUser runs, or accessing it throws.
         */
        lateinit var authenticationActivityClass: Class<*>

        const val USER_COLLECTION = "user"

        /**
         * These strings match the property names, so updateField writes the same fields that
         * toObject reads back.
         */
        const val FIELD_EMAIL = "email"
        const val FIELD_DISPLAY_NAME = "displayName"
        const val FIELD_PHOTO_URL = "photoUrl"
        const val FIELD_NUM_SNIPPETS_THROUGH_CLIPBOARD = "numSnippetsThroughClipboard"
        const val FIELD_NUM_SNIPPETS_THROUGH_SHARE_INTENT = "numSnippetsThroughShareIntent"
        const val FIELD_CREATED_AT_MILLIS = "createdAtMillis"

        fun getEmail(context: Context): String {
            val auth = FirebaseAuth.getInstance()
            val currentUser = auth.currentUser
            val email = currentUser?.email

            if (email == null) {
                context.startActivity(Intent(context, authenticationActivityClass))
            }

            // When there is no signed-in email this returns an empty string after launching the
            // authentication activity, so the calls below that build a document path from it
            // return without reading or writing.
            if (email == null) {
                CrashEtil.logAndShowToast("Something has seriously gone wrong and email is null!")
                return ""
            }
            return email
        }

        @JvmStatic
        fun fetchUser(context: Context, userCallback: (UserFSEtil?) -> Unit) {
            FirebaseFirestore
                    .getInstance()
                    .collection(USER_COLLECTION)
                    .document(getEmail(context).ifEmpty { return })
                    .get()
                    .addOnCompleteListener { task ->
                        if (FirebaseEtil.handleFirestoreErrorDocumentSnapshot(task, "Couldn't find user with email: ${getEmail(context)}")) return@addOnCompleteListener

                        // Drops the result without calling back if the user signed out while the
                        // read was in flight; otherwise the callback may get null when the
                        // document does not exist.
                        FirebaseAuth.getInstance().currentUser ?: return@addOnCompleteListener
                        val userDocumentSnapshot: DocumentSnapshot = task.result
                        val user = userDocumentSnapshot.toObject(UserFSEtil::class.java)
                        userCallback.invoke(user)
                    }
        }

        fun handleLoggedOutUser(activity: Activity) {
            AuthenticationEtil.handleLoggedOutUser(activity, authenticationActivityClass)
        }

        @JvmStatic
        fun incrementNumSnippetsFromClipboard(activity: Activity) {
            FirebaseFirestore
                    .getInstance()
                    .collection(USER_COLLECTION)
                    .document(getEmail(activity).ifEmpty { return })
                    .get()
                    .addOnCompleteListener { task ->
                        if (FirebaseEtil.handleFirestoreErrorDocumentSnapshot(task, "Failed to get user")) return@addOnCompleteListener
                        Timber.d("Successfully got user object")

                        val snippetUser = task.result.toObject(UserFSEtil::class.java)
                        // A missing document gives null here, so nothing is written.
                        if (snippetUser != null) {
                            updateField(activity, FIELD_NUM_SNIPPETS_THROUGH_CLIPBOARD, snippetUser.numSnippetsThroughClipboard + 1)
                        }
                    }
        }

        @JvmStatic
        fun incrementNumSnippetsFromShareIntent(activity: Activity) {
            FirebaseFirestore
                    .getInstance()
                    .collection(USER_COLLECTION)
                    .document(getEmail(activity).ifEmpty { return })
                    .get()
                    .addOnCompleteListener { task ->
                        if (FirebaseEtil.handleFirestoreErrorDocumentSnapshot(task, "Failed to get user")) return@addOnCompleteListener
                        Timber.d("Successfully got user object")

                        val snippetUser = task.result.toObject(UserFSEtil::class.java)
                        if (snippetUser != null) {
                            updateField(activity, FIELD_NUM_SNIPPETS_THROUGH_SHARE_INTENT, snippetUser.numSnippetsThroughShareIntent + 1)
                        }
                    }
        }

        @JvmStatic
        fun updateField(activity: Activity, fieldKey: String, fieldValue: Any) {
            FirebaseFirestore
                    .getInstance()
                    .collection(USER_COLLECTION)
                    .document(getEmail(activity).ifEmpty { return })
                    .update(fieldKey, fieldValue)
                    .addOnCompleteListener { task ->
                        if (FirebaseEtil.handleFirestoreErrorTaskVoid(task, "Failed to update field $fieldKey with $fieldValue")) return@addOnCompleteListener
                        Timber.d("Updated field $fieldKey with $fieldValue")
                    }
        }

        /**
         * Unlike getEmail, this opens no activity and returns null when no email is found.
         */
        private fun getCurrentUserDocument(): DocumentReference? {
            val auth = FirebaseAuth.getInstance()
            val email = AuthenticationEtil.getUserEmail(auth) ?: return null
            val firestore = FirebaseFirestore.getInstance()
            return firestore.collection(USER_COLLECTION).document(email)
        }

        /**
         * Listening to live updates --> get realtime live updates every time something changes on the database!
         */
        fun getLiveUpdatesToCurrentUser(userCallback: (UserFSEtil) -> Unit): ListenerRegistration? {
            // Does nothing and returns null when there is no signed-in email; otherwise the caller
            // removes the listener through the returned registration.
            return getCurrentUserDocument()?.addSnapshotListener { snapshot, e ->
                if (e != null) {
                    // A listener error is shown and skipped, and the registration stays active for
                    // later snapshots.
                    CrashEtil.logAndShowToast(e)
                    return@addSnapshotListener
                }

                if (snapshot != null) {
                    val snippetUser = snapshot.toObject(UserFSEtil::class.java)
                    // Snapshots of a deleted or missing document convert to null and are not
                    // passed on.
                    if (snippetUser != null) {
                        userCallback.invoke(snippetUser)
                    }
                }
            }
        }

        fun getTimeSavedForSnippetsSaved(res: Resources, locale: Locale, numSnippetsThroughClipboard: Int): String {
            // Each clipboard snippet counts as 5 minutes, so 12 snippets give a 60-minute
            // duration. getDurationString takes seconds.
            val minutesSavedForEachSnippetSaved = 5
            return DateEtil.getDurationString(res, locale, minutesSavedForEachSnippetSaved * numSnippetsThroughClipboard * 60)
        }

        /**
         * Does nothing when there is no signed-in email, and takes the field name from the prefix
         * property so it stays in step with toObject.
         */
        fun saveSnippetPrefix(prefix: String) {
            getCurrentUserDocument()?.let { document ->
                document.update(UserFSEtil::prefix.name, prefix)
                        .addOnCompleteListener { task ->
                            if (FirebaseEtil.handleFirestoreErrorTaskVoid(task, "Failed to update prefix field with $prefix")) return@addOnCompleteListener
                            Timber.d("Successfully saved prefix $prefix")
                        }
            }
        }
    }

    /**
     * Callback shape for delivering a fetched user that is never null.
     */
    interface FetchUserCallback {
        fun onUserFetched(user: UserFSEtil)
    }
}
