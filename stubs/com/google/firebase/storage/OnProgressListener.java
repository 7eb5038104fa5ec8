// Stand-in for the Firebase Storage SDK's OnProgressListener: told as an upload's bytes are written.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
  void onProgress(ProgressT snapshot);
}
