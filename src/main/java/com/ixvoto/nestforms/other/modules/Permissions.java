/*
 * Maps PermissionType values to Android runtime permissions and checks or requests them through
 * the AndroidX compat helpers.
 */
package com.ixvoto.nestforms.other.modules;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permissions {
   private static final String TAG = Permissions.class.getSimpleName();
   public Permissions() {
   }

   public static void requestPermission(PermissionType type, boolean force, Activity context) {
      String permission = getPermissionByType(type);
      // The rationale case with force set is only logged; the request below is sent in every case.
      if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission) && force) {
         Log.i(TAG, "shouldShowRequestPermissionRationale");
      }
      // The request code is the enum ordinal, so LOCATION is 0 and AUDIO is 4; the activity's
      // result handler receives that code, and reordering the enum changes it.
      ActivityCompat.requestPermissions(context,
              new String[]{permission}, type.ordinal());
   }

   public static boolean hasPermission(PermissionType type, Context context) {
      // Runtime permissions begin at API 23; below it permissions are granted at install time, so
      // true is returned without a check.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
         return true;
      }
      // Checked here because the switch in getPermissionByType would throw on null.
      if (type == null) {
         return false;
      }
      String permission = getPermissionByType(type);

      return ContextCompat.checkSelfPermission(context,
              permission) == PackageManager.PERMISSION_GRANTED;
   }

   private static String getPermissionByType(PermissionType type) {
      String permission = null;

      switch (type) {
         case LOCATION:
            // LOCATION checks only fine location, while LocationTracking also accepts coarse
            // location when it requests updates.
            permission = Manifest.permission.ACCESS_FINE_LOCATION;
            break;
         case CAMERA:
            permission = Manifest.permission.CAMERA;
            break;
         case STORAGE:
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            break;
         case BOOT:
            permission = Manifest.permission.RECEIVE_BOOT_COMPLETED;
            break;
         case AUDIO:
            permission = Manifest.permission.RECORD_AUDIO;
            break;
         default:
            break;
      }
      return permission;
   }

   public enum PermissionType {
      LOCATION,
      STORAGE,
      CAMERA,
      BOOT,
      AUDIO
   }
}
