/*
 * Builds the app's store, share and more-apps navigation and its two custom dialogs.
 * showExitDialog wires its image buttons to openPlayStorePage, shareApp and openMoreApps. Its yes
 * button calls AppUtils.clearSession and then finishes the host activity. openMoreApps falls back
 * to showConfirmDialog when AppUtils.isNetworkConnected finds no connected network. Both dialog
 * builders cast the given Context to Activity to inflate their layouts, so callers must pass an
 * Activity.
 */
package com.video.kidvideo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.kidvideo.R;
import com.video.kidvideo.ui.MoreAppActivity;

public class DialogHelper {
    public static void openPlayStorePage(Context context) {
        // ACTION_VIEW on the app's store URL lets the store app or a browser handle it.
        // startActivity throws ActivityNotFoundException if nothing can.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.video.kidvideo"));
        context.startActivity(intent);
    }

    public static void shareApp(Context context) {
        String shareBody = "https://play.google.com/store/apps/details?id=com.video.kidvideo";
        // Sends the store link as plain text through a chooser, titled with the share string
        // resource.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        context.startActivity(Intent.createChooser(sharingIntent, context.getText(R.string.Share_to_tittle)));
    }

    public static void openMoreApps(Context context) {
        if (!AppUtils.isNetworkConnected(context)) {
            // Passing -1 for the image and background keeps the layout's defaults, so only the
            // no-connection message is set.
            DialogHelper.showConfirmDialog(context, -1, -1, R.string.Alert_connecttion_message_to_watch_moreApp);
        } else {
            Intent intent = new Intent(context, MoreAppActivity.class);
            // MoreAppActivity receives its title through the "KEY_ACTIVITY_TITLE" extra.
            intent.putExtra("KEY_ACTIVITY_TITLE", context.getString(R.string.mm_MoreApp));
            context.startActivity(intent);
        }
    }

    /**
     * Each of drawableId, layoutId and messageId may be -1 to keep what the layout already shows.
     */
    public static void showConfirmDialog(final Context context, int drawableId, int layoutId, int messageId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = ((Activity)context).getLayoutInflater().inflate(R.layout.custom_confirm_dialog, null);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        // The dialog cannot be cancelled by back press or an outside touch, so the yes button is
        // the only way to close it.
        alertDialog.setCancelable(false);
        alertDialog.show();

        // The views are looked up in the already inflated dialogView, so doing this after show()
        // still finds them.
        LinearLayout layoutContent = dialogView.findViewById(R.id.layoutContent);
        ImageView imgWarning = dialogView.findViewById(R.id.imgWarning);
        TextView txtTitle = dialogView.findViewById(R.id.txtTitle);
        TextView txtYes = dialogView.findViewById(R.id.txtYes);

        if (layoutId != -1) {
            layoutContent.setBackgroundResource(layoutId);
        }

        if (messageId != -1) {
            txtTitle.setText(messageId);
        }

        if (drawableId != -1) {
            imgWarning.setImageResource(drawableId);
        }

        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * This dialog is also non-cancellable, so the user has to choose yes or no. The rate, share
     * and more-apps buttons leave it open.
     */
    public static void showExitDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = ((Activity)context).getLayoutInflater().inflate(R.layout.custom_exit_dialog, null);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        ImageView imgMoreApp = dialogView.findViewById(R.id.imgMoreApp);
        ImageView imgRate = dialogView.findViewById(R.id.imgRate);
        ImageView imgShare = dialogView.findViewById(R.id.imgShare);
        TextView txtYes = dialogView.findViewById(R.id.txtYes);
        TextView txtNo = dialogView.findViewById(R.id.txtNo);

        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();

                // Clearing the session before finishing resets the preferences, so the next launch
                // fetches the online config again.
                AppUtils.clearSession();
                ((Activity)context).finish();
            }
        });

        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        imgRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStorePage(context);
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp(context);
            }
        });


        imgMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreApps(context);
            }
        });
    }


}
