/*
 * Shrinks images for sharing and writes bitmaps to disk. compressImageByScale reads only the
 * bounds, picks a sample size and decodes once. compressImageByQuality re-encodes a bitmap as JPEG
 * at falling quality until it fits a size limit, then decodes the result. saveBitmap writes a
 * bitmap as PNG into a directory it creates if needed. The methods share no state and can be
 * called in any order.
 */
package com.lanlevan.dtshare.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanlevan.module.libs.LogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description：分享时图片的压缩工具、以及输出为文件工具
 */

public class BitmapScale {
    private static final String TAG = "BitmapScale";

    /**
     * 通过指定图片路径对图片进行比例压缩
     * 默认压缩Height到800 与 width到480 否则压缩所占比例
     *
     * @param srcPath 图像路径
     * @return 图片bitmap
     */
    public static Bitmap compressImageByScale(String srcPath, int maxKB) {
        LogUtil.i(TAG, "分享的本地缩略图图片要压缩");
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int scaleSet = 1;
        // Only one side is checked: width against 480 for landscape, height against 800 for
        // portrait, and a square image is never scaled; for example 2000x1000 gives 4.16,
        // truncated to 4, and 1000x1200 gives 1.5, truncated to 1.
        if (w > h && w > 480f) {
            float size = (float)newOpts.outWidth / 480f;
            scaleSet = (int)(size);
        } else if (w < h && h > 800f) {
            float size = (float)newOpts.outHeight / 800f;
            scaleSet = (int)(size);
        }
        // The decoder rounds a sample size down to a power of two, so 3 acts as 2 and 6 acts as 4.
        newOpts.inSampleSize = scaleSet > 0 ? scaleSet : 1;
        return BitmapFactory.decodeFile(srcPath, newOpts);
    }

    /**
     * 质量压缩图片
     */
    public static Bitmap compressImageByQuality(Bitmap image, int maxKB) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Size is compared in whole KB by integer division, so with maxKB 100 up to 103423 bytes
        // is accepted; quality steps 90, 80 down to 0, and the loop stops at 0 even if the image
        // is still too large.
        while (baos.toByteArray().length / 1024 > maxKB && options > 0) { // 循环判断如果压缩后图片是否大于maxKB,大于继续压缩

            baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
            options -= 10;// 图片品质每次减10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 将压缩后的图片保存到baos中

        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The result is decoded from the JPEG bytes, so it carries the quality loss and has no
        // alpha channel.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * 将Bitmap输出为文件
     */
    public static File saveBitmap(Bitmap bitmap, String path, String fileName) {
        // 定义文件路径和文件名
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        File file2 = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            file2 = new File(file, fileName);
            // createNewFile leaves an existing file in place, and the stream below then overwrites
            // its contents.
            file2.createNewFile();


            fileOutputStream = new FileOutputStream(file2);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();

            bufferedOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception returns null; the finally block still closes the streams.
            return null;
        } finally {
            // Covers the exception path, where the close inside try was never reached.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Non-null only when the PNG was written and flushed without an exception.
        return file2;

    }


}
