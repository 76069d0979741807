package com.ixvoto.nestforms.other.modules;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.ixvoto.nestforms.R;

/**
 * Starts an external barcode scanner app and reads its answer. The result comes back to the
 * activity's onActivityResult under REQUEST_CODE.
 */
public final class IntentIntegrator {

    public static final int REQUEST_CODE = 222;

    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

    private IntentIntegrator() {
    }

    /**
     * Without an installed scanner app nothing is started and the user is told so.
     */
    public static void initiateScan(Activity activity) {
        Intent intent = new Intent(ACTION_SCAN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.barcodeScannerAppMissing, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns null for another request code. A cancelled scan gives a result with null contents.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
        }
        return new IntentResult(null, null);
    }
}
