/*
 * Custom view that lets the user plot points and draws them as dots joined in order by a line, in
 * a teal 3dp stroke. Points are accepted only while marking is enabled. finish() closes the line
 * back to the first point, and adding another point reopens it. The path is rebuilt from the point
 * list on every draw, so the list is the state that matters. getPointList hands out copies of that
 * list.
 */
package com.lanlevan.baixiniu.ui.project.edit;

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

/**
 * 标记画布(画点和线)
 */
public class MarkPointView extends View {

    /**
     * Points in the order they were added; this order decides how the line is joined.
     */
    private ArrayList<PointF> pointArray = new ArrayList<>();
    private Paint pathPaint;
    private Path pathLine;
    private boolean enableMark; //是否可标记点
    private boolean finish; //是否结束标记，结束成一个封闭图形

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
        pathPaint.setStrokeWidth(DTUtils.dpToPxInt(getContext(), 3.0F));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathLine = new Path();
        pointArray = new ArrayList<PointF>();
    }

    /**
     * 添加点
     */
    public void addPoint(PointF point) {
        // With marking off the point is dropped, not queued. The PointF is stored as given, so
        // later changes to that object move the drawn point.
        if (enableMark) {
            pointArray.add(point);
            finish = false;
            invalidate();
        }
    }

    public ArrayList<PointF> getPointList() {
        // Fresh PointF copies, so callers cannot move the stored points.
        ArrayList<PointF> pointFArrayList = new ArrayList<>();
        if (pointArray != null) {
            for (PointF pointF : pointArray) {
                pointFArrayList.add(new PointF(pointF.x, pointF.y));
            }
        }
        return pointFArrayList;
    }


    public void setEnableMark(boolean enableMark) {
        this.enableMark = enableMark;
        invalidate();
    }

    /**
     * 结束标点
     */
    public void finish() {
        finish = true;
        invalidate();
    }

    /**
     * 清空所有点
     */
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
        // With marking off nothing is drawn, but the stored points are kept and reappear when
        // marking is turned back on.
        if (enableMark) {
            pathLine.reset();
            if (pointArray != null) {
                for (int i = 0; i < pointArray.size(); i++) {
                    PointF pointF = pointArray.get(i);
                    canvas.drawPoint(pointF.x, pointF.y, pathPaint);
                    if (i == 0) {
                        pathLine.moveTo(pointF.x, pointF.y);
                    } else {
                        pathLine.lineTo(pointF.x, pointF.y);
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
