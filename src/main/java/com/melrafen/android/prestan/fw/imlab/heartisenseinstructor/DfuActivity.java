package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shown after the firmware update command: it names the firmware that MainActivity passes in
 * FW_VERSION_NAME and goes back to MainActivity.
 */
public class DfuActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dfu);
        ((TextView) findViewById(R.id.activity_dfu_firmware_textview)).setText(getIntent().getStringExtra("FW_VERSION_NAME"));
        findViewById(R.id.activity_dfu_back_button).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
