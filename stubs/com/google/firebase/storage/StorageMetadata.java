// Stand-in for the Firebase Storage SDK's StorageMetadata: the stored object's size.
package com.google.firebase.storage;

public class StorageMetadata {
  private final long sizeBytes;

  StorageMetadata(long sizeBytes) {
    this.sizeBytes = sizeBytes;
  }

  public long getSizeBytes() {
    return sizeBytes;
  }
}
