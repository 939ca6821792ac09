/*
 * Bottom-anchored, full-width dialog that offers camera or album as the photo source and reports
 * the choice to a single listener.
 */
package com.lanlevan.baixiniu.ui.user.account;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lanlevan.baixiniu.R;
import com.lanlevan.module.dialog.DTDialog;

/**
 * 照片源选择
 */
public class DialogPhotoSource extends DTDialog implements View.OnClickListener {

    private OnDialogSourceListener listener;

    public DialogPhotoSource(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_photo_source, null);
        setView(view);
        setGravity(Gravity.BOTTOM);
        setWidthPercentage(1);

        view.findViewById(R.id.photoCrop).setOnClickListener(this);
        view.findViewById(R.id.albumCrop).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public DialogPhotoSource setListener(OnDialogSourceListener l) {
        listener = l;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismisses on every click first, so the cancel button just closes the dialog, and the
        // listener runs after the dialog is gone.
        dismiss();
        switch (v.getId()) {
            case R.id.photoCrop:
                if (listener != null) listener.onClickDialogTakePhoto();
                break;
            case R.id.albumCrop:
                if (listener != null) listener.onClickDialogAlbum();
                break;
        }
    }

    public interface OnDialogSourceListener {

        void onClickDialogTakePhoto();

        void onClickDialogAlbum();
    }
}
