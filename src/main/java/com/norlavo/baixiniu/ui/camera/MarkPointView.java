/*
 * Overlay view that records points while marking is enabled and draws each one as a dot, joined by
 * a line through them in order. Once finish() is called, that line is closed back to the first
 * point to form a polygon. The path is rebuilt from the point list on every draw. While marking is
 * disabled nothing is drawn, but the stored points are kept.
 */
package com.norlavo.baixiniu.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.lanlevan.module.libs.DTUtils;

import java.util.ArrayList;

public class MarkPointView extends View {

    /**
     * Points are in view coordinates. addPoint stores the caller's PointF object itself, while
     * getPointList returns copies.
     */
    private ArrayList<PointF> pointArray = new ArrayList<PointF>();
    private Paint pathPaint;
    private Path pathLine;
    private boolean finish;
    private boolean enableMark;

    public MarkPointView(Context context) {
        super(context);
        init();
    }

    public MarkPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        pathPaint = new Paint();
        pathPaint.setColor(Color.parseColor("#00E2C8"));
        // The 3dp stroke width also sets the size of the dots drawn by drawPoint.
        pathPaint.setStrokeWidth(DTUtils.dpToPxInt(getContext(), 3.0F));
        pathPaint.setStyle(Paint.Style.STROKE);

        pathLine = new Path();
        pointArray = new ArrayList<PointF>();
    }

    public void addPoint(PointF point) {
        // Points are ignored while marking is disabled. Adding one also clears finish, so a closed
        // shape is drawn open again.
        if (enableMark) {
            pointArray.add(point);
            finish = false;
            invalidate();
        }
    }

    public ArrayList<PointF> getPointList() {
        // Copies are returned so callers can't move the view's points by editing the list.
        ArrayList<PointF> list = new ArrayList<>();
        if (pointArray != null) {
            for (PointF pt : pointArray) {
                list.add(new PointF(pt.x, pt.y));
            }
        }
        return list;
    }

    public void setEnableMark(boolean enable) {
        enableMark = enable;
        invalidate();
    }

    /* 完成画线操作 */
    public void finish() {
        // This only sets a flag. The closing segment is added in onDraw on the next draw.
        finish = true;
        invalidate();
    }

    public void clearPoint() {
        if (pointArray != null) {
            pointArray.clear();
        }
        pathLine.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (enableMark) {
            // The reset is needed because without it each redraw would append the same segments
            // again. For example, points A, B, C give A→B→C, and finish adds C→A.
            pathLine.reset();
            if (pointArray != null) {
                for (int i = 0; i < pointArray.size(); i++) {
                    PointF pt = pointArray.get(i);
                    canvas.drawPoint(pt.x, pt.y, pathPaint);
                    if (i == 0) {
                        pathLine.moveTo(pt.x, pt.y);
                    } else {
                        pathLine.lineTo(pt.x, pt.y);
                    }
                }
            }

            if (finish) {
                pathLine.close();
            }

            canvas.drawPath(pathLine, pathPaint);
        }
    }
}
