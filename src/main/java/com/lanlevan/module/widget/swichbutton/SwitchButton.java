/*
 * CompoundButton drawn by hand as a rounded track with a round white thumb. CompoundButton holds
 * the checked state; thumbProgress, from 0 to 1, says where the thumb is drawn. setChecked
 * animates the thumb while setCheckedImmediately jumps it. The NoEvent variants detach the
 * listener around the change and restore the copy kept in the listener field.
 */
package com.lanlevan.module.widget.swichbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮: 圆角轨道与圆形滑块, 选中时轨道为强调色, 切换时滑块动画移动
 * <p>
 * setCheckedNoEvent / setCheckedImmediatelyNoEvent 改变状态但不回调 OnCheckedChangeListener
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = Color.parseColor("#00E2C8");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");
    private static final long ANIMATION_DURATION = 200L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Copy of the listener, so the NoEvent methods can put it back after clearing it on the
     * superclass.
     */
    private OnCheckedChangeListener listener;
    private ValueAnimator animator;
    /**
     * 滑块位置, 0 关闭端, 1 打开端
     */
    private float thumbProgress;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setButtonDrawable(null);
        // Clearing the button drawable and background leaves onDraw as the only painting.
        setBackground(null);
        // Matches the starting checked state, such as one set from XML, without animation.
        thumbProgress = isChecked() ? 1f : 0f;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        // Compared before super.setChecked changes the state, so only a real change animates;
        // clicks go through toggle, which calls this method.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed) {
            animateThumb(checked ? 1f : 0f);
        }
    }

    public void setCheckedImmediately(boolean checked) {
        super.setChecked(checked);
        if (animator != null) {
            animator.cancel();
        }
        thumbProgress = checked ? 1f : 0f;
        invalidate();
    }

    public void setCheckedNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedImmediatelyNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setCheckedImmediately(checked);
        super.setOnCheckedChangeListener(listener);
    }

    private void animateThumb(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current position, so a reversal midway continues from where the thumb
        // is.
        animator = ValueAnimator.ofFloat(thumbProgress, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp plus padding; resolveSize honours exact or at-most limits from the
        // parent.
        int width = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        float radius = height / 2;

        // A disabled switch shows the off color even when checked.
        paint.setColor(isEnabled() ? (isChecked() ? COLOR_ON : COLOR_OFF) : COLOR_OFF);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = height * 0.08f;
        // The thumb centre moves from left plus radius to right minus radius. At density 1 with no
        // padding, the track is 50 by 30 with radius 15, the centre x runs from 15 to 35, and the
        // thumb radius is 15 minus the 2.4 inset, which is 12.6.
        float cx = left + radius + (right - left - height) * thumbProgress;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, radius - inset, paint);
    }
}
