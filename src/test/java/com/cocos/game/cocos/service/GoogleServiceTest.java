/*
 * Checks how GoogleService settles conflicting commits to the "game_progress" save, using several
 * clients on one signed-in account that share its in-memory saves. Setup signs in through launch()
 * with a fresh email each run, so this account's save starts empty and holds nothing from other
 * tests. Each commit batch opens the save once per text, all at one version: the first commit
 * lands and every later one waits as a conflict, in order. Results are read from the script log
 * and from the error entries logged under the "GoogleService" tag.
 */
package com.cocos.game.cocos.service;

import static com.cocos.game.AppActivityTest.addGoogleAccount;
import static com.cocos.game.AppActivityTest.launch;
import static com.cocos.game.AppActivityTest.script;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Conflicting commits to "game_progress": other clients on the signed-in account commit from
 * snapshots opened before the save changed.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleServiceTest {
    private GoogleSignInAccount account;
    private SnapshotsClient other;

    @Before
    public void signIn() throws Exception {
        GoogleService.googleService = null;
        addGoogleAccount("conflict@" + System.nanoTime() + ".example.com");
        launch();
        // Gets the same device account that the game signed in with, so the clients made here
        // share its saves.
        account = GoogleSignIn.getClient(RuntimeEnvironment.getApplication(),
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).silentSignIn().getResult();
        other = Games.getSnapshotsClient(null, account);
    }

    /** Opens the save once for each text, each on a client of its own, then commits the texts in order, advancing the clock by step between them. */
    private void commitFromOneOpening(long step, String... texts) {
        List<SnapshotsClient> clients = new ArrayList<>();
        List<Snapshot> opened = new ArrayList<>();
        for (String text : texts) {
            // Each opening needs its own client, because a client that already holds the save open
            // fails its next open.
            clients.add(Games.getSnapshotsClient(null, account));
            opened.add(clients.get(clients.size() - 1).open("game_progress", true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).getResult().getData());
        }
        for (int i = 0; i < texts.length; i++) {
            // The step spaces the commit times apart; the tie case passes 0 so that its commits
            // share one time.
            SystemClock.sleep(step);
            opened.get(i).getSnapshotContents().writeBytes(texts[i].getBytes(UTF_8));
            // Only the first commit matches the save's version; each later one becomes conflict 1,
            // 2 and so on. Eleven texts thus give one stored commit and ten conflicts.
            clients.get(i).commitAndClose(opened.get(i), new SnapshotMetadataChange.Builder().build());
        }
    }

    private Task<Snapshot> processOpenResult() {
        Task<Snapshot> task = GoogleService.getSingleton().processSnapshotOpenResult(
                other.open("game_progress", true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED).getResult(), 0);
        // Idling lets the resolution tasks and their listeners run before the caller inspects the
        // task.
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    @Test
    public void aReadKeepsTheLaterModifiedSideAndOnATieTheStoredOne() {
        // With step 1000, "stored" lands and "later", committed a second after it, waits as a
        // conflict; the read is expected to keep "later". Step 0 then makes "same time" tie with
        // "stored again", and the stored side is expected to win.
        commitFromOneOpening(1000, "stored", "later");
        GoogleService.getSingleton().readSnapshot();
        shadowOf(Looper.getMainLooper()).idle();
        commitFromOneOpening(0, "stored again", "same time");
        GoogleService.getSingleton().readSnapshot();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("gameProgress: ", "gameProgress: later", "gameProgress: stored again"), script());
    }

    @Test
    public void tenConflictsInARowResolveButElevenFail() throws Exception {
        // Eleven texts give ten conflicts, which are expected to resolve to the last text, "10".
        // Twelve texts give eleven conflicts, which are expected to fail with the message below.
        commitFromOneOpening(1, "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
        assertArrayEquals("10".getBytes(UTF_8), processOpenResult().getResult().getSnapshotContents().readFully());

        commitFromOneOpening(1, "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11");
        assertEquals("Could not resolve snapshot conflicts", processOpenResult().getException().getMessage());
    }

    @Test
    public void failedOpensAndResolutionsAreLoggedAndTheGameGoesOn() throws Exception {
        // The two writes and the read are issued without idling in between, so they overlap; the
        // expected script shows "first" reaching the game and "second" never.
        GoogleService.getSingleton().writeSnapshot("first".getBytes(UTF_8));
        GoogleService.getSingleton().writeSnapshot("second".getBytes(UTF_8));
        GoogleService.getSingleton().readSnapshot();
        shadowOf(Looper.getMainLooper()).idle();
        launch();

        // Eleven waiting conflicts are expected to make the write of "lost" fail, and the next
        // launch must still start.
        commitFromOneOpening(1, "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11");
        GoogleService.getSingleton().writeSnapshot("lost".getBytes(UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        launch();

        commitFromOneOpening(1, "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11");
        GoogleService.getSingleton().readSnapshot();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("gameProgress: ", "gameProgress: first", "gameProgress: 11"), script());
        // Only ERROR entries under the "GoogleService" tag, in the order they were logged.
        assertEquals(List.of("Error while opening Snapshot.", "Error while opening Snapshot.", "writeSnapshot failed", "readSnapshot failed"),
                ShadowLog.getLogsForTag("GoogleService").stream().filter(log -> log.type == Log.ERROR).map(log -> log.msg).collect(Collectors.toList()));
    }
}
