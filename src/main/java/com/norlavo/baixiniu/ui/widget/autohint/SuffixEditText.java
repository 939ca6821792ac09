/*
 * Edit text that paints a suggested suffix right after the typed text in the hint color, keeping
 * the suffix out of the editable content.
 */
package com.norlavo.baixiniu.ui.widget.autohint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 自动补全提示的输入框: 在已输入文字的后面用提示色画出建议的后缀(后缀不是输入内容的一部分)
 */
public class SuffixEditText extends AppCompatEditText {

    private String suffix;

    public SuffixEditText(Context context) {
        super(context);
    }

    public SuffixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuffixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first layout there is no Layout to locate the end of the text with.
        if (TextUtils.isEmpty(suffix) || getLayout() == null) {
            return;
        }
        // 画在最后一行文字的末尾
        int line = getLayout().getLineCount() - 1;
        // Layout positions are relative to the text area, so the left compound padding and the top
        // padding move them into view coordinates; Math.max keeps the index at 0 when the layout
        // reports no lines.
        float x = getCompoundPaddingLeft() + getLayout().getLineRight(Math.max(line, 0));
        float y = getExtendedPaddingTop() + getLayout().getLineBaseline(Math.max(line, 0));
        Paint paint = getPaint();
        int color = paint.getColor();
        // getPaint returns the paint the text itself uses, so its color is swapped for the hint
        // color and restored after drawing.
        paint.setColor(getCurrentHintTextColor());
        canvas.drawText(suffix, x, y, paint);
        paint.setColor(color);
    }
}
