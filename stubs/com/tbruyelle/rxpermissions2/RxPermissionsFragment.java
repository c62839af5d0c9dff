// Stand-in for RxPermissions 2's headless fragment: makes one permission request for RxPermissions
// and emits the combined result, then removes itself.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import io.reactivex.ObservableEmitter;

public class RxPermissionsFragment extends Fragment {
    static final String TAG = "RxPermissionsStandIn";
    private static final int REQUEST_CODE = 42;

    private String name;
    private ObservableEmitter<Permission> emitter;

    void setRequest(String name, ObservableEmitter<Permission> emitter) {
        this.name = name;
        this.emitter = emitter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system after its request's subscriber is gone: nothing left to do here.
        if (emitter == null) {
            removeSelf();
        }
    }

    void request(String[] permissions) {
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An empty result means the request was interrupted: nothing was granted.
        boolean granted = grantResults.length > 0;
        boolean rationale = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    rationale = true;
                }
            }
        }
        if (emitter != null && !emitter.isDisposed()) {
            emitter.onNext(new Permission(name, granted, rationale));
            emitter.onComplete();
        }
        emitter = null;
        removeSelf();
    }

    private void removeSelf() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
