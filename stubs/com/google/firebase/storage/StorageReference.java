// Stand-in for the Firebase Storage SDK's StorageReference: one object path in the local bucket folder.
package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StorageReference {
  private final FirebaseStorage storage;
  private final String path;

  StorageReference(FirebaseStorage storage, String path) {
    this.storage = storage;
    this.path = path;
  }

  /** Reads a content or file uri through the app's ContentResolver. */
  public UploadTask putFile(Uri uri) {
    return new UploadTask(storage, path, () -> {
      try (InputStream in = storage.app.getContentResolver().openInputStream(uri)) {
        if (in == null) throw new FileNotFoundException(uri.toString());
        return in.readAllBytes();
      }
    });
  }

  public UploadTask putBytes(byte[] bytes) {
    return new UploadTask(storage, path, () -> bytes);
  }

  public Task<Uri> getDownloadUrl() {
    return FirebaseStorage.onMain(() -> {
      // A missing object fails with FileNotFoundException here, unlike the SDK, which fails with a
      // StorageException whose code is object not found.
      if (!storage.fileOf(path).isFile()) throw new FileNotFoundException("Object does not exist at location: " + path);
      return storage.urlOf(path);
    });
  }

  public Task<Void> delete() {
    return FirebaseStorage.onMain(() -> {
      File file = storage.fileOf(path);
      if (!file.isFile() || !file.delete()) throw new FileNotFoundException("Object does not exist at location: " + path);
      return null;
    });
  }
}
