/*
 * Moves data saved under a locally stored anonymous id onto the signed-in user's email. It needs a
 * current Firebase user, saves that user, and then blanks the stored id before fetching anything.
 * Collection email updates are sent without waiting for them. A countdown shared by the fetch
 * callbacks runs the completion callback once every collection's item fetch has returned.
 */
package com.alrenex.collage

import com.alrenex.collage.model.CollectionFS
import com.alrenex.collage.model.CollectionItemFS
import com.alrenex.collage.model.User
import com.alrenex.collage.util.AuthUtil
import com.google.firebase.auth.FirebaseAuth
import timber.log.Timber

object UserMigration {

  /**
   * Moves the anonymous id's collections and their items to the signed-in email, then runs the
   * callback once every collection's items have been moved.
   */
  fun copyDataFromGeneratedUUIDToEmail(onMigrationCompleteRunnable: Runnable?) {
    val localUserId = CollageApplication.getSharedPreferencesString(PreferenceConstants.UUID)
    val userEmail = AuthUtil.userEmail

    val firebaseUser = FirebaseAuth.getInstance().currentUser
    if (firebaseUser != null) {
      User().saveUserToFirestore(null)
      // The stored id is blanked before any fetch, and the fetch below uses the value already read
      // into localUserId.
      CollageApplication.setSharedPreferencesString(PreferenceConstants.UUID, "")
      if (localUserId.isNullOrEmpty()) {
        onMigrationCompleteRunnable?.run()
        return
      }
      CollectionFS.fetchCollections(localUserId) { collections ->
        var numCollectionsLeft = collections.size
        if (numCollectionsLeft == 0) onMigrationCompleteRunnable?.run()
        for (collection in collections) {
          CollectionFS.updateFirestore(collection.id, CollectionFS.FIELD_USER_EMAIL, userEmail)
          CollectionItemFS.fetchOnce(collection.id, localUserId) { collectionItems ->
            for (collectionItem in collectionItems) {
              collectionItem.updateFieldsFirestore(mapOf(CollectionItemFS.FIELD_USER_EMAIL to userEmail))
            }
            numCollectionsLeft--
            if (numCollectionsLeft == 0) onMigrationCompleteRunnable?.run()
          }
        }
      }
    } else {
      // With no user nothing is moved, and the callback is not run.
      Timber.e("Null current user in UserMigration")
    }
  }
}
