/*
 * Error page whose setters can be called before or after its views exist. Each setter stores its
 * value in a field and applies it only when the views are present, and initViews replays the
 * stored values once the views are found. A value of 0 (or -1 for resource ids) leaves the view as
 * it is. Clicks on the action button and on the empty area go to optional callbacks.
 */
package com.norlavo.baixiniu.ui.user.service;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavo.baixiniu.R;
import com.norlavo.baixiniu.ui.project.data.EmptyActionCallback;
import com.norlavo.baixiniu.ui.project.data.EmptyRefreshCallback;
import com.lanlevan.module.app.FragmentBase;

/**
 * Title:       FragmentError
 * Description: 错误页面
 */
public class FragmentError extends FragmentBase implements View.OnClickListener {

    private View emptyView;
    private ImageView emptyImageView;
    private TextView descTextView;


    /**
     * A value of 0 or -1 hides the action button when it is applied.
     */
    private int actionButtonTextResId;

    private EmptyActionCallback emptyActionCallback;
    private EmptyRefreshCallback emptyRefreshCallback;

    /**
     * Read in initViews, but setActionButtonText runs after it there, so the text id decides the
     * final visibility at that point.
     */
    private boolean showActionButton;

    private int backgroundColor;
    private int emptyImageResId;
    private int emptyTextResId;

    /**
     * Inflated with no parent, so the layout's root layout_* attributes are not applied against a
     * container.
     */
    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_error, null);
    }

    /**
     * Must run after the content view exists, because every lookup goes through findViewById.
     */
    @Override
    public void initViews() {
        emptyImageView = (ImageView) findViewById(R.id.icImage);
        descTextView = (TextView) findViewById(R.id.descText);
        emptyView = findViewById(R.id.emptyView);

        setBackgroundColor(backgroundColor);
        setEmptyImageResId(emptyImageResId);
        setEmptyText(emptyTextResId);

        Button actionButton = (Button) findViewById(R.id.actionButton);
        actionButton.setOnClickListener(this);
        actionButton.setVisibility(showActionButton ? View.VISIBLE : View.GONE);
        setActionButtonText(actionButtonTextResId);

        emptyView.setOnClickListener(this);
    }

    /**
     * The value is stored even when it is 0, but 0 is never applied to the view.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        if(backgroundColor != 0 && emptyView != null) {
            emptyView.setBackgroundColor(backgroundColor);
        }
    }

    public void setEmptyText(@StringRes int emptyTextResId) {
        this.emptyTextResId = emptyTextResId;
        if(descTextView != null && emptyTextResId != -1 && emptyTextResId != 0) {
            descTextView.setText(emptyTextResId);
        }
    }

    public void setEmptyImageResId(@DrawableRes int emptyImageResId) {
        this.emptyImageResId = emptyImageResId;
        if(emptyImageView != null && emptyImageResId != -1 && emptyImageResId != 0) {
            emptyImageView.setImageResource(emptyImageResId);
        }
    }

    /**
     * The button is looked up on each call; before the views exist the value is only stored, and
     * initViews applies it later.
     */
    public void setActionButtonText(@StringRes int actionButtonText) {
        this.actionButtonTextResId = actionButtonText;

        Button actionButton = (Button) findViewById(R.id.actionButton);
        if (actionButton != null) {
            if (actionButtonText != -1 && actionButtonText != 0) {
                actionButton.setText(actionButtonText);
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes only visibility and ignores whether any button text is set.
     */
    public void toggleActionButtonText(boolean visible) {
        this.showActionButton = visible;
        Button actionButton = (Button) findViewById(R.id.actionButton);
        if (actionButton != null) {
            if (visible) {
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }
    }

    public void setEmptyActionCallback(EmptyActionCallback emptyActionCallback) {
        this.emptyActionCallback = emptyActionCallback;
    }

    public void setEmptyRefreshCallback(EmptyRefreshCallback emptyRefreshCallback) {
        this.emptyRefreshCallback = emptyRefreshCallback;
    }


    /**
     * Clicks with no registered callback do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionButton:
                if(emptyActionCallback != null) {
                    emptyActionCallback.onActionButtonClicked();
                }
                break;

            case R.id.emptyView:
                if(emptyRefreshCallback != null) {
                    emptyRefreshCallback.onRefresh();
                }
                break;
        }
    }
}
