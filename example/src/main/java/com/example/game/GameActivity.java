package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import com.garrovio.freesdk.port.FreePlatform;

/**
 * The host game of the example: started by the freesdk flash screen through the action
 * "douwan.MAIN", it calls the public entries of the SDKs and prints what it receives.
 */
public class GameActivity extends Activity {

    /** Prints one line of what the game received. */
    public static void print(String what) {
        System.out.println("[game] " + what);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        print("game started");
        DataEyeDemo.run(this);
        FreeSdkDemo.run(this);
        FenteNixDemo.run(this);
        FreePlatform.getInstance().onCreate();
    }

    // the game's lifecycle, handed to freesdk (its float window hides while the game is away)
    @Override
    protected void onStart() {
        super.onStart();
        FreePlatform.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FreePlatform.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FreePlatform.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FreePlatform.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FreePlatform.getInstance().onDestory();
    }
}
