/*
 * Stand-in for Play Games' saved-game server. Each account's saves, keyed by its email, are kept
 * in memory for the life of the process. A commit from a snapshot that was opened before another
 * commit of the same save landed does not overwrite it: it waits as a conflict, in order, until it
 * is resolved. A client holds each snapshot it is handed open until it commits or discards it; while
 * it does, its next open of that save fails.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SnapshotsClient {
  public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

  private static final Map<String, Map<String, Save>> ACCOUNTS = new HashMap<>();

  /** This account's saves by name; every client on one account shares them. */
  private final Map<String, Save> saves;
  /** Names of the saves whose snapshot this client holds open. */
  private final Set<String> held = new HashSet<>();

  private SnapshotsClient(Map<String, Save> saves) {
    this.saves = saves;
  }

  static SnapshotsClient forAccount(String email) {
    synchronized (ACCOUNTS) {
      return new SnapshotsClient(ACCOUNTS.computeIfAbsent(email, k -> new HashMap<>()));
    }
  }

  public Task<DataOrConflict<Snapshot>> open(
      String fileName, boolean createIfNotFound, int conflictPolicy) {
    synchronized (saves) {
      if (held.contains(fileName)) {
        return Tasks.forException(
            new ApiException(new Status(CommonStatusCodes.ERROR, "Snapshot " + fileName + " is already open")));
      }
      Save save = saves.get(fileName);
      if (save == null && !createIfNotFound) {
        return Tasks.forException(
            new ApiException(new Status(CommonStatusCodes.ERROR, "No snapshot " + fileName)));
      }
      if (save == null) {
        save = new Save(fileName);
        saves.put(fileName, save);
      }
      return Tasks.forResult(hold(save.open()));
    }
  }

  private DataOrConflict<Snapshot> hold(DataOrConflict<Snapshot> result) {
    if (!result.isConflict()) {
      held.add(((Opened) result.getData()).name);
    }
    return result;
  }

  private void close(Opened opened) {
    synchronized (saves) {
      held.remove(opened.name);
    }
  }

  public Task<Void> discardAndClose(Snapshot snapshot) {
    close((Opened) snapshot);
    return Tasks.forResult(null);
  }

  public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
    Opened opened = (Opened) snapshot;
    close(opened);
    // A failed read of the contents fails the task.
    return Tasks.call(Runnable::run, () -> {
      byte[] data = opened.getSnapshotContents().readFully();
      long now = System.currentTimeMillis();
      synchronized (saves) {
        Save save = saves.get(opened.name);
        if (save.version != opened.version) {
          save.conflicts.put(String.valueOf(++save.lastConflictId), new Opened(opened.name, opened.version, now, data));
        } else {
          save.store(data, now);
          save.description = change.getDescription();
        }
      }
      return new SnapshotMetadata(now);
    });
  }

  public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
    Opened opened = (Opened) snapshot;
    return Tasks.call(Runnable::run, () -> {
      byte[] data = opened.getSnapshotContents().readFully();
      synchronized (saves) {
        Save save = saves.get(opened.name);
        save.conflicts.remove(conflictId);
        save.store(data, opened.metadata.getLastModifiedTimestamp());
        return hold(save.open());
      }
    });
  }

  public static final class DataOrConflict<T> {
    private final T data;
    private final SnapshotConflict conflict;

    private DataOrConflict(T data, SnapshotConflict conflict) {
      this.data = data;
      this.conflict = conflict;
    }

    public boolean isConflict() {
      return conflict != null;
    }

    public T getData() {
      return data;
    }

    public SnapshotConflict getConflict() {
      return conflict;
    }
  }

  public static final class SnapshotConflict {
    private final Snapshot snapshot;
    private final Snapshot conflictingSnapshot;
    private final String conflictId;

    private SnapshotConflict(Snapshot snapshot, Snapshot conflictingSnapshot, String conflictId) {
      this.snapshot = snapshot;
      this.conflictingSnapshot = conflictingSnapshot;
      this.conflictId = conflictId;
    }

    public Snapshot getSnapshot() {
      return snapshot;
    }

    public Snapshot getConflictingSnapshot() {
      return conflictingSnapshot;
    }

    public String getConflictId() {
      return conflictId;
    }
  }

  /** One save as stored: its bytes, description, last-modified time and commit count. */
  private static final class Save {
    private final String name;
    private byte[] data = new byte[0];
    private String description;
    private long lastModified = System.currentTimeMillis();
    private int version;
    private int lastConflictId;
    /** Commits waiting as conflicts, by conflict id, in the order they came. */
    private final Map<String, Opened> conflicts = new LinkedHashMap<>();

    private Save(String name) {
      this.name = name;
    }

    private void store(byte[] data, long lastModified) {
      this.data = data;
      this.lastModified = lastModified;
      version++;
    }

    private DataOrConflict<Snapshot> open() {
      Opened stored = new Opened(name, version, lastModified, data);
      if (conflicts.isEmpty()) {
        return new DataOrConflict<>(stored, null);
      }
      Map.Entry<String, Opened> waiting = conflicts.entrySet().iterator().next();
      return new DataOrConflict<>(null, new SnapshotConflict(stored, waiting.getValue(), waiting.getKey()));
    }
  }

  /** A snapshot of a save as it was at one commit count, with its own copy of the bytes. */
  private static final class Opened implements Snapshot {
    private final String name;
    private final int version;
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    private Opened(String name, int version, long lastModified, byte[] data) {
      this.name = name;
      this.version = version;
      this.metadata = new SnapshotMetadata(lastModified);
      this.contents = new SnapshotContents(data);
    }

    @Override
    public SnapshotMetadata getMetadata() {
      return metadata;
    }

    @Override
    public SnapshotContents getSnapshotContents() {
      return contents;
    }
  }
}
