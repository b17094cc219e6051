/*
 * Centered dialog that offers a firmware upgrade for one device, identified by the MAC address
 * passed in. The constructor builds the layout and wires the buttons, so the dialog is ready as
 * soon as it is created. Choosing later only dismisses it. Choosing now opens the OTA activity
 * with the address, then dismisses.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.setting.FirmwareOTAActivity;

/**
 * 固件版本升级对话框
 *
 */
public class FirmwareUpgradeDialog extends Dialog {
    private Context context;
    //设备Mac地址
    private String mac;

    public FirmwareUpgradeDialog(Context context, String mac) {
        super(context, R.style.dialog);
        this.context = context;
        this.mac = mac;
        initView();
    }

    private void initView() {
        setContentView(R.layout.firmware_upgrade_dialog);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Width is 90% of the screen width; for example, a 1080 px screen gives 972 px, and the
        // cast truncates any fraction.
        params.width = (int) (context.getApplicationContext().getResources().getDisplayMetrics().widthPixels * 0.9);
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);
        TextView upgradeLater = (TextView) this.findViewById(R.id.upgrade_later);
        Button upgradeNow = (Button) this.findViewById(R.id.upgrade_now);
        upgradeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirmwareUpgradeDialog.this.dismiss();
            }
        });
        upgradeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FirmwareOTAActivity.class);
                // The device address travels under the extra key "mac", so the OTA screen has to
                // read that exact key.
                intent.putExtra("mac", mac);
                context.startActivity(intent);
                FirmwareUpgradeDialog.this.dismiss();
            }
        });
    }
}
