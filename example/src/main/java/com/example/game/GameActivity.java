package com.example.game;

import android.app.Activity;
import android.os.Bundle;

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
    }
}
