// Stand-in for the Firebase Storage SDK's UploadTask: writes the bytes into the local bucket folder on the
// Android main thread, telling progress listeners per chunk, then completes with the final snapshot.
package com.google.firebase.storage;

import android.app.Activity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Only the overridden Task methods work. Others, such as continueWith or onSuccessTask, keep
 * Task's default, which throws UnsupportedOperationException, unlike the SDK's UploadTask. There
 * is no pause or cancel either.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
  public static class TaskSnapshot {
    private final long bytesTransferred;
    private final long totalByteCount;
    private final StorageMetadata metadata;

    TaskSnapshot(long bytesTransferred, long totalByteCount, StorageMetadata metadata) {
      this.bytesTransferred = bytesTransferred;
      this.totalByteCount = totalByteCount;
      this.metadata = metadata;
    }

    public long getBytesTransferred() {
      return bytesTransferred;
    }

    public long getTotalByteCount() {
      return totalByteCount;
    }

    /** The stored object's metadata once the upload has finished, null before. */
    public StorageMetadata getMetadata() {
      return metadata;
    }
  }

  private static final int CHUNK = 256 * 1024;
  private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
  private final Task<TaskSnapshot> task;

  UploadTask(FirebaseStorage storage, String path, Callable<byte[]> source) {
    task = FirebaseStorage.onMain(() -> {
      byte[] bytes = source.call();
      File file = storage.fileOf(path);
      file.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(file)) {
        int done = 0;
        do {
          int n = Math.min(CHUNK, bytes.length - done);
          out.write(bytes, done, n);
          done += n;
          for (OnProgressListener<? super TaskSnapshot> l : progressListeners) l.onProgress(new TaskSnapshot(done, bytes.length, null));
        } while (done < bytes.length);
      }
      return new TaskSnapshot(bytes.length, bytes.length, new StorageMetadata(bytes.length));
    });
  }

  public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
    progressListeners.add(listener);
    return this;
  }

  @Override public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> l) {
    task.addOnSuccessListener(l);
    return this;
  }

  @Override public UploadTask addOnSuccessListener(Activity a, OnSuccessListener<? super TaskSnapshot> l) {
    task.addOnSuccessListener(a, l);
    return this;
  }

  @Override public UploadTask addOnSuccessListener(Executor e, OnSuccessListener<? super TaskSnapshot> l) {
    task.addOnSuccessListener(e, l);
    return this;
  }

  @Override public UploadTask addOnFailureListener(OnFailureListener l) {
    task.addOnFailureListener(l);
    return this;
  }

  @Override public UploadTask addOnFailureListener(Activity a, OnFailureListener l) {
    task.addOnFailureListener(a, l);
    return this;
  }

  @Override public UploadTask addOnFailureListener(Executor e, OnFailureListener l) {
    task.addOnFailureListener(e, l);
    return this;
  }

  @Override public UploadTask addOnCompleteListener(OnCompleteListener<TaskSnapshot> l) {
    task.addOnCompleteListener(l);
    return this;
  }

  @Override public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> continuation) {
    return task.continueWithTask(continuation);
  }

  @Override public Exception getException() {
    return task.getException();
  }

  @Override public TaskSnapshot getResult() {
    return task.getResult();
  }

  @Override public <X extends Throwable> TaskSnapshot getResult(Class<X> type) throws X {
    return task.getResult(type);
  }

  @Override public boolean isCanceled() {
    return task.isCanceled();
  }

  @Override public boolean isComplete() {
    return task.isComplete();
  }

  @Override public boolean isSuccessful() {
    return task.isSuccessful();
  }
}
