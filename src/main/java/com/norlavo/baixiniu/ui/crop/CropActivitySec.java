/*
 * Runs a crop screen that loads one image into a CropImageView, lets the user adjust and rotate
 * the crop window, then saves the crop and returns it as an activity result. The source URI comes
 * from the intent data or an extras bundle. When there is none, the screen starts an image picker,
 * requesting camera or storage permission first where needed. Before loading, the image's bounds
 * are read to preset a crop rectangle. The done menu item starts an async save, and
 * onCropImageComplete turns its outcome into a result intent and finishes. The completion
 * listeners are attached only between onStart and onStop.
 */
package com.norlavo.baixiniu.ui.crop;

import android.Manifest;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norlavo.baixiniu.R;
import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.app.statusbar.UltimateBar;
import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.module.widget.DTMenuItem;

import java.io.FileNotFoundException;

public class CropActivitySec extends ActivityWithTitleBar implements
        CropImageView.OnSetImageUriCompleteListener,
        CropImageView.OnCropImageCompleteListener {

    private static final int DEF_CROP_SIZE = 500;
    /** the options that were set by the user for cropping */
    private CropImageOptions mOptions;
    /** the image URI to load (if set) */
    private Uri mCropImageUri;
    /** the first image to display for cropping */
    private CropImageView mCropImageView;

    /**
     * Set once by resetEnable, so the reset label is recolored and enabled only on the first
     * change; nothing shown sets it back to false.
     */
    private boolean changed = false ;

    @Override
    public void initViews() {
        this.mCropImageView = (CropImageView) this.findViewById(R.id.cropImageView);

        // get source image Uri if set
        mCropImageUri = getIntent().getData();
        // check if options bundle is in the input
        Bundle bundle = this.getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        if (bundle != null) {
            // if source was not set in options
            if (mCropImageUri == null) {
                // The bundle's source is used only when the intent carried no data URI, so intent
                // data takes precedence.
                Uri source = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
                mCropImageUri = source;
            }
            mOptions = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        }
        // Falls back to default options so later reads of cropShape, initialRotation and
        // noOutputImage never dereference null.
        if(mOptions == null){
            mOptions = new CropImageOptions();
        }

        //加载图片
        if (mCropImageUri == null || mCropImageUri.equals(Uri.EMPTY)) {
            // With no source, the camera permission request uses code 2011, whose handler opens
            // the picker whatever the grant result; picker results arrive in onActivityResult
            // under code 200.
            if (CropImage.isExplicitCameraPermissionRequired(this)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 2011);
            } else {
                CropImage.startPickImageActivity(this);
            }
        } else {
            // Code 201 is handled in onRequestPermissionsResult, which loads the image only if the
            // permission is granted.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, mCropImageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                }
            } else {
                this.mCropImageView.setImageUriAsync(mCropImageUri);
            }
        }

        setTitle(R.string.crop_title);
        this.setTitleTextColor(Color.WHITE);
        this.getBackMemuItem().setImageResource(R.mipmap.public_back_white);
        this.toggleBottomLineVisible(false);

        //设置沉浸式
        setImmerseStatusBarBackgroundColor(Color.parseColor("#25263A"));
        UltimateBar.newColorBuilder()
                .statusColor(Color.parseColor("#25263A"))    //设置状态栏颜色
                .applyNav(true)              //设置导航栏是否渲染颜色，true-渲染，false-不渲染
                .navColor(Color.parseColor("#25263A"))   //设置导航栏颜色
                .applyDarkStateMode(false)   //是否为深色状态栏模式
                .build(this)
                .apply();

        this.findViewById(R.id.resetView).setOnClickListener(btnListener);
        this.findViewById(R.id.rotateView).setOnClickListener(btnListener);

        // Reads the image's pixel dimensions to preset the crop window before the async load
        // finishes.
        try {
            BitmapFactory.Options options = BitmapUtils.decodeImageForOption(this.getContentResolver(), this.mCropImageUri);

            int h = options.outHeight;
            int w = options.outWidth;
            // Non-positive dimensions mean the bounds could not be read, so the crop rect is left
            // untouched.
            if(h > 0 && w > 0){
                Rect rect = new Rect(0, 0, w, h);

                // A circle needs a square window centered on the image. For 800x600: tmpW=600,
                // dw=200, dh=0, rect=(100,0,700,600).
                if(mOptions.cropShape == CropImageView.CropShape.CIRCLE){
                    int tmpW =  Math.min(rect.width(), rect.height());
                    int dw = w - tmpW;
                    int dh = h - tmpW;

                    // 居中的正方形裁剪区域
                    rect.set(dw / 2, dh / 2, dw / 2 + tmpW, dh / 2 + tmpW);

                }

                // 设置裁剪区域
                mCropImageView.setCropRect(rect);
            }

        } catch (FileNotFoundException e) {
            // A missing file is only logged; the rest of the setup still runs.
            LogUtil.e(this, "未找到此图片 !!!");
        }

        this.mCropImageView.setOnCropWindowChangedListener(cropWindowChangeListener);

        // Runs after the views are set up. Calling finish without setting a result gives the
        // caller RESULT_CANCELED.
        if(isGif(this.mCropImageUri)){
            toast("暂不支持gif类型图片");
            finish();
        }
    }

    /**
     * Asks the URI's content provider for its MIME type and returns true only for exactly
     * "image/gif". A null URI, no provider client, an empty type or a RemoteException all give
     * false.
     */
    public boolean isGif(Uri uri){
        boolean result = false;
        if (uri != null) {
            ContentProviderClient client = getContext().getContentResolver().acquireContentProviderClient(uri);
            if (client != null) {
                try {
                    String type = client.getType(uri);
                    if (!TextUtils.isEmpty(type)) {
                        result = "image/gif".equals(type);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    // ContentProviderClient.close exists only from API 24; older versions must use
                    // release.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                }
            }
        }
        return result;
    }

    @Override
    public int getViewContentLayoutId(){
        return R.layout.activity_crop_second;
    }


    @Override
    protected boolean configIsShowRightMemuItem(DTMenuItem item) {
        item.setImageResource(R.drawable.crop_ic_done_black_24dp);
        return true;
    }

    @Override
    protected void onRightMenuItemClicked(DTMenuItem item) {
        super.onRightMenuItemClicked(item);

        this.showProgress("");

        Intent intent = getIntent();

        // Missing extras default to 0 for both limits, and these values overwrite whatever the
        // options bundle held. outputUri is null if EXTRA_OUTPUT was not supplied.
        int maxHeight = intent.getIntExtra(CropImage.KEY_MAX_HEIGHT, 0);
        int maxWidth = intent.getIntExtra(CropImage.KEY_MAX_WIDTH, 0);
        Uri outputUri = (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);


        mOptions.maxCropResultHeight = maxHeight;
        mOptions.maxCropResultWidth = maxWidth;

        cropImage(outputUri);
    }

    /**
     * Reset only restores the crop rect and leaves the changed flag set. Rotate marks the state
     * changed before turning the image by -90 degrees.
     */
    private final View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.resetView:
                    CropActivitySec.this.mCropImageView.resetCropRect();
                    break;
                case R.id.rotateView:
                    resetEnable();
                    rotateImage(-90);
                    break;
            }
        }
    };

    /**
     * Any movement of the crop window enables the reset label.
     */
    private CropImageView.OnSetCropWindowChangeListener cropWindowChangeListener = new CropImageView.OnSetCropWindowChangeListener() {
        @Override
        public void onCropWindowChanged() {
            resetEnable();
        }
    };

    private void resetEnable(){
        if(!changed){
            changed = true;
            // Enabling the view makes the reset label clickable; the white color signals the
            // change.
            TextView textView = (TextView) CropActivitySec.this.findViewById(R.id.resetView);
            textView.setTextColor(Color.WHITE);
            textView.setEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and cleared in onStop, so crop and load completion callbacks reach this
        // activity only while it is started.
        this.mCropImageView.setOnSetImageUriCompleteListener(this);
        this.mCropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.mCropImageView.setOnSetImageUriCompleteListener(null);
        this.mCropImageView.setOnCropImageCompleteListener(null);
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; setResultCancel then records RESULT_CANCELED and
        // calls finish again.
        super.onBackPressed();
        setResultCancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Code 200 is the picker's result. Cancelling the pick cancels the whole crop. On success,
        // the picked URI either loads directly or waits for the storage-permission result.
        if (requestCode == 200) {
            if (resultCode == RESULT_CANCELED) {
                setResultCancel();
            }

            if (resultCode == RESULT_OK) {
                this.mCropImageUri = CropImage.getPickImageResultUri(this, result);

                // For API >= 23 we need to check specifically that we have permissions to read external storage.
                if (CropImage.isReadExternalStoragePermissionsRequired(this, this.mCropImageUri)) {
                    // request permissions and handle the result in onRequestPermissionsResult()

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                    }
                } else {
                    this.mCropImageView.setImageUriAsync(mCropImageUri);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 201) {
            // A denial, an empty grant array or a null URI shows the no-permission toast and
            // cancels.
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.mCropImageView.setImageUriAsync(this.mCropImageUri);
            } else {
                Toast.makeText(this, R.string.crop_image_activity_no_permissions, Toast.LENGTH_LONG).show();
                setResultCancel();
            }
        }
        // The camera request leads to the picker regardless of whether the permission was granted.
        if(requestCode == 2011){
            CropImage.startPickImageActivity(this);
        }
    }

    // Implements CropImageView.OnSetImageUriCompleteListener

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // After a successful load, the option's initial crop rect overrides the rect preset in
        // initViews. A rotation of -1 or below means no initial rotation is applied. A load error
        // finishes the screen with an error result and a sample size of 1.
        if (error == null) {
            if (mOptions.initialCropWindowRectangle != null) {
                this.mCropImageView.setCropRect(mOptions.initialCropWindowRectangle);
            }
            if (mOptions.initialRotation > -1) {
                this.mCropImageView.setRotatedDegrees(mOptions.initialRotation);
            }
        } else {
            setResult(null, error, 1);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // Forwards the saved URI, any error and the sample size used into the activity result.
        setResult(result.getUri(), result.getError(), result.getSampleSize());
    }


    /**
     * Execute crop image and save the result to output uri.
     */
    protected void cropImage(Uri outputUri) {
        // With noOutputImage set, the screen finishes as a success with a null URI. The crop
        // points, rect and rotation are still reported through getResultIntent.
        if (mOptions.noOutputImage) {
            setResult(null, null, 1);
        } else {
            this.mCropImageView.saveCroppedImageAsync(
                    outputUri,
                    mOptions.outputCompressFormat,
                    mOptions.outputCompressQuality,
                    mOptions.outputRequestWidth,
                    mOptions.outputRequestHeight,
                    mOptions.outputRequestSizeOptions);
        }
    }

    protected void rotateImage(int degrees) {
        this.mCropImageView.rotateImage(degrees);
    }

    /**
     * Result with cropped image data or error if failed.
     */
    protected void setResult(Uri uri, Exception error, int sampleSize) {
        LogUtil.i("CropActivitySec", "图片裁剪完成 !!!");

        if (error != null) {
            LogUtil.e("CropActivitySec", error);
        }

        // A failure returns the custom code 204 instead of RESULT_OK, and the error also travels
        // inside the result extras.
        int resultCode = error == null ? RESULT_OK : 204 ;
        this.setResult(resultCode, getResultIntent(uri, error, sampleSize));
        finish();
    }

    /**
     * Cancel of cropping activity.
     */
    protected void setResultCancel() {
        this.setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Get intent instance to be used for the result of this activity.
     */
    protected Intent getResultIntent(Uri uri, Exception error, int sampleSize) {
        // Bundles the source URI, the output URI, the error, the crop points and rect, the
        // rotation, the whole-image rect and the sample size, all read from the view at finish
        // time.
        CropImage.ActivityResult result =
                new CropImage.ActivityResult(
                        this.mCropImageView.getImageUri(),
                        uri,
                        error,
                        this.mCropImageView.getCropPoints(),
                        this.mCropImageView.getCropRect(),
                        this.mCropImageView.getRotatedDegrees(),
                        this.mCropImageView.getWholeImageRect(),
                        sampleSize);
        Intent intent = new Intent();
        // Copies the launching intent's extras so the caller gets its own extras back, with the
        // result added under CROP_IMAGE_EXTRA_RESULT.
        intent.putExtras(getIntent());
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result);
        return intent;
    }
}
