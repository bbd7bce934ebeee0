/*
 * Pairs a nickname with an enrollment flag as a value event; two events are equal only when the
 * nicknames match null-safely and the flags are the same.
 */
package app.event;

import kotlin.jvm.internal.Intrinsics;

public final class ValidNicknameEvent {

  public final String nickname;
  public final boolean isEnrollmentEnabled;

  public ValidNicknameEvent(String nickname, boolean enrollmentEnabled) {
    this.nickname = nickname;
    this.isEnrollmentEnabled = enrollmentEnabled;
  }

  public final boolean equals(Object other) {
    if (this != other) {
      if (!(other instanceof ValidNicknameEvent) || !Intrinsics.areEqual(nickname,
          ((ValidNicknameEvent) other).nickname) || isEnrollmentEnabled != ((ValidNicknameEvent) other).isEnrollmentEnabled) {
        return false;
      }
    }

    return true;
  }

  public final int hashCode() {
    String value = nickname;
    int result;
    if (value != null) {
      result = value.hashCode();
    } else {
      result = 0;
    }

    int enrollment = isEnrollmentEnabled ? 1 : 0;
    // Uses the usual multiplier of 31: nickname "a" (hash 97) with enrollment on gives 97*31+1 =
    // 3008; a null nickname contributes 0, so the result is just the flag.
    return result * 31 + enrollment;
  }

  public final String toString() {
    return "ValidNicknameEvent(nickname=" + nickname + ", " + "isEnrollmentEnabled="
        + isEnrollmentEnabled + ")";
  }
}
