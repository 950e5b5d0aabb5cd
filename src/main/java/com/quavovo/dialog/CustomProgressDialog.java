/*
 * A progress dialog built by the static create factory, which inflates the layout, centres the
 * window and caches its views in fields. The setters write to those views; setProgress moves the
 * bar and then refreshes the percent and count texts from the public progress and max fields.
 */
package com.quavovo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;

/**
 * 自定义上传进度条
 *
 */

public class CustomProgressDialog extends Dialog {
    /**
     * Holds the most recently created dialog; each create call replaces it.
     */
    private static CustomProgressDialog instance = null;

    TextView statusText;
    public ProgressBar progressBar;
    TextView percentText;
    TextView countText;
    public Button dismissButton;

    /**
     * The percent and count texts are computed from these two fields.
     */
    public int max = 100;
    public int progress = 0;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog create(Context context) {
        instance = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        instance.setContentView(R.layout.customprogressdialog);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;

        instance.statusText = (TextView) instance.findViewById(R.id.progress_bar_statu);
        instance.progressBar = (ProgressBar) instance.findViewById(R.id.uploadcard_progress);
        instance.percentText = (TextView) instance.findViewById(R.id.tv_percentnumber);
        instance.countText = (TextView) instance.findViewById(R.id.tv_cardcurrent);
        instance.dismissButton = (Button) instance.findViewById(R.id.uploadphoto_dimiss);

        return instance;
    }

    /**
     * The null checks keep the setters harmless on a dialog built with the constructor instead of
     * create, whose view fields stay null.
     */
    public void setStatus(Spanned status) {
        if (statusText != null) {
            statusText.setText(status);
        }
    }

    public void setPercent(int percent) {
        if (percentText != null) {
            percentText.setText(percent + " %");
        }
    }

    public void updateCount() {
        if (countText != null) {
            countText.setText(progress + " / " + max);
        }
    }

    public void setProgress(int count) {
        if (progressBar != null) {
            progressBar.setProgress(count);
        }

        // Integer percent: progress 30 and max 120 give 3000 / 120 = 25; max must not be zero.
        setPercent(progress * 100 / max);

        updateCount();
    }

    public void setDismissListener(View.OnClickListener listener) {
        dismissButton.setOnClickListener(listener);
    }

}
