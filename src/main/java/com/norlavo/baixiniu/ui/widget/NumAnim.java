/*
 * Animates a TextView from 0 to a given number and shows each frame with two decimals.
 */
package com.norlavo.baixiniu.ui.widget;

import android.animation.ValueAnimator;
import android.widget.TextView;

import java.util.Locale;

/**
 * 数字滚动动画: the text counts up from 0 to the given number, with two decimals.
 */
public class NumAnim {

    public static void startAnim(final TextView textView, float num, long duration) {
        // A negative num counts down from 0 instead.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, num);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Locale.ENGLISH keeps the decimal point as '.'. For example, num 3.5 ends showing
                // 3.50.
                textView.setText(String.format(Locale.ENGLISH, "%.2f", (Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
