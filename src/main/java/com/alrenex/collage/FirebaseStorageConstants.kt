/*
 * Names the storage folders and file prefixes for thumbnails and photos, and the compression
 * quality used for each.
 */
package com.alrenex.collage

import com.alrenex.collage.util.AuthUtil

object FirebaseStorageConstants {
  const val THUMBNAIL_FOLDER = "thumbnail"
  const val PHOTO_FOLDER = "photo"

  const val THUMBNAIL_PREFIX = "thumbnail"
  const val PHOTO_PREFIX = "photo"

  const val QUALITY_OUT_OF_100_THUMBNAIL = 20

  /**
   * Evaluated on every read, so it tracks the current user flags: 100 when isGodUser (checked
   * first), else 70 for premium, else 35.
   */
  val QUALITY_OUT_OF_100_PHOTO: Int get() =
    if (AuthUtil.isGodUser) 100
    else if (AuthUtil.isPremiumUser) 70
    else 35
}
