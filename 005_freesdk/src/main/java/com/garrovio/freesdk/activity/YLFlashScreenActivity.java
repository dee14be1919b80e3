/*
 * Splash screen that fades its root view from alpha 0 to 1 over 2000 ms. It then starts the
 * activity registered for the implicit action "douwan.MAIN" and finishes itself.
 */
package com.garrovio.freesdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garrovio.freesdk.util.YLAnimatorUtil;
import com.garrovio.freesdk.util.YLCPResourceUtil;

public class YLFlashScreenActivity extends YLBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_refresh_screen");
        View view = findViewById(YLCPResourceUtil.getId(this, "rl_root"));
        YLAnimatorUtil.alpha(new YLAnimatorUtil.IFinishAnimator() {
            @Override
            public void start() {

            }

            @Override
            public void end() {
                Intent intent = new Intent();
                // No component is set, so the system resolves the target from the action alone.
                intent.setAction("douwan.MAIN");
                startActivity(intent);
                finish();
            }
        }, view, 0.0f, 1.0f, 2000);
    }
}
