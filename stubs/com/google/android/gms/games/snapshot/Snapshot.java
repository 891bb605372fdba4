/*
 * Stand-in for a Play Games saved game as opened: its metadata and its contents.
 */
package com.google.android.gms.games.snapshot;

public interface Snapshot {
  SnapshotMetadata getMetadata();

  SnapshotContents getSnapshotContents();
}
