/*
 * Shows a full-width dialog at the bottom of the screen that gets an image from the camera or the
 * gallery, passes it to CropActivitySec, and reports the cropped file's path to an
 * OnPhotoSelectListener. Every activity launch goes through the host activity's
 * startActivityForResult, so the host must forward its onActivityResult and
 * onRequestPermissionsResult calls here. The flow is take or choose, then startPhotoZoom, then
 * crop; each step comes back through onActivityResult under its own request code. The aspect, size
 * and shape settings, and the caller-supplied fileSaved, are read only when the crop intent is
 * built, so they must be set before the user picks an image.
 */
package com.norlavo.baixiniu.ui.user.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.crop.BitmapUtils;
import com.norlavo.baixiniu.ui.crop.CropActivitySec;
import com.norlavo.baixiniu.ui.crop.CropImageOptions;
import com.norlavo.baixiniu.ui.crop.CropImageView;
import com.norlavo.baixiniu.ui.crop.CropImageView.CropShape;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.FileUtil;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.libs.MediaUtils;
import com.lanlevan.module.libs.ResUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

public class DialogPhotoSource extends DTDialog implements View.OnClickListener {

    private static final String TAG                   = "DialogPhotoSource";

    /**
     * Request codes passed to the host activity; they come back through the forwarded
     * onActivityResult, so they must not clash with other codes the host handles.
     */
    private static final int    CODE_REQUEST_TAKEPHOTO  = 0x00;
    private static final int    CODE_REQUEST_CHOOSEPHOTO = 0x01;
    private static final int    CODE_REQUEST_CUTPHOTO     = 0x02;


    /**
     * Camera output file, set by takePhoto and checked when the capture result arrives; it stays
     * null until a photo has been requested.
     */
    private File                tempFile;
    /**
     * Crop destination supplied by the caller: its extension picks PNG output, and after cropping
     * its existence decides between notifying the listener and showing a toast.
     */
    private File                fileSaved;

    private CropShape           cropShape  = CropShape.RECTANGLE;
    /**
     * Sent to the crop activity as the "aspectX" and "aspectY" extras.
     */
    private int                 aspectX    = 1, aspectY = 1;//默认为1：1
    /**
     * The maximum sizes take effect only when both are greater than zero; they then request an
     * exactly resized output.
     */
    private int                 maxWidth;
    private int                 maxHeight;
    /**
     * The minimum sizes take effect only when both are greater than zero; they then reject small
     * source images and limit both the crop window and the crop result.
     */
    private int                 minWidth;
    private int                 minHeight;
    private OnPhotoSelectListener    onPhotoSelectListener;

    /**
     * Held weakly so the dialog does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    private WeakReference<ActivityWithTitleBar> activityWithTitleBar;

    /**
     * 相机，相册访问接口
     */
    public interface OnPhotoSelectListener {

        public void onPhotoSourceSelected(String imagePath);
    }

    /**
     * When set, this listener replaces the built-in camera and gallery handling in onClick.
     */
    private OnDialogSourceListener listener;

    public DialogPhotoSource setListener(OnDialogSourceListener listener) {
        this.listener = listener;
        return this;
    }

    public DialogPhotoSource setPhotoSelectListener(OnPhotoSelectListener onPhotoSelectListener) {
        this.onPhotoSelectListener = onPhotoSelectListener;
        return this;
    }

    /**
     * 设置宽的比例
     */
    public DialogPhotoSource setAspectX(int aspectX) {
        this.aspectX = aspectX;
        return this;
    }

    /**
     * 设置高的比例
     */
    public DialogPhotoSource setAspectY(int aspectY) {
        this.aspectY = aspectY;
        return this;
    }

    /**
     * 设置宽的最大值
     */
    public DialogPhotoSource setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    /**
     * 设置高的最大值
     */
    public DialogPhotoSource setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    /**
     * 设置宽的最小值
     */
    public DialogPhotoSource setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        return this;
    }

    /**
     * 设置高的最小值
     */
    public DialogPhotoSource setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }

    public interface OnDialogSourceListener {

        void onClickDialogTakePhoto();

        void onClickDialogAlbum();
    }

    /**
     * Registers click handling on three views; tv_cancel has no case in onClick, so clicking it
     * only dismisses the dialog.
     */
    public DialogPhotoSource(ActivityWithTitleBar activity, File fileSaved) {
        super(activity);
        this.fileSaved = fileSaved;
        this.activityWithTitleBar = new WeakReference<>(activity);

        View view = View.inflate(activity, R.layout.dialog_photo_source, null);
        setView(view);
        setGravity(Gravity.BOTTOM);
        setWidthPercentage(1.0f);

        view.findViewById(R.id.photoCrop).setOnClickListener(this);
        view.findViewById(R.id.albumCrop).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * 设置裁切的样式，默认为矩形
     */
    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
    }

    private ActivityWithTitleBar getActivity() {
        return activityWithTitleBar.get();
    }

    /**
     * For request 101, the photo is taken again once permission 1 is granted, otherwise the
     * settings prompt is shown. For request 100, only the settings prompt for permission 3 can
     * appear; nothing is launched.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 101) {
            if (getActivity().isGranted(1)) {
                takePhoto();
            } else {
                getActivity().showRequestSetPermissionDialog(1);
            }

        } else if (requestCode == 100) {
            if (!getActivity().isGranted(3)) {
                getActivity().showRequestSetPermissionDialog(3);
            }
        }
    }

    /**
     * Any result other than RESULT_OK is ignored silently for all three request codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CODE_REQUEST_TAKEPHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    if (tempFile != null && tempFile.exists()) {
                        // The temp file is turned into a content Uri so the crop activity can read
                        // it through a content resolver.
                        startPhotoZoom(ResUtil.getImageContentUri(getContext(), tempFile));
                    }
                }

                break;

            case CODE_REQUEST_CHOOSEPHOTO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    startPhotoZoom(data.getData());
                }

                break;

            case CODE_REQUEST_CUTPHOTO:
                if (Activity.RESULT_OK == resultCode) {
                    if (fileSaved != null && fileSaved.exists()) {
                        //设置选择的文件地址
                        if (onPhotoSelectListener != null) {
                            onPhotoSelectListener.onPhotoSourceSelected(fileSaved.getAbsolutePath());
                        }
                    } else {
                        // The crop reported success but the expected output file is not there.
                        getActivity().toast(R.string.file_not_exit);
                    }
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the dialog for every button, including cancel, before any action
        // starts.
        dismiss();
        switch (v.getId()) {
            case R.id.photoCrop:
                if (listener != null) {
                    listener.onClickDialogTakePhoto();
                } else {
                    takePhoto();
                }
                break;

            case R.id.albumCrop:
                if(listener != null) {
                    listener.onClickDialogAlbum();
                } else {
                    intentFromGallery();
                }
                break;
        }
    }

    // 从相册获得图片
    private void intentFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        getActivity().startActivityForResult(intent, CODE_REQUEST_CHOOSEPHOTO);
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(FileUtil.getCacheDir(), "project");
        // If the "project" cache folder neither exists nor can be created, a toast is shown and no
        // camera is launched.
        if (!dir.exists() && !dir.mkdirs()) {
            getActivity().toast(R.string.file_not_exit);
            return;
        }
        // The fixed name means each capture overwrites the previous uncut image.
        tempFile = new File(dir, "uncut.jpg");
        // With EXTRA_OUTPUT set, the camera writes the full image to tempFile instead of returning
        // it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ResUtil.getFileExternalContentUri(getActivity().getApplicationContext(), tempFile));

        getActivity().startActivityForResult(intent, CODE_REQUEST_TAKEPHOTO);
    }

    /**
     * Returns true without decoding when either configured minimum is zero or less. Otherwise it
     * reads only the image bounds and needs outHeight >= minHeight and outWidth >= minWidth; a
     * null result or a FileNotFoundException gives false. For example, with a 200x200 minimum, a
     * 300x150 image fails on its height.
     */
    private boolean checkPhotoMineSizeOk(int minWidth, int minHeight, Uri uri) {
        if (this.minHeight <= 0 || this.minWidth <= 0) {
            return true;
        }

        try {
            BitmapFactory.Options options = BitmapUtils.decodeImageForOption(getContext().getContentResolver(), uri);
            if (options != null && options.outHeight >= minHeight && options.outWidth >= minWidth) {
                return true;
            }
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "checkPhotoMineSizeOk()--> FileNotFoundException !!!");
            LogUtil.e(TAG, e);
        }

        return false;
    }

    /**
     * A source that is too small dismisses the dialog and shows a toast naming the minimum width
     * and height; in that case no crop is started.
     */
    private void startPhotoZoom(Uri uri) {
        if (!checkPhotoMineSizeOk(minWidth, minHeight, uri)) {
            dismiss();

            String msg = String.format("宽高不得小于%s*%s请重新上传", minWidth, minHeight);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // 自定义剪裁
        Intent intent = new Intent(getActivity(), CropActivitySec.class);
        intent.setDataAndType(uri, "image/*");
        // Lets the crop activity open content Uris it was not granted itself, such as gallery
        // results.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);

        intent.putExtra("return-data", false);
        intent.putExtra("scaleUpIfNeeded", false);

        // The crop configuration travels as a Parcelable inside a Bundle, which in turn travels as
        // an intent extra.
        CropImageOptions options = new CropImageOptions();
        options.cropShape = cropShape;
        options.aspectRatioX = 1;
        options.aspectRatioY = 1;

        Bundle bundle = new Bundle();

        //根据图片名称决定输出的图片格式
        File likeFile = fileSaved;
        // The extension is compared case-insensitively, so "avatar.PNG" gives PNG output; any
        // other extension keeps the default format of CropImageOptions.
        String ext = MediaUtils.getExtensionName(likeFile.getName());
        if ("png".equalsIgnoreCase(ext)) {
            options.outputCompressFormat = Bitmap.CompressFormat.PNG;
        }

        // Both limits must be positive; for example, maxWidth 400 with maxHeight 0 sends no resize
        // request at all.
        if (maxHeight > 0 && maxWidth > 0) {
            options.outputRequestWidth = maxWidth;
            options.outputRequestHeight = maxHeight;
            options.outputRequestSizeOptions = CropImageView.RequestSizeOptions.RESIZE_EXACT;
        }

        // Applying the minimums to the window as well stops the user from shrinking the crop area
        // below the result minimum.
        if (minWidth > 0 && minHeight > 0) {
            options.minCropResultHeight = minHeight;
            options.minCropResultWidth = minWidth;

            options.minCropWindowHeight = minHeight;
            options.minCropWindowWidth = minWidth;
        }

        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);

        // The crop writes into fileSaved, which the CODE_REQUEST_CUTPHOTO branch then checks for
        // existence.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ResUtil.getFileExternalContentUri(getActivity(), fileSaved));

        getActivity().startActivityForResult(intent, CODE_REQUEST_CUTPHOTO);

    }

}
