/*
 * Stand-in for a Play Games saved game's contents: its own copy of the bytes, which a write
 * replaces.
 */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public final class SnapshotContents {
  private byte[] data;

  public SnapshotContents(byte[] data) {
    this.data = data.clone();
  }

  public byte[] readFully() throws IOException {
    return data.clone();
  }

  public void writeBytes(byte[] content) {
    data = content.clone();
  }
}
