// Stand-in for RxPermissions 2's com.tbruyelle.rxpermissions2.RxPermissions: runtime permission
// checks, and requests made through a headless support Fragment whose result is emitted as a Permission.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import io.reactivex.Observable;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the permissions together and emits one Permission: its name joins theirs, granted if
     * all were granted, shouldShowRequestPermissionRationale if any denied one shows a rationale.
     * Subscribe on the main thread, while the activity's state is not saved.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(emitter -> {
            if (permissions == null || permissions.length == 0) {
                emitter.onError(new IllegalArgumentException("requestEachCombined needs at least one permission"));
                return;
            }
            RxPermissionsFragment fragment = new RxPermissionsFragment();
            fragment.setRequest(TextUtils.join(", ", permissions), emitter);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(fragment, RxPermissionsFragment.TAG)
                    .commitNow();
            fragment.request(permissions);
        });
    }
}
