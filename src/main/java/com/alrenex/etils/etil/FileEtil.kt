package com.alrenex.etils.etil

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import timber.log.Timber
import java.io.File
import java.io.IOException

object FileEtil {

  /** The app's folder for camera output (appName under the first external media dir), else filesDir. */
  fun getOutputDirectory(context: Context, appName: String): File {
    // mkdirs may fail, so exists() decides whether the media dir is used.
    val mediaDir = context.externalMediaDirs.firstOrNull()?.let { File(it, appName).apply { mkdirs() } }
    return if (mediaDir != null && mediaDir.exists()) mediaDir else context.filesDir
  }

  /**
   * Saves the bitmap into the gallery folder Pictures/<folderName> through the content resolver,
   * as PNG or JPEG; returns the new image's uri, or null when it could not be written.
   */
  fun saveBitmapToExternalFolder(context: Context, bitmap: Bitmap, folderName: String, filename: String, isPng: Boolean): Uri? {
    val extension = if (isPng) "png" else "jpg"
    // The extension is added only when missing, in any case: "a.PNG" stays as it is.
    val displayName = if (filename.endsWith(".$extension", ignoreCase = true)) filename else "$filename.$extension"
    val values = ContentValues().apply {
      put(MediaStore.Images.Media.TITLE, filename)
      put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
      put(MediaStore.Images.Media.MIME_TYPE, if (isPng) "image/png" else "image/jpeg")
      put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
      // From Q the gallery folder goes in RELATIVE_PATH; before, DATA takes a full file path, with
      // the folder made first.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$folderName")
      } else {
        @Suppress("DEPRECATION")
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName)
        folder.mkdirs()
        @Suppress("DEPRECATION")
        put(MediaStore.Images.Media.DATA, File(folder, displayName).path)
      }
    }
    val contentResolver = context.contentResolver
    val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    if (uri == null) {
      CrashEtil.logAndShowToast("Couldn't add $displayName to the gallery folder $folderName")
      return null
    }
    try {
      // A null stream counts as an I/O failure, so the row is removed then as well.
      val outputStream = contentResolver.openOutputStream(uri) ?: throw IOException("No output stream for $uri")
      outputStream.use {
        // Quality 100; PNG is lossless and ignores it.
        bitmap.compress(if (isPng) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it)
      }
    } catch (e: IOException) {
      // The empty gallery row is removed so the gallery never shows a broken image.
      contentResolver.delete(uri, null, null)
      CrashEtil.logAndShowToast(e)
      return null
    }
    Timber.d("Saved $displayName into Pictures/$folderName at $uri")
    return uri
  }

  /** Copies the content at the uri into a new file in dir (named after its type) and returns it. */
  fun saveTemporaryFile(contentResolver: ContentResolver, uri: Uri, dir: File): File {
    // An unknown type, or one with no known extension, falls back to jpg.
    val extension = contentResolver.getType(uri)?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: "jpg"
    dir.mkdirs()
    // createTempFile adds a unique part after temp_, so two copies never overwrite each other.
    val file = File.createTempFile("temp_", ".$extension", dir)
    val inputStream = contentResolver.openInputStream(uri) ?: throw IOException("Couldn't open $uri")
    // Both streams close even when the copy throws.
    inputStream.use { input -> file.outputStream().use { output -> input.copyTo(output) } }
    return file
  }

}
