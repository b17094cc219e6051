/*
 * Dialog asking the user to authenticate equipment. Cancel only dismisses the dialog; ok starts
 * RegisterQRCodeScanActivity and then dismisses. All setup is done by the one-argument
 * constructor, which inflates the layout, sizes the window and wires both buttons. The themed
 * constructor only applies a theme.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.reward.RegisterQRCodeScanActivity;

public class EquipmentAuthDialog extends Dialog {

    /**
     * Set only by the one-argument constructor. The ok handler starts the scan screen from it.
     */
    private Context context;
    private TextView cancelButton;
    private TextView okButton;

    public EquipmentAuthDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public EquipmentAuthDialog(Context context) {
        this(context, R.style.dialog);
        this.context = context;
        setContentView(R.layout.authentication_equipment_dialog_layout);

        Window window = getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is 90% of the screen width, e.g. 1080 px gives 972 px. The cast drops any
        // fraction.
        layoutParams.width = (int) (this.context.getResources().getDisplayMetrics().widthPixels * 0.9);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        cancelButton = (TextView) findViewById(R.id.cancel);
        okButton =(TextView)findViewById(R.id.ok);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EquipmentAuthDialog.this.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EquipmentAuthDialog.this.context, RegisterQRCodeScanActivity.class);
                // No NEW_TASK flag is added, so this context has to be an Activity for
                // startActivity to succeed.
                EquipmentAuthDialog.this.context.startActivity(intent);
                EquipmentAuthDialog.this.dismiss();
            }
        });
    }
}
