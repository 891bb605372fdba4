package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;

import com.cocos.game.cocos.service.GoogleService;

/**
 * The launcher activity. It hands itself to GoogleService, which needs this very class, and signs
 * the player in.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleService.getSingleton().init(this);
        GoogleService.getSingleton().login();
    }
}
