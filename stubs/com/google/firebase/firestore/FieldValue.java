// Stand-in for the Firestore SDK and its server: the increment transform of set() and update().
package com.google.firebase.firestore;

public final class FieldValue {
  private final long operand;

  private FieldValue(long operand) {
    this.operand = operand;
  }

  public static FieldValue increment(long l) {
    return new FieldValue(l);
  }

  /** The field's new value: its number plus the operand, or the operand when it holds no number. */
  Object applyTo(Object current) {
    if (current instanceof Double) return (Double) current + operand;
    // Overflow wraps here; the SDK clamps to Long.MAX_VALUE or Long.MIN_VALUE.
    if (current instanceof Long) return (Long) current + operand;
    return operand;
  }
}
