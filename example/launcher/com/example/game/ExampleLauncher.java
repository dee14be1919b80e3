package com.example.game;

import com.garrovio.freesdk.activity.YLFlashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example game under Robolectric, which stands in for the device: the README's start
 * command runs this class alone. The app starts as a launcher starts it, from the freesdk flash
 * screen, which opens the game (action douwan.MAIN); {@link Host} plays the system's part.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() {
        Host host = new Host();
        host.start(YLFlashScreenActivity.class);
    }
}
