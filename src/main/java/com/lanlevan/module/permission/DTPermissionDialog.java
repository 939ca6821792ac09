/*
 * Shows a non-cancelable dialog explaining why a permission type is needed, filling a title and
 * message from the type and the app label. The caller wires the OK button through
 * setOnPositiveClickListener and may set a PermissionDialogCallback that runs after that listener.
 */
package com.lanlevan.module.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlevan.module.R;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.ViewUtil;

public class DTPermissionDialog extends DTDialog {

    private TextView tv_title;
    private TextView tv_message;
    private Button bt_ok;

    private PermissionDialogCallback dialogCallback;

    private int permission;

    public DTPermissionDialog(Context context, int permission) {
        super(context);
        View view = View.inflate(context, R.layout.public_dialog_permission, null);
        tv_title = ViewUtil.findViewById(view, R.id.title);
        tv_message = ViewUtil.findViewById(view, R.id.message);
        bt_ok = ViewUtil.findViewById(view, R.id.bt_ok);

        String title = "";
        this.permission = permission;
        // Types without a case, such as PERMISSION_INSTALL_APK, leave the title empty, so both
        // formatted strings get an empty name.
        switch (this.permission) {
            case DPermission.PERMISSION_CAMERA:
                title = getContext().getString(R.string.permission_camera);
                break;
            case DPermission.PERMISSION_LOCATION:
                title = getContext().getString(R.string.permission_location);
                break;
            case DPermission.PERMISSION_STORAGE:
                title = getContext().getString(R.string.permission_storage);
                break;
            case DPermission.PERMISSION_INTERNET:
                title = getContext().getString(R.string.permission_net);
                break;
        }
        tv_title.setText(String.format(getContext().getString(R.string.permission_title), title));
        // getAppName returns null when the package lookup fails, and String.format then prints the
        // word null in the message.
        tv_message.setText(String.format(getContext().getString(R.string.permission_message), getAppName(context), title));

        setView(view);
        // Back presses and outside taps don't dismiss the dialog.
        setCancelable(false);
    }

    public DTPermissionDialog setOnPositiveClickListener(final View.OnClickListener listener) {
        // With a null listener no click handler is installed, so OK does nothing and
        // dialogCallback never fires from this button.
        if (null != listener) {
            bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    // OnClickOK fires when OK is clicked, if a dialog callback is set.
                    if (null != dialogCallback) {
                        dialogCallback.OnClickOK();
                    }
                }
            });
        }
        return this;
    }

    /**
     * May be set before or after the click listener, since the handler reads the field at click
     * time.
     */
    public void setDialogCallback(PermissionDialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    public String getAppName(Context context) {
        try {
            // Resolves the label through its resource id from this package's ApplicationInfo.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            String appName = context.getResources().getString(labelRes);
            return appName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
