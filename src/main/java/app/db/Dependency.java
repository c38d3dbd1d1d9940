/*
 * Immutable pair of a work spec id and its prerequisite id; the constructor rejects a null
 * prerequisiteId but accepts a null workSpecId.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;

public final class Dependency {
  public final String workSpecId;

  public final String prerequisiteId;

  public Dependency(String workSpecId, String prerequisiteId) {
    Intrinsics.checkNotNullParameter(prerequisiteId, "prerequisiteId");
    this.workSpecId = workSpecId;
    this.prerequisiteId = prerequisiteId;
  }
}
