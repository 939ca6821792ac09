/*
 * Builds a menu item view by inflating a layout with a label and an icon into itself, then lets
 * callers restyle both through setters that return the item for chaining. Both constructors fill
 * the text, size, color and image fields before initViews inflates the layout, finds the two child
 * views and applies those fields. The checked state is a plain flag kept by setChecked, isChecked
 * and toggle.
 */
package com.lanlevan.module.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.module.R;
import com.lanlevan.module.libs.ViewUtil;

public class DTMenuItem extends FrameLayout implements Checkable{

	private TextView tv;
	private ImageView iv;

	private Context mContext;
	
	/**
	 * A value of -1 marks an attribute as unset, so initViewProperty leaves that part of the
	 * layout's defaults untouched.
	 */
	private int mImageRes = -1;
	private int mTextRes = -1;
	/**
	 * Defaults to white in both constructors when no color is given.
	 */
	private int mTextColor;
	private float mTextSize = -1f;
	private boolean isChecked = false;

	public DTMenuItem(Context context) {
		super(context);
		this.mContext = context;
		mTextColor = context.getResources().getColor(android.R.color.white);
		initViews();
	}

	public DTMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DTMenuItem);

		mImageRes = a.getResourceId(R.styleable.DTMenuItem_android_src, -1);
		mTextRes = a.getResourceId(R.styleable.DTMenuItem_android_text, -1);
	    mTextSize = a.getDimensionPixelSize(R.styleable.DTMenuItem_android_textSize, -1);
	    // pixels to sp; -1 marks an unset size
	    if (mTextSize != -1f) {
	        // Worked example: 42 px at a scaledDensity of 3 gives 14 + 0.5 = 14.5 sp, kept as a
	        // float rather than rounded.
	        mTextSize = (mTextSize / context.getResources().getDisplayMetrics().scaledDensity) + 0.5f;
	    }
		mTextColor = a.getColor(R.styleable.DTMenuItem_android_textColor, context.getResources().getColor(android.R.color.white));
		a.recycle();
		
		initViews();
	}
	
	private void initViewProperty(){
		if(mTextRes != -1) tv.setText(mTextRes);
		tv.setTextColor(mTextColor);
		// The single-argument setTextSize reads the value as sp, which matches the conversion done
		// in the constructor.
		if(mTextSize != -1f)tv.setTextSize(mTextSize);
		if(mImageRes != -1)iv.setImageResource(mImageRes);
	}

	private void initViews() {
		// With attachToRoot true, inflate returns this view, so the lookups below search the newly
		// added children.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.public_layout_dtmodule_dtmenuitem, this, true);
		tv = ViewUtil.findViewById(v, R.id.tv_base_menuitem);
		iv = ViewUtil.findViewById(v, R.id.iv_base_menuitem);
		
		initViewProperty();
	}
	
	public TextView getLabelView(){
		return tv;
	}
	
	public ImageView getImageTypeView(){
		return iv;
	}
	
	public DTMenuItem setText(String text){
		tv.setText(text);
		return this;
	}
	
	public DTMenuItem setText(@StringRes int resId){
		// Resolves the string through the constructor's context and hands it to the String
		// overload.
		return setText(mContext.getString(resId));
	}
	
	public DTMenuItem setImageResource(@DrawableRes int resId){
		iv.setImageResource(resId);
		return this;
	}
	
	public DTMenuItem setImageDrawable(Drawable d){
		iv.setImageDrawable(d);
		return this;
	}
	
	public DTMenuItem setTextColor(@ColorInt int color){
		tv.setTextColor(color);
		return this;
	}
	
	/**
	 * The int is widened to a float and read as sp.
	 */
	public DTMenuItem setTextSize(int size){
		tv.setTextSize(size);
		return this;
	}
	
	public DTMenuItem setTextBackgroundResource(@DrawableRes int resId) {
		tv.setBackgroundResource(resId);
		return this;
	}
	
	public DTMenuItem setTextSize(int unit, float size){
		tv.setTextSize(unit, size);
		return this;
	}
	
	public DTMenuItem setMaxWidth(int maxwidth){
		tv.setMaxWidth(maxwidth);
		return this;
	}
	
	public DTMenuItem setMaxLines(int maxlines){
		tv.setMaxLines(maxlines);
		return this;
	}

	public ImageView getImageView() {
		return iv;
	}
	
	/**
	 * True when the label's text is null or has zero length.
	 */
	public boolean textEmpty(){
		return TextUtils.isEmpty(tv.getText());
	}
	
	
	@Override
	public void setChecked(boolean checked) {
		// Only the flag is stored here; the child views are not changed.
		this.isChecked = checked;
	}

	@Override
	public boolean isChecked() {
		return this.isChecked;
	}

	@Override
	public void toggle() {
		this.isChecked = !this.isChecked;
	}

}
