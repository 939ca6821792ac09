/*
 * Adds a direction image from the module's own resources and a gravity-driven placement to the
 * dimmed overlay. The constructor reads the image's pixel size and clears centring, so only
 * margins place the content. Each show computes a band from the anchor and base view and puts the
 * image at the anchor's centre. The content then goes under that band at the window's right side
 * for BOTTOM, the default, and in the superclass position for every other gravity.
 */
package com.lanlevan.playerui.widget.popopwindow;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlevan.module.libs.LogUtil;
import com.lanlevan.playerui.R;

public class PopWindowDirection extends DTPopupWindow {
	private static final int HEIGHT_DIRECTIONIMAGEVIEW = 40;
	private static final int WIDTH_DIRECTIONIMAGEVIEW = 40;

	private static final int PANDING_RIGHT = 30;

	RelativeLayout.LayoutParams layoutParamsContentView;

	public ImageView directionImageView;

	public RelativeLayout.LayoutParams lpDirectionImageViewPar;

	private int directionImageViewHeight = HEIGHT_DIRECTIONIMAGEVIEW;
	private int directionImageViewWidth = WIDTH_DIRECTIONIMAGEVIEW;

	public Rect rectAnchor;

	public boolean touchOutsideCancelAble = true;

	public int gravity = Gravity.BOTTOM;

	public boolean coverOthers = true;

	/**
	 * @param contentView
	 *            内容视图
	 * @param lpContentView
	 *            内容视图的大小布局
	 *
	 */
	public PopWindowDirection(View contentView, RelativeLayout.LayoutParams lpContentView) {
		// Width goes in as h and height as w, so portrait keeps lpContentView.width as mWidth and
		// landscape swaps the two.
		super(contentView, lpContentView.width,lpContentView.height);
		layoutParamsContentView = lpContentView;

		// A transparent backdrop replaces the superclass's dimming colour.
		setBackgroundColor(getResources().getColor(android.R.color.transparent));
		directionImageView = new ImageView(getContext());

		// add direction image

		addDirectionImageResource(R.drawable.player_ui_shape_triangle_white);

		// Passing 0 clears CENTER_IN_PARENT, so the content's margins alone place it.
		lpContentViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,0);

	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	@Override
	public void showAtLocation(View anchor, View baseView, int xOffset) {
		// initPopupWindow must empty the overlay before the image is added, and rectAnchor must be
		// ready first because the image's margins come from it.
		viewAnchor = anchor;

		initPopupWindow();
		rectAnchor = getAnchorRectInWindow(baseView, anchor);
		addDirectionImageResource();

		if (mContentView == null) {
			return;
		}

		// The superclass path calls initPopupWindow again, which removes the image; the check
		// after the switch puts it back at index 0, below the content.
		switch (getPopGravity()) {
			case Gravity.TOP:
				super.showAtLocation(anchor, baseView, xOffset);
				break;
			case Gravity.BOTTOM:
				addContentViewInViewAnchorBottom();
				break;
			default:
				super.showAtLocation(anchor, baseView, xOffset);
		}
		if (indexOfChild(directionImageView) == -1) {
			addView(directionImageView, 0, lpDirectionImageViewPar);
		}
	}

	/**
	 * 直接显示在锚点下面
	 */
	private void addContentViewInViewAnchorBottom() {
		if (indexOfChild(mContentView) == -1) {
			measureView(mContentView);

			// The content's top is placed at the band's bottom, right under the image.
			final int h = rectAnchor.bottom;

			// Right-aligns the content with a 30px gap, e.g. window width 1080 and content 400
			// give 650, then adds the caller's left and right margins.
			int addleft = getWindowSize().x - mContentView.getMeasuredWidth() - PANDING_RIGHT;
			int addRight = 0;

			// 添加用户加入的margin处理
			if (layoutParamsContentView != null) {
				addRight += layoutParamsContentView.rightMargin;
				addleft += layoutParamsContentView.leftMargin;
			}

			lpContentViewLayoutParams.rightMargin = (addRight);
			lpContentViewLayoutParams.leftMargin = (addleft);
			lpContentViewLayoutParams.topMargin = (h);
			addView(mContentView, lpContentViewLayoutParams);
		}
	}

	public void addDirectionImageResource() {

		// Centres the image on the anchor: left 500, right 600 and image width 40 give 600 - 50 -
		// 20 = 530.
		lpDirectionImageViewPar.topMargin = rectAnchor.top ;
		lpDirectionImageViewPar.leftMargin = rectAnchor.right - (rectAnchor.right - rectAnchor.left) / 2 - directionImageViewWidth / 2;

		addView(directionImageView, lpDirectionImageViewPar);
	}

	public void addDirectionImageResource(int resId) {
		directionImageView.setImageResource(resId);

		//get height width
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Only the bounds are decoded. A resource that is not a decodable bitmap leaves the out
		// values non-positive, so the 40px defaults remain.
		BitmapFactory.decodeResource(getResources(), resId, options);
		if (options.outHeight > 0 && options.outWidth > 0) {
			setDirectionImageViewHeight(options.outHeight);
			setDirectionImageViewWidth(options.outWidth);
		}

		// New params are built from the chosen size; their margins are set later by
		// addDirectionImageResource().
		lpDirectionImageViewPar = new LayoutParams(getDirectionImageViewWidth(), getDirectionImageViewHeight());
	}

	private void setDirectionImageViewWidth(int directionImageViewWidth) {
		this.directionImageViewWidth = directionImageViewWidth;
	}

	private int getDirectionImageViewWidth() {
		return directionImageViewWidth;
	}

	private void setDirectionImageViewHeight(int directionImageViewHeight) {
		this.directionImageViewHeight = directionImageViewHeight;
	}

	private int getDirectionImageViewHeight() {
		return directionImageViewHeight;
	}

	/**
	 * 获取Rect
	 *
	 * @param baseView
	 *            锚点的根视图
	 * @param anchor
	 *            锚点视图
	 */
	public Rect getAnchorRectInWindow(View baseView, View anchor) {
		Rect r = new Rect();
		int location[] = new int[2];
		anchor.getLocationInWindow(location);

		int location2[] = new int[2];
		baseView.getLocationInWindow(location2);

		Rect rect = new Rect();
		anchor.getLocalVisibleRect(rect);// 可以获得视图的坐标，但是不准确

		// The band is one image height, centred on the base view's bottom edge and as wide as the
		// anchor. A base at y 1700 that is 200 high, with a 40px image, gives 1880 to 1920.
		r.top = (location2[1] + baseView.getHeight() - getDirectionImageViewHeight() / 2);
		r.bottom = (location2[1] + baseView.getHeight() - getDirectionImageViewHeight() / 2 + getDirectionImageViewHeight());
		r.left = (location[0]);
		r.right = (location[0] + anchor.getWidth());
		LogUtil.i("View", r.toShortString());
		return r;
	}

	
	public void setPopGravity(int gravity) {
		this.gravity = gravity;
	}

	public int getPopGravity() {
		return gravity;
	}
	
	public void setCoverOthers(boolean b) {
		coverOthers = b;
	}

	public boolean getCoverOthers() {
		return coverOthers;
	}

}
