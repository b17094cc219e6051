/*
 * Wraps a non-cancelable update prompt built from server update info. The title, changelog and two
 * warning tips are filled once in the constructor. One shared button callback either starts the
 * upgrade service or postpones the update. A forced update adds a marker to the title and drops
 * the later button. Both choices record the current time as the ignore time before dismissing.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.net.update.VersionCheckResponse;
import com.obmevia.virgo.service.apkupgrader.UpgradeService;

public class VersionUpdateDialog {
    private Context context;
    private MaterialDialog dialog;
    private TextView changelogView;
    private TextView notWifiTipView;
    private TextView notificationTipView;
    private VersionCheckResponse.UpdateInfo updateInfo;
    private MaterialDialog.SingleButtonCallback listener;

    public VersionUpdateDialog(Context context, VersionCheckResponse.UpdateInfo updateInfo) {
        this.context = context;
        this.updateInfo = updateInfo;
        // The listener must exist before createDialog runs, because the builder attaches it to the
        // buttons.
        listener = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                switch (which) {
                    case POSITIVE:
                        startUpgrade();
                        break;
                    case NEGATIVE:
                        dismissForLater();
                        break;
                }
            }
        };
        dialog = createDialog();
    }

    public void show() {
        if (dialog != null)
            dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private MaterialDialog createDialog() {
        // A forced update appends the localized force word in parentheses; for example, title "T"
        // with force string "F" gives "T(F)".
        String title = updateInfo.isForceUpdate()
            ? updateInfo.getTitle() + String.format("(%1$s)", context.getString(R.string.force))
            : updateInfo.getTitle();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
            .cancelable(false)
            .title(title)
            .theme(Theme.LIGHT)
            .customView(R.layout.version_check_dialog, false)
            .positiveText(R.string.update_now)
            .onPositive(listener)
            .titleColorRes(R.color.default_main_color)
            .positiveColor(context.getResources().getColor(R.color.default_main_color));
        // Only optional updates get a later button; with cancelable(false), a forced prompt closes
        // only through updating.
        if (!updateInfo.isForceUpdate()) {
            builder.negativeText(R.string.update_later)
                .onNegative(listener)
                .negativeColor(context.getResources().getColor(R.color.body_text_color));
        }
        MaterialDialog dialog = builder.build();

        // The custom view exists once build returns, so its children can be filled here.
        View view = dialog.getCustomView();
        changelogView = (TextView) view.findViewById(R.id.version_changelog);
        notWifiTipView = (TextView) view.findViewById(R.id.not_wifi_tip);
        notificationTipView = (TextView) view.findViewById(R.id.notification_not_enable);

        changelogView.setText(updateInfo.getChangeLog());

        // Each tip shows only while its problem holds (no Wi-Fi, or notifications disabled),
        // checked once at construction.
        notWifiTipView.setVisibility(
            NetworkUtils.isWifiConnected(context) ? View.GONE : View.VISIBLE
        );

        notificationTipView.setVisibility(NotificationUtils.isNotificationEnabled(context) ? View.GONE : View.VISIBLE);

        return dialog;
    }

    private void startUpgrade() {
        // Stamps the ignore time here too, exactly as dismissForLater does.
        AppPreferences.getInstance().setNewVersionIgnoreTime(System.currentTimeMillis());
        dialog.dismiss();
        Intent upgradeServiceIntent = new Intent(context, UpgradeService.class);
        // 设置upgradeInfo信息
        Bundle extras = new Bundle();
        // The whole update info goes to the service as a Serializable extra under "upgradeInfo".
        extras.putSerializable("upgradeInfo", updateInfo);
        upgradeServiceIntent.putExtras(extras);
        context.startService(upgradeServiceIntent);
    }

    private void dismissForLater() {
        AppPreferences.getInstance().setNewVersionIgnoreTime(System.currentTimeMillis());
        dialog.dismiss();
    }
}
