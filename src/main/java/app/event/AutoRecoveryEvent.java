/*
 * Wraps auto-recovery data in a final field as an event with value semantics: two events are equal
 * when their data are equal, with nulls compared safely through Intrinsics.areEqual.
 */
package app.event;

import com.obmelia.uisdk.recovery.auto.AutoRecoveryData;

import kotlin.jvm.internal.Intrinsics;

public final class AutoRecoveryEvent {

  public final AutoRecoveryData autoRecoveryData;

  public AutoRecoveryEvent(AutoRecoveryData autoRecoveryData) {
    this.autoRecoveryData = autoRecoveryData;
  }

  public final boolean equals(Object other) {
    if (this != other) {
      if (!(other instanceof AutoRecoveryEvent) || !Intrinsics.areEqual(autoRecoveryData,
          ((AutoRecoveryEvent) other).autoRecoveryData)) {
        return false;
      }
    }

    return true;
  }

  public final int hashCode() {
    AutoRecoveryData data = autoRecoveryData;
    // A null payload hashes to 0, which stays consistent with equals treating two null payloads as
    // equal.
    return data != null ? data.hashCode() : 0;
  }

  public final String toString() {
    return "AutoRecoveryEvent(autorecoverydata=" + autoRecoveryData + ")";
  }
}
