/*
 * Round progress view that fills a circle with a translucent wave whose water level follows the
 * progress, and strokes a white ring around it. setProgress clamps the value and requests a
 * redraw; onDraw builds the wave shape, clips it to the circle and then draws the ring.
 */
package com.norlavo.baixiniu.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形水波进度: 圆内水面高度表示上传进度(0 - 100)
 */
public class WaveProgressView extends View {

    private int progress;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.parseColor("#B3FFFFFF"));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are clamped, so 150 shows as full and -5 as empty.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float radius = Math.min(w, h) / 2f;
        // The size is zero before the view has been laid out, so there is nothing to draw.
        if (radius <= 0) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        // 水面高度, 加一个正弦波
        float level = cy + radius - 2 * radius * progress / 100f;
        float amplitude = radius / 10f;
        wavePath.reset();
        wavePath.moveTo(cx - radius, cy + radius);
        for (float x = cx - radius; x <= cx + radius; x += 2) {
            // The phase sweeps from -2π to 2π across the diameter, which gives two wave periods
            // whose height is a tenth of the radius.
            wavePath.lineTo(x, level + amplitude * (float) Math.sin((x - cx) / radius * Math.PI * 2));
        }
        // The path runs down to the bottom-right corner and closes back to its start, so the
        // filled shape is everything under the wave.
        wavePath.lineTo(cx + radius, cy + radius);
        wavePath.close();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        // The ring is inset by half the stroke so the whole ring stays inside the view.
        canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
