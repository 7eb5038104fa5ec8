package com.alrenex.collage

import com.alrenex.collage.model.CollectionFS
import com.alrenex.collage.model.CollectionItemFS
import com.google.firebase.firestore.ListenerRegistration

object CollectionsRepo {

  /**
   * Each call registers a new continuous query, so the callback can fire repeatedly as collections
   * change, until the returned registration is removed; calling twice registers two queries.
   */
  fun queryCollectionsContinuously(callback: (List<CollectionFS>) -> Unit): ListenerRegistration {
    return CollectionFS.queryContinuously { collections -> callback(collections) }
  }

  fun fetchCollections(callback: (List<CollectionFS>) -> Unit) {
    CollectionFS.fetchCollections { collections -> callback(collections) }
  }

  /**
   * One-shot fetch of the items in one collection, unlike the continuous variant below.
   */
  fun fetchCollectionItems(collectionId: String, callback: (List<CollectionItemFS>) -> Unit) {
    CollectionItemFS.fetchOnce(collectionId) { collectionItems -> callback(collectionItems) }
  }

  fun queryCollectionItemsContinuously(collectionId: String, callback: (List<CollectionItemFS>) -> Unit): ListenerRegistration {
    return CollectionItemFS.fetchContinuously(collectionId) { collectionItems -> callback(collectionItems) }
  }
}
