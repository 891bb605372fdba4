/*
 * Stand-in for a Play Games saved game's metadata: only its last-modified time.
 */
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
  private final long lastModifiedTimestamp;

  public SnapshotMetadata(long lastModifiedTimestamp) {
    this.lastModifiedTimestamp = lastModifiedTimestamp;
  }

  public long getLastModifiedTimestamp() {
    return lastModifiedTimestamp;
  }
}
