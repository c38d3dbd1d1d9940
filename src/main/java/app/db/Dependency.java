package app.db;

import util.Checks;

/**
 * prerequisiteId must not be null; workSpecId is stored without any check.
 */
public final class Dependency {
  public final String workSpecId;

  public final String prerequisiteId;

  public Dependency(String workSpecId, String prerequisiteId) {
    Checks.checkNotNull(prerequisiteId, "prerequisiteId");
    this.workSpecId = workSpecId;
    this.prerequisiteId = prerequisiteId;
  }
}
