/*
 * Empty-state fragment showing an image, a description, an optional action button and a clickable
 * background. Each setter stores its value in a field and applies it to the view only when the
 * view exists, and initViews replays the stored values. Because of that, configuration can happen
 * before or after the views are created. A click on the action button calls the action callback,
 * and a click on the empty area calls the refresh callback. Either click is ignored when its
 * callback is null.
 */
package com.norlavo.baixiniu.ui.project;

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

public class FragmentEmpty extends FragmentBase implements View.OnClickListener {

    private ImageView emptyImageView;
    private TextView descTextView;
    private View emptyView;
    private EmptyActionCallback emptyActionCallback;
    private EmptyRefreshCallback emptyRefreshCallback;

    /**
     * For the three resource fields, 0 or -1 means "not set", and the view keeps its layout
     * content.
     */
    private int emptyImageResId;
    private int emptyTextResId;
    private int actionButtonTextResId;
    /**
     * A value of 0 leaves the layout's background unchanged.
     */
    private int backgroundColor;
    private boolean showActionButton;

    @Override
    public View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.project_list_empty, null);
        return rootView;
    }

    @Override
    public void initViews() {
        emptyImageView = (ImageView) findViewById(R.id.icImage);
        descTextView = (TextView) findViewById(R.id.descText);
        emptyView = findViewById(R.id.emptyView);

        setBackgroundColor(backgroundColor);
        setEmptyImageResId(emptyImageResId);
        setEmptyText(emptyTextResId);

        // Visibility is set from showActionButton first, and setActionButtonText then overrides
        // it. A valid text id shows the button even when showActionButton is false, while an id of
        // 0 or -1 hides it even when it is true.
        Button actionButton = (Button) findViewById(R.id.actionButton);
        actionButton.setOnClickListener(this);
        actionButton.setVisibility(showActionButton ? View.VISIBLE : View.GONE);
        setActionButtonText(actionButtonTextResId);

        emptyView.setOnClickListener(this);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;

        if (backgroundColor != 0 && emptyView != null) {
            emptyView.setBackgroundColor(backgroundColor);
        }
    }

    public void setEmptyText(@StringRes int emptyTextResId) {
        this.emptyTextResId = emptyTextResId;

        if (descTextView != null) {
            if (emptyTextResId != -1 && emptyTextResId != 0)
                descTextView.setText(emptyTextResId);
        }
    }

    public void setEmptyImageResId(@DrawableRes int emptyImageResId) {
        this.emptyImageResId = emptyImageResId;

        if (emptyImageView != null) {
            if (emptyImageResId != -1 && emptyImageResId != 0)
                emptyImageView.setImageResource(emptyImageResId);
        }
    }

    public void setActionButtonText(@StringRes int actionButtonTextResId) {
        this.actionButtonTextResId = actionButtonTextResId;

        Button actionButton = (Button) findViewById(R.id.actionButton);
        if (actionButton != null) {
            if (actionButtonTextResId != -1 && actionButtonTextResId != 0) {
                actionButton.setText(actionButtonTextResId);
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only changes visibility. A later setActionButtonText call can override it.
     */
    public void toggleActionButtonText(boolean showActionButton) {
        this.showActionButton = showActionButton;

        Button actionButton = (Button) findViewById(R.id.actionButton);
        if (actionButton != null) {
            if (showActionButton) {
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
     * The buttons never act on their own. Each click only calls its callback, and does nothing
     * when the callback is null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionButton: {
                if (emptyActionCallback != null)
                    emptyActionCallback.onActionButtonClicked();
                break;
            }

            case R.id.emptyView: {
                if (emptyRefreshCallback != null)
                    emptyRefreshCallback.onRefresh();
                break;
            }
        }
    }
}
