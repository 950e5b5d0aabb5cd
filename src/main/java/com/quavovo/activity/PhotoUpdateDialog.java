/*
 * Wraps a horizontal progress dialog for photo uploads. showProgress must be called first: it
 * replaces any earlier dialog and sets the maximum. updateProgress then moves the bar and the
 * message, and showResult closes the dialog and shows a toast with the success and failure counts.
 * Both later calls do nothing when no dialog has been built.
 */
package com.quavovo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.Toast;

import com.melmerix.emipianxwt.R;
import com.quavovo.view.ToastUtil;

public class PhotoUpdateDialog {
    final UploadFailedActivity activity;

    private ProgressDialog progressDialog = null;
    private Context context = null;

    /**
     * Passed on unchanged in the event that the cancel button posts.
     */
    String extra = "";

    public PhotoUpdateDialog(UploadFailedActivity activity, Context context, String extra) {
    	this.activity = activity;
        this.context = context;
        this.extra = extra;
    }

    /**
     * 显示进度条
     */
    public void showProgress(int count, boolean show) {
        // Cancelling any earlier dialog first keeps just one progress dialog alive; errors from
        // that cancel are ignored.
        try {
            if (null != progressDialog)
                progressDialog.cancel();
        } catch (Exception e) {

        }

        progressDialog = new ProgressDialog(context, ProgressDialog.THEME_TRADITIONAL);
        progressDialog.setMax(count);
        String step = activity.getString(R.string.photo_update_ing);
        // The message starts at step 1 of the formatted string.
        step = String.format(step, 1);
        progressDialog.setMessage(Html.fromHtml("<font color=\"#FFFFFF\">" + step));
        progressDialog.setProgress(0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back and outside touches do not close the dialog, so its cancel button is the only way
        // to abort from it.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.cancel), 
        		new PhotoUpdateCancelListener(this));
        
        // With show false the dialog is built but not shown; later updates still apply to it.
        if (show) {
            progressDialog.show();
        }
    }

    /**
     * 更新进度条
     * 
     * @param current 当前进度
     * @param total 总进度，如果相等，则显示完成
     */
    public void updateProgress(int current, int total) {
        if (null != progressDialog) {
            progressDialog.setProgress(current);

            // When current reaches total, the end message replaces the step text; otherwise the
            // step shown is current plus one, so current 2 of 5 shows step 3.
            if (current == total) {
                progressDialog.setMessage(Html.fromHtml("<font color=\"#FFFFFF\">"
                        + activity.getString(R.string.photo_update_end)));
            } else {

                String step = activity.getString(R.string.photo_update_ing);
                step = String.format(step, current + 1);
                progressDialog.setMessage(Html.fromHtml("<font color=\"#FFFFFF\">" + step));
            }
        }
    }

    /**
     * 显示结果
     */
    public void showResult(int success, int fail) {
        // No toast is shown if showProgress was never called.
        if (null != progressDialog) {
            try {
                progressDialog.cancel();
            } catch (Exception e) {

            }

            String msg = activity.getString(R.string.photo_update_result);
            msg = String.format(msg, success, fail);
            ToastUtil.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
    
}
