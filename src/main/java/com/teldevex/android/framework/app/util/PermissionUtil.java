/*
 * Requests Android runtime permissions through RxPermissions and reports the outcome to a
 * RequestPermission callback, tagged with a request code fixed per permission set. When every
 * permission is already granted, the success callback runs at once without showing a dialog.
 * Otherwise one combined request is made, and its result is mapped to success, failure, or denial
 * with rationale suppressed. AbstractRequestPermission gives default toasts for the two negative
 * outcomes, leaving only success to implement.
 */
package com.teldevex.android.framework.app.util;

import android.Manifest;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionUtil {

  public static void requestStorage(final RequestPermission requestPermission, RxPermissions rxPermissions) {
    requestEachCombined(4097, requestPermission, rxPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  public static void requestCamera(final RequestPermission requestPermission, RxPermissions rxPermissions) {
    requestEachCombined(4098, requestPermission, rxPermissions, Manifest.permission.CAMERA);
  }

  public static void requestCameraAndStorage(final RequestPermission requestPermission, RxPermissions rxPermissions) {
    requestEachCombined(4099, requestPermission, rxPermissions, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  public static void requestPhone(final RequestPermission requestPermission, RxPermissions rxPermissions) {
    requestEachCombined(4100, requestPermission, rxPermissions, Manifest.permission.READ_PHONE_STATE);
  }

  public static void requestLocation(final RequestPermission requestPermission, RxPermissions rxPermissions) {
    requestEachCombined(4101, requestPermission, rxPermissions, Manifest.permission.ACCESS_COARSE_LOCATION);
  }

  /**
   * Stops at the first permission not yet granted, and an empty permission list counts as granted.
   */
  private static void requestEachCombined(int requestCode, final RequestPermission requestPermission, RxPermissions rxPermissions,
      String... permissions) {
    boolean isPermissionsGranted = true;
    for (String permission : permissions) {
      boolean granted = rxPermissions.isGranted(permission);
      if (!granted) {
        isPermissionsGranted = false;
        break;
      }
    }
    if (isPermissionsGranted) {
      requestPermission.onRequestPermissionSuccess(requestCode);
    } else {
      // requestEachCombined merges all permissions into one result. That result is granted only if
      // all were granted, and has shouldShowRequestPermissionRationale set if any denial can still
      // be asked again.
      rxPermissions.requestEachCombined(permissions)
          .subscribe(permission -> {
            if (permission.granted) {
              requestPermission.onRequestPermissionSuccess(requestCode);
            } else if (permission.shouldShowRequestPermissionRationale) {
              requestPermission.onRequestPermissionFailed(requestCode);
            } else {
              // Denied permission with "never ask again" checked
              requestPermission.onRequestRationaleDenied(requestCode);
            }
          });
    }
  }

  /**
   * The requestCode tells which helper started the request, so one callback object can serve
   * several of them.
   */
  public interface RequestPermission {
    void onRequestPermissionSuccess(int requestCode);

    void onRequestPermissionFailed(int requestCode);

    void onRequestRationaleDenied(int requestCode);
  }

  /**
   * Subclasses implement only onRequestPermissionSuccess, and both negative outcomes show a fixed
   * toast text.
   */
  public static abstract class AbstractRequestPermission implements RequestPermission {

    @Override
    public void onRequestPermissionFailed(int requestCode) {
      ToastUtil.show("取消操作");
    }

    @Override
    public void onRequestRationaleDenied(int requestCode) {
      ToastUtil.show("无权限操作，请到设置中打开权限");
    }
  }
}
