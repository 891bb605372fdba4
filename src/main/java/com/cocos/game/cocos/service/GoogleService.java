/*
 * Signs the player in to Google Play Games without UI, then keeps a snapshots client and uses it
 * to load and save one cloud save named by FILENAME. On a successful login, onConnected stores the
 * account and onAccountInfo builds the client and reads the save at once; the text is handed to
 * JsbBridge as UTF-8. readSnapshot and writeSnapshot both open the save through getSnapshot and
 * settle conflicts in processSnapshotOpenResult. Reading then discards the snapshot, and writing
 * commits it. init must run with the AppActivity before login, because the context is cast to that
 * class, and the service counts as signed in only while mSnapshotsClient is non-null.
 */
package com.cocos.game.cocos.service;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos.game.AppActivity;
import com.cocos.game.cocos.JsbBridge;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class GoogleService {
    /**
     * Shared instance created on the first getSingleton call; the snapshot callbacks reach the
     * service through it rather than through the enclosing instance.
     */
    public static GoogleService googleService = null;
    public static GoogleService getSingleton(){
        if(googleService==null) {
            googleService = new GoogleService();
        }
        return  googleService;
    }
    //构造函数
    public GoogleService(){
    }
    /**
     * Set by init; login and onAccountInfo cast it to AppActivity, so it must be that activity and
     * must be set before login runs.
     */
    private Context context = null;
    public void init(Context context) {
        this.context = context;
    }
    //登陆
    public void login(){
          Log.d(TAG,"login...");
        // Adds the Drive app-folder scope to the games sign-in defaults, which snapshot access
        // needs.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestScopes(Drive.SCOPE_APPFOLDER).build();
        GoogleSignInClient client = GoogleSignIn.getClient(context,signInOptions);
        // Passing the activity ties the listener to it, so the callback is dropped once the
        // activity stops.
        client.silentSignIn().addOnCompleteListener((AppActivity) context,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "signInSilently(): success");
                                GoogleSignInAccount account = task.getResult();
                                Log.d(TAG, " account: "+account);
                                onConnected(account);
                            } else {
                                Log.d(TAG, "signInSilently(): failure", task.getException());
                                // Clearing the snapshots client is what marks the service as
                                // signed out for readSnapshot and writeSnapshot.
                                onDisconnected();
                            }
                        }
                    });
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        // Compares references: a new account object from a repeat sign-in counts as a change even
        // for the same user, so the client is rebuilt and the save is read again, while the
        // identical object does nothing.
        if (mSignedInAccount != googleSignInAccount) {
            Log.d(TAG, "onConnected1");
            mSignedInAccount = googleSignInAccount;
            // update the clients
            onAccountInfo(googleSignInAccount);
        }else{
            Log.d(TAG, "onConnected2");
        }
    }
    private GoogleSignInAccount mSignedInAccount = null;
    private void onDisconnected() {
        Log.d(TAG, "onDisconnected()");
        System.out.println("GoogleService onDisconnected()");
        mSnapshotsClient = null;
    }
    private void onAccountInfo(GoogleSignInAccount googleSignInAccount){
        // Must be assigned before readSnapshot below, since isSignedIn only checks this field.
        mSnapshotsClient = Games.getSnapshotsClient((AppActivity) context,googleSignInAccount);
        Log.d(TAG, "Sign-in successful! Loading game state from cloud.");
        String displayName = googleSignInAccount.getDisplayName();
        String email = googleSignInAccount.getEmail();
        String familyName = googleSignInAccount.getFamilyName();
        String givenName = googleSignInAccount.getGivenName();
        String id = googleSignInAccount.getId();
        String idToken = googleSignInAccount.getIdToken();
        System.out.println("GoogleService displayName "+displayName);
        System.out.println("GoogleService email "+email);
        System.out.println("GoogleService familyName "+familyName);
        System.out.println("GoogleService givenName "+givenName);
        System.out.println("GoogleService id "+id);
        // the token itself is a credential and is not written to the log
        System.out.println("GoogleService idToken "+(idToken != null ? "<present>" : "null"));
        readSnapshot();
    }
    private static final String FILENAME = "game_progress";
    private SnapshotsClient mSnapshotsClient =null;
    /**
     * processSnapshotOpenResult starts at 0 and recurses while retryCount is below this. Retry
     * counts 0 through 10 each call resolveConflict, which is up to eleven calls, and after the
     * call made at 10 the task fails instead of using its result.
     */
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 10;
    private static final String TAG = "GoogleService";
    private Task<SnapshotsClient.DataOrConflict<Snapshot>> getSnapshot() {
        // The true flag creates the save when it does not exist yet. A failed open is logged here,
        // and the continuation's getResult rethrows it, so the returned task fails as well.
        return mSnapshotsClient.open(FILENAME, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
                         .addOnFailureListener(new OnFailureListener() {@Override
                                            public void onFailure(Exception e) {
                        Log.e(TAG, "Error while opening Snapshot.", e);}})
         .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public SnapshotsClient.DataOrConflict<Snapshot> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) { return task.getResult();
                    }});
    }
    private boolean isSignedIn() {return mSnapshotsClient != null;}
    /**
     * A result without a conflict is wrapped in an already completed task, so both branches return
     * Task<Snapshot>. Otherwise, of the two conflicting versions it keeps the one with the later
     * last-modified time. For example, times 100 and 200 pick the conflicting snapshot, and a tie
     * keeps the first snapshot. Resolving may produce a new conflict, which is handled by the
     * recursion in the continuation.
     */
    Task<Snapshot> processSnapshotOpenResult(SnapshotsClient.DataOrConflict<Snapshot> result, final int retryCount) {
        if (!result.isConflict()) {
            TaskCompletionSource<Snapshot> source = new TaskCompletionSource<>();
            source.setResult(result.getData());
            return source.getTask();
        }
        SnapshotsClient.SnapshotConflict conflict = result.getConflict();
        Snapshot snapshot = conflict.getSnapshot();
        Snapshot conflictSnapshot = conflict.getConflictingSnapshot();
        Snapshot resolvedSnapshot = snapshot;
        if (snapshot.getMetadata().getLastModifiedTimestamp()<conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
            resolvedSnapshot = conflictSnapshot;
        }
        return mSnapshotsClient.resolveConflict(conflict.getConflictId(), resolvedSnapshot)
           .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>() {
              @Override
              public Task<Snapshot> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                  // Resolving the conflict may cause another conflict, so recurse and try another resolution.
                  if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                             // getResult throws if resolveConflict itself failed, which fails the
                             // returned task.
                             return processSnapshotOpenResult(task.getResult(),retryCount + 1);
                  } else {throw new Exception("Could not resolve snapshot conflicts");}
                  // Fail the task
              }
          });
    }
    public void readSnapshot(){
        if (!isSignedIn()) {
            System.out.println("GoogleService readSnapshot google service not login");
            return;
        }
        getSnapshot().addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                // Returning here means a failed open reaches the game as no callback at all.
                if (!task.isSuccessful()) return; // getSnapshot's failure listener has logged it
                GoogleService.getSingleton().processSnapshotOpenResult(task.getResult(), 0).addOnCompleteListener(new OnCompleteListener<Snapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<Snapshot> task) {
                         if (!task.isSuccessful()) { Log.e(TAG, "readSnapshot failed", task.getException()); return; }
                         try {
                            Snapshot snapshot = task.getResult();
                            // A newly created, empty save gives a zero-length array, which reaches
                            // the game as an empty string.
                            byte[] data = snapshot.getSnapshotContents().readFully();
                            // Concatenating the array prints its identity, not its bytes; the next
                            // line logs the decoded text.
                            System.out.println("GoogleService readSnapshot: "+ data + "  "+data.length);
                             System.out.println("GoogleService readSnapshot: "+ new String(data,"UTF-8"));
                             JsbBridge.getSingleton().gameProgress(new String(data,"UTF-8"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs in finally so the snapshot is released without writing even
                            // when reading its contents throws.
                            mSnapshotsClient.discardAndClose(task.getResult());
                        }
                    }
                });
            }
        });
    }
    /**
     * Does nothing unless signed in. Otherwise it opens the same save, settles conflicts as
     * readSnapshot does, and stores data as given. The bytes are decoded as UTF-8 only for
     * logging.
     */
    public void writeSnapshot(byte[] data){
        if (!isSignedIn()) {
            System.out.println("GoogleService writeSnapshot google service not login");
            return;
        }
        getSnapshot().addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                if (!task.isSuccessful()) return; // getSnapshot's failure listener has logged it
                GoogleService.getSingleton().processSnapshotOpenResult(task.getResult(), 0).addOnCompleteListener(new OnCompleteListener<Snapshot>() {
                @Override
                public void onComplete(@NonNull Task<Snapshot> task) {
                        if (!task.isSuccessful()) { Log.e(TAG, "writeSnapshot failed", task.getException()); return; }
                        System.out.println("GoogleService writeSnapshot: "+ data + "  "+data.length);
                     try {
                         System.out.println("GoogleService writeSnapshot: "+new String(data,"UTF-8"));
                     } catch (UnsupportedEncodingException e) {
                         e.printStackTrace();
                     }
                        Snapshot snapshot = task.getResult();
                        // Replaces the whole contents with data; nothing from the previous save is
                        // kept.
                        snapshot.getSnapshotContents().writeBytes(data);
                        SnapshotMetadataChange metadataChange =
                                new SnapshotMetadataChange.Builder()
                                        .setDescription("Player's Game Progress")
                                        .build();
                        // Uploads the new contents and description and closes the snapshot, which
                        // must not be used after this.
                        mSnapshotsClient.commitAndClose(snapshot, metadataChange);
                }
                });
            }
        });
    }
}
