/*
 * Holds a key paired with an optional Long value and compares, hashes and prints instances by
 * those two fields. Two instances are equal when both their keys and their values match.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;

public final class WorkPreference {
  public final String key;

  /**
   * May be null; equals and hashCode both accept a missing value.
   */
  public final Long value;

  public WorkPreference(String key, Long value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public final boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof WorkPreference)) {
      return false;
    }
    WorkPreference other = (WorkPreference) object;
    // Intrinsics.areEqual treats two nulls as equal, so two instances that both lack a value still
    // match.
    if (!Intrinsics.areEqual(key, other.key)) {
      return false;
    }
    if (!Intrinsics.areEqual(value, other.value)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // key must be non-null here. A null value adds nothing, so key "a" with value 5 hashes to 97 *
    // 31 + 5 = 3012.
    int hashCode = key.hashCode() * 31;
    hashCode = value == null ? hashCode : this.value.hashCode() + hashCode;
    return hashCode;
  }

  @Override
  public final String toString() {
    return "Preference(key=" + this.key + ", value=" + this.value + ")";
  }
}
