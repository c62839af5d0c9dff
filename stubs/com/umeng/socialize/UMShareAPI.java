// Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareAPI: the activity-result hook of a share.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing to finish: ShareAction hands off to the system chooser and waits for no result.
    }
}
