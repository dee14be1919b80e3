/*
 * Shows a notice entity passed in the launching intent and sends the user back to the login screen
 * when the finish button is pressed. onCreate binds the layout and views, then fills the text from
 * the intent. A static field points at the live instance until it is destroyed.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrovio.freesdk.entities.YLNoticeResponedEntity;

import java.io.Serializable;

public class YLNoticeActivity extends YLBaseActivity implements View.OnClickListener {
    private TextView tvShowNotice;
    private Button btFinish;
    /**
     * Static pointer to the notice screen now showing; it is set in onCreate and cleared in
     * onDestroy.
     */
    private static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_layout_notice");
        tvShowNotice = initView(TextView.class, "tv_notice_message");
        mActivity = this;
        btFinish = initView(Button.class, "bt_finish");
        btFinish.setOnClickListener(this);
        this.setTitleImage("yl1_title1", 180, 50);
        getMessFromIntent();
    }


    private void getMessFromIntent() {
        Bundle bundle = getIntent().getBundleExtra("message");
        // Expects a Bundle extra named "message" that holds a YLNoticeResponedEntity under the
        // same key, because the cast below depends on that type.
        Serializable serializable = bundle.getSerializable("message");
        tvShowNotice.setText(((YLNoticeResponedEntity)serializable).getContent()+"\n\n"+((YLNoticeResponedEntity)serializable).getCreate_time());
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only while it still points at this instance, so a newer notice
        // screen created before this one is destroyed keeps its reference.
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, YLLoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings back a login activity already in the task and drops the
        // screens above it, and finish then closes this one as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
