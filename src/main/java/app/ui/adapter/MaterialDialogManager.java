/*
 * Manages a pair of Material dialogs: an indeterminate progress dialog and a result dialog with
 * positive and negative buttons. The Builder fills text and colors with resource defaults and
 * copies them onto a new manager. Each dialog is built on its first show and then cached.
 * showProgress and showResult each dismiss the other dialog before showing their own, so switching
 * between them never leaves both visible.
 */
package app.ui.adapter;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;

public class MaterialDialogManager {

    private String progressText;
    private String failureText;
    private String positiveText;
    private String negativeText;
    private int progressColor;
    private int titleColor;
    private int buttonColor;
    private MaterialDialog.SingleButtonCallback positiveCallback;
    private MaterialDialog.SingleButtonCallback negativeCallback;
    private MaterialDialog progressDialog;

    private MaterialDialog resultDialog;
    private int iconRes;
    private Context context;

    /**
     * Private, so instances come only from Builder.build.
     */
    private MaterialDialogManager(Context context) {
        this.context = context;
    }

    /**
     * These setters only affect dialogs not yet built; after a dialog's first show, it keeps the
     * values it was built with.
     */
    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public void setFailureText(String failureText) {
        this.failureText = failureText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setProgressColor(int color) {
        progressColor = color;
    }

    public void setPositiveCallback(MaterialDialog.SingleButtonCallback positiveCallback) {
        this.positiveCallback = positiveCallback;
    }

    public void setNegativeCallback(MaterialDialog.SingleButtonCallback negativeCallback) {
        this.negativeCallback = negativeCallback;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void showProgress() {
        // The result dialog is closed first so the progress dialog does not stack on top of it.
        if (resultDialog != null && resultDialog.isShowing()){
            resultDialog.dismiss();
        }

        if (progressDialog == null){
            progressDialog = buildProgressDialog();
        }
        // The guard keeps repeated calls from showing an already visible dialog again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public boolean isAnyShowing() {
        return (progressDialog != null && progressDialog.isShowing()) || (resultDialog != null && resultDialog.isShowing());
    }

    public void showResult() {
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        if (resultDialog == null){
            resultDialog = buildResultDialog();
        }

        if (!resultDialog.isShowing()) {
            resultDialog.show();
        }
    }

    private MaterialDialog buildProgressDialog() {
        // Not cancelable, so back presses and outside touches cannot close it; only the dismiss
        // calls in this class close it.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).theme(Theme.LIGHT).cancelable(false).content(progressText)
                .progress(true, 0).progressIndeterminateStyle(false);
        // The Builder's default of -1 means no icon; only a positive resource id is applied.
        if (iconRes > 0)
            builder.iconRes(iconRes);
        // progressColor is a color resource id; the default of -1 leaves the theme's content
        // color.
        if (progressColor > 0)
            builder.contentColorRes(progressColor);
        return builder.build();
    }

    private MaterialDialog buildResultDialog() {
        // The positive button takes titleColor and the negative button takes buttonColor; either
        // callback may be null.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).theme(Theme.LIGHT).content(failureText).cancelable(false).
                negativeText(negativeText).positiveText(positiveText).negativeColorRes(buttonColor).positiveColorRes(titleColor).
                onPositive(positiveCallback).onNegative(negativeCallback);
        if (iconRes > 0)
            builder.iconRes(iconRes);
        // The result text uses the same content color as the progress text.
        if (progressColor > 0)
            builder.contentColorRes(progressColor);
        return builder.build();
    }

    /**
     * Closes whichever dialogs have been built, without checking whether they are showing.
     */
    public void dismissAll() {
        if (resultDialog != null) {
            resultDialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Has no setters for titleColor, buttonColor or iconRes, so managers it builds keep the
     * defaults set in its constructor for those three.
     */
    public static class Builder {
        private Context context;
        private String progressText;
        private String failureText;
        private String positiveText;
        private String negativeText;
        private int progressColor;
        private int titleColor;
        private int buttonColor;
        private MaterialDialog.SingleButtonCallback positiveCallback;
        private MaterialDialog.SingleButtonCallback negativeCallback;
        private int iconRes;

        public Builder(Context context) {
            this.context = context;
            progressText = context.getString(R.string.uploading);
            failureText = context.getString(R.string.commit_failure);
            positiveText = context.getString(R.string.ok);
            negativeText = context.getString(R.string.cancel);
            // A value of -1 here is the "not set" marker that the build methods test with a
            // greater-than-zero check.
            progressColor = -1;
            titleColor = R.color.default_main_color;
            buttonColor = R.color.vertical_divider_color;
            iconRes = -1;
        }

        public Builder setProgressText(String progressText) {
            this.progressText = progressText;
            return this;
        }

        public Builder setFailureText(String failureText) {
            this.failureText = failureText;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setPositiveTextRes(int res) {
            // Resolves the string resource at once, so later calls to setPositiveText replace it.
            this.positiveText = context.getResources().getString(res);
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setProgressColor(int progressColor) {
            this.progressColor = progressColor;
            return this;
        }

        public Builder setPositiveCallback(MaterialDialog.SingleButtonCallback positiveCallback) {
            this.positiveCallback = positiveCallback;
            return this;
        }

        public Builder setNegativeCallback(MaterialDialog.SingleButtonCallback negativeCallback) {
            this.negativeCallback = negativeCallback;
            return this;
        }

        /**
         * Each call creates a new manager with its own not-yet-built dialogs, holding the
         * Builder's current values.
         */
        public MaterialDialogManager build() {
            MaterialDialogManager materialDialogManager = new MaterialDialogManager(context);
            materialDialogManager.setProgressText(progressText);
            materialDialogManager.setFailureText(failureText);
            materialDialogManager.setPositiveText(positiveText);
            materialDialogManager.setNegativeText(negativeText);
            materialDialogManager.setTitleColor(titleColor);
            materialDialogManager.setButtonColor(buttonColor);
            materialDialogManager.setProgressColor(progressColor);
            materialDialogManager.setPositiveCallback(positiveCallback);
            materialDialogManager.setNegativeCallback(negativeCallback);
            materialDialogManager.setIconRes(iconRes);
            return materialDialogManager;
        }
    }
}
