/*
 * Extends the compat seek bar so that, while the user drags, a popup window above the thumb shows
 * a label for the current progress. The bar registers itself as its own change listener and passes
 * each event on to an optional outside listener. A SeekBarInterface callback supplies the label
 * text on every progress change. The popup is built once during construction, follows the thumb on
 * each user-driven change, and is dismissed when an animation started on touch release ends or is
 * cancelled.
 */
package com.lanlevan.playerui.widget.seek;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanlevan.playerui.R;

/**
 * 自定义带显示数值的SeekBar
 */
public class IndicatorSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener, Animator
        .AnimatorListener {
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;//定义该IndicatorSeekBar，继承原本的接口，仅仅作为一层转发
    private PopupWindow mPopup;
    private TextView mPopupTextView;
    private boolean mPopupStyle = true;//是否显示为 popup 样式 true->显示在 thumb 处，false->不显示
    /**
     * When null, onProgressChanged neither updates the label nor shows or hides the popup.
     */
    SeekBarInterface barInterface;//传递进度的回调

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the field initializers, so mPopupStyle is already true and barInterface is
        // still null at this point.
        init(context, attrs);
    }

    public void setSeekBarCallBack(SeekBarInterface barInterface){
        this.barInterface=barInterface;
    }
    int risk;
    private void init(Context context, AttributeSet attrs) {

        // Calls the super method directly because the override below would also store this
        // instance as the forwarding target, and each event would then be forwarded back to
        // itself.
        super.setOnSeekBarChangeListener(this);

        initHintPopup();
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        //系统监听始终为自身，外部监听只做转发
        super.setOnSeekBarChangeListener(this);
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.onSeekBarChangeListener != null) {
            this.onSeekBarChangeListener.onProgressChanged(seekBar,progress,fromUser);
        }
        if (barInterface!=null ) {//通知回调进度
            // The callback may return null, in which case the raw number is shown; for example,
            // progress 42 shows "42".
            String position=barInterface.progressChangeCallBack(this, getProgress(), progress);
            //设置 popup 对当前 position 的文本框显示
            mPopupTextView.setText(position == null ? String.valueOf(progress) : position);

            // Only user drags show the popup; programmatic changes, such as those from the release
            // animation, hide it.
            if (mPopupStyle && fromUser && mPopup != null) {
                showPopup();
            } else {
                hidePopup();
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.onSeekBarChangeListener != null) {
            this.onSeekBarChangeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.onSeekBarChangeListener != null) {
            this.onSeekBarChangeListener.onStopTrackingTouch(seekBar);
        }

        // Animates progress from its current value to that same value, so the thumb stays still
        // and the popup is dismissed when the 300 ms animation ends.
        hidePopupAnimation(seekBar.getProgress(), seekBar.getProgress());
    }

    /**
     * This listener is attached only to animations from hidePopupAnimation, so their end or
     * cancellation is what closes the popup.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        hidePopup();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        hidePopup();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    public void hidePopupAnimation(int curPosition, int toPosition) {
        AnimatorSet mAnimatorSet = new AnimatorSet();
        // Drives the "progress" property through its setter, so each changed step reaches
        // onProgressChanged with fromUser false.
        ObjectAnimator mAnimator = ObjectAnimator.ofInt(this, "progress", curPosition, toPosition);
        mAnimator.setDuration(300);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addListener(this);
        mAnimatorSet.playTogether(mAnimator);
        mAnimatorSet.start();
    }

    /**
     * 设置是否显示为 popup 样式
     *
     * @param mPopupStyle true->显示在 thumb 处，false->不显示
     */
    public void setPopupStyle(boolean mPopupStyle) {
        this.mPopupStyle = mPopupStyle;
    }

    private void initHintPopup() {
        String text=null;
        // The setter cannot have run during construction, so the label starts out as the plain
        // progress number.
        if (barInterface!=null)
            text= barInterface.progressChangeCallBack(this, getProgress(), getProgress());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.player_ui_layout_seekbar_indicator_thumb, null);
        mPopupTextView = (TextView) view.findViewById(R.id.indicatorTextView);
        mPopupTextView.setText(text == null ? String.valueOf(getProgress()) : text);

        // The final false makes the popup non-focusable, so it does not take focus away from the
        // window that holds the bar.
        mPopup = new PopupWindow(view, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT, false);
        View content = mPopup.getContentView();

        if (content != null) {
            if (Build.VERSION.SDK_INT <= 18) {
                content.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
            // Measuring with unspecified specs fills in the measured width and height that
            // showPopup and getXPosition need before the popup is first shown.
            content.measure(0, 0);
        }

        mPopup.setAnimationStyle(R.style.player_ui_Style_SeekBarPopAnimation);
    }

    private void showPopup() {
        if (mPopupStyle) {
            if (mPopup.isShowing()) {
                // The offsets are relative to the bar's lower left corner: y lifts the popup by
                // the bar height plus its own height so it sits just above the bar, and the -1
                // sizes keep its current size.
                mPopup.update(this, (int) getXPosition(getProgress(), mPopup.getContentView()), -(this.getHeight()
                        + mPopup.getContentView().getMeasuredHeight()), -1, -1);
            } else {
                mPopup.showAsDropDown(this, (int) getXPosition(getProgress(), mPopup.getContentView()),
                        -(this.getHeight() + mPopup.getContentView().getMeasuredHeight()));
            }
        }
    }

    private void hidePopup() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    /**
     * 获取气泡应该显示的位置
     */
    private float getXPosition(int progress, View popupView) {
        // Maps progress linearly across the view width, then subtracts half the popup width to
        // centre the popup there. For example, progress 50 of max 100 on a 600 px bar with an 80
        // px popup gives 300 - 40 = 260.
        return (float) progress * this.getWidth() / getMax() - popupView.getMeasuredWidth() / 2f;
    }
}
