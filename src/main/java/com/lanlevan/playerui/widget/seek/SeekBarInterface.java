package com.lanlevan.playerui.widget.seek;

/**
 * 进度变化时返回要在气泡中显示的文字
 */
public interface SeekBarInterface {
    /**
     * @return 气泡文字，返回 null 时显示进度数值
     */
    String progressChangeCallBack(IndicatorSeekBar seekBar, int oldProgress, int progress);
}
