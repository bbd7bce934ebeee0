/*
 * Wraps a ProviderView transaction as an event whose equals and hashCode follow the wrapped value
 * null-safely; the field is not final, so reassigning it changes both results.
 */
package app.event;

import app.auth.net.ProviderView;

import kotlin.jvm.internal.Intrinsics;

public final class TransactionEvent {

  public ProviderView transaction;

  public TransactionEvent(ProviderView transaction) {
    this.transaction = transaction;
  }

  public final String toString() {
    return "TransactionEvent(transaction=" + transaction + ")";
  }

  public final int hashCode() {
    ProviderView value = transaction;
    return value != null ? value.hashCode() : 0;
  }

  public final boolean equals(Object other) {
    if (this != other) {
      if (!(other instanceof TransactionEvent) || !Intrinsics.areEqual(transaction,
          ((TransactionEvent) other).transaction)) {
        return false;
      }
    }

    return true;
  }
}
