// Stand-in for the Umeng push SDK's com.umeng.message.UmengNotifyClickActivity: the screen a clicked
// push notification opens; it passes its launching intent to onMessage, on the main thread.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    /** Receives the launching intent; does nothing itself. */
    public void onMessage(Intent intent) {
    }
}
