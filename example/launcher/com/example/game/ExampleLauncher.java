package com.example.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example game under Robolectric, which stands in for the device: the README's start
 * command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        new ActivityHost(game).withSamsungAccount().runUntil(FenteNixDemo::finished, 30000);
    }
}
