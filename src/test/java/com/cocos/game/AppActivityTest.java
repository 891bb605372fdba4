/*
 * Starts the app the way Android does and checks what reaches the game's script and standard
 * output. Sign-in uses the first account of type "com.google" in the shadow AccountManager. Saves
 * stay keyed by that account's email for the whole process, so each test uses its own email.
 */
package com.cocos.game;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cocos.game.cocos.service.GoogleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Starts the game as Android does, from the manifest's launcher intent, on a device with or without
 * a Google account. The stand-in engine bridge logs what the game's script receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Before
    public void newProcess() {
        // Drops the singleton an earlier test left, so state from one test does not carry into the
        // next.
        GoogleService.googleService = null;
    }

    public static Account addGoogleAccount(String email) {
        // With any other account type, silentSignIn finds no account and sign-in fails.
        Account account = new Account(email, "com.google");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
        return account;
    }

    public static void launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // The activity comes from the manifest's launch intent; with no launcher entry the intent
        // is null and this line throws NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup();
        // Runs what the launch posted to the paused main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game's script has received, in order. */
    public static List<String> script() {
        // Each entry reads "name: message", so an empty save shows as "gameProgress: ".
        return ShadowLog.getLogsForTag("JsbBridge").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startSignsInAndHandsTheNewSaveToTheScriptWithoutPrintingTheToken() throws Exception {
        Account account = addGoogleAccount("start@example.com");
        AccountManager.get(RuntimeEnvironment.getApplication()).setUserData(account, "idToken", "secret-token");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The finally block restores standard output even if launch throws, so later tests print
        // normally.
        System.setOut(new PrintStream(printed, true));
        try {
            launch();
        } finally {
            System.setOut(out);
        }
        // A save created on its first open holds no bytes, so the first message carries empty
        // progress.
        assertEquals(List.of("gameProgress: "), script());
        assertTrue(printed.toString().contains("GoogleService email start@example.com"));
        assertTrue(printed.toString().contains("GoogleService idToken <present>"));
        assertFalse(printed.toString().contains("secret-token"));
    }

    @Test
    public void aSavedGameReachesTheScriptAtTheNextStart() throws Exception {
        addGoogleAccount("save@example.com");
        launch();
        GoogleService.getSingleton().writeSnapshot("level 3".getBytes(UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        launch();
        assertEquals(List.of("gameProgress: ", "gameProgress: level 3"), script());
    }

    @Test
    public void withoutAnAccountNothingIsReadOrWritten() throws Exception {
        Account account = addGoogleAccount("gone@example.com");
        launch();
        // With no account left, sign-in fails, and the write and read below are expected to reach
        // nothing.
        AccountManager.get(RuntimeEnvironment.getApplication()).removeAccountExplicitly(account);
        launch();
        GoogleService.getSingleton().writeSnapshot("lost".getBytes(UTF_8));
        GoogleService.getSingleton().readSnapshot();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("gameProgress: "), script());

        // The same email finds the same saves; the second empty message shows that "lost" was
        // never committed.
        addGoogleAccount("gone@example.com");
        launch();
        assertEquals(List.of("gameProgress: ", "gameProgress: "), script());
    }
}
