package com.soltador.promo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.soltador.common.util.Logger;
import com.soltador.glassify.R;

/**
 * Points the user to the maker's other apps in the store.
 */
public class CrossPromotion {

    /**
     * True on the first launch only; set by the Application before any screen opens.
     */
    public static boolean IS_FIRST_LAUNCH;

    /**
     * Asks whether to open the maker's page in the store; activity needs an AppCompat theme.
     */
    public static void showDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.cross_promo_title)
                .setMessage(R.string.cross_promo_message)
                .setPositiveButton(R.string.cross_promo_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://search?q=pub:Soltador")));
                        } catch (ActivityNotFoundException e) {
                            // No store app on the device.
                            Logger.print(e);
                        }
                    }
                })
                .setNegativeButton(R.string.cross_promo_close, null)
                .show();
    }
}
