/*
 * Stand-in for a change to a Play Games saved game's metadata: only its description.
 */
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
  private final String description;

  private SnapshotMetadataChange(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  public static final class Builder {
    private String description;

    public Builder setDescription(String description) {
      this.description = description;
      return this;
    }

    public SnapshotMetadataChange build() {
      return new SnapshotMetadataChange(description);
    }
  }
}
