/*
 * A text view that opens a modal ListPopupWindow list when clicked. Picking an item either goes to
 * the caller's item listener or, if none is set, writes the matching menuArray entry into the text
 * and closes the popup. Data arrives through setSimpleData or setAdapter, and both also store
 * menuArray so the default click path can look up text by position. Each show recomputes anchor,
 * vertical offset and width from either the parent ViewGroup or this view, as useParentWidth
 * selects. On the first show a global layout listener re-shows the popup on layout changes, or
 * dismisses it once the view stops being VISIBLE, and the dismiss handler removes that listener
 * again.
 */
package com.norlavo.baixiniu.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norlavo.baixiniu.R;
import com.lanlevan.module.libs.DTUtils;

/**
 * simple version of Spinner
 */
public class TextViewSpinner extends AppCompatTextView{

	/**
	 * Defaults to true, so the popup anchors to the parent and takes its width unless this is set
	 * to false.
	 */
	private boolean useParentWidth = true;
	/**
	 * When no item listener is set, the click handler indexes this array by list position, so it
	 * needs an entry for every adapter row.
	 */
	private String[] menuArray;
	private DropdownPopup listPopupWindow;
	/**
	 * Read once from getHint() at construction; show() puts it back as the hint every time.
	 */
	private CharSequence hintText;//常态下显示的text

	private AdapterView.OnItemClickListener itemClickListener;
	private PopupWindow.OnDismissListener onDismissListener;

	public TextViewSpinner(Context context) {
		this(context , null);
	}

	public TextViewSpinner(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		hintText = getHint();

		// The setBackgroundDrawable override checks this field for null because it can run before
		// this assignment.
		this.listPopupWindow = new DropdownPopup(context);

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listPopupWindow.show();
			}
		});
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener l) {
		this.onDismissListener = l;
	}

	/**
	 * set the popup window width
	 * @param useParentWidth if true, equal the content view's parent widget;
	 *                       if false, equal this widget's width
     */
    public void setUseParentWidth(boolean useParentWidth) {
        this.useParentWidth = useParentWidth;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

	public void setSimpleData(String[] menuArray) {
		this.menuArray = menuArray;
		// ArrayAdapter with a single layout id binds text into that layout directly, so
		// R.layout.login_group_item must be a TextView.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.login_group_item, menuArray);
		this.listPopupWindow.setAdapter(adapter);
	}

    /**
     * The adapter and menuArray are stored separately; only the default click path reads
     * menuArray.
     */
    public void setAdapter(String[] menuArray, ListAdapter adapter) {
        this.menuArray = menuArray;
        this.listPopupWindow.setAdapter(adapter);
    }

	@Override
	public void setBackgroundDrawable(@Nullable Drawable d) {
		if (this.listPopupWindow != null) {
			this.listPopupWindow.setBackgroundDrawable(d);
		}
	}

	public void dismissPop() {
		this.listPopupWindow.dismiss();
	}

	public void showPop() {
		this.listPopupWindow.show();
	}

	private class DropdownPopup extends ListPopupWindow {

		private CharSequence mHintText;
		private ListAdapter mAdapter;

		public DropdownPopup(Context context) {
			// Modal, so the popup takes focus while it is open.
			super(context, null, 0, R.style.listpopstyle);
			this.setModal(true);

			this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// With a listener set, the text is left unchanged and the popup stays open
					// until the caller dismisses it.
					if(itemClickListener != null) {
						itemClickListener.onItemClick(parent, view, position, id);
					}else{
						setText(menuArray[position]);
						dismiss();
					}
				}
			});
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			super.setAdapter(adapter);
			mAdapter = adapter;
		}

		public CharSequence getHintText() {
			return this.mHintText;
		}

		public void setPromptText(CharSequence hintText) {
			this.mHintText = hintText;
		}

		@Override
		public void show() {
			setHint(hintText);

			// Read before super.show() so the listeners below are added only when going from
			// hidden to shown; later re-shows from the layout listener skip this step and do not
			// stack extra listeners.
			boolean wasShowing = isShowing();

			if(useParentWidth) {
				// Needs an attached view whose parent is a ViewGroup, or the cast and getHeight
				// fail.
				ViewGroup parent = (ViewGroup) TextViewSpinner.this.getParent();
				setAnchorView(parent);
				setPromptPosition(POSITION_PROMPT_ABOVE);
				// Anchored to the parent, the popup would start at the parent's bottom edge. With
				// parent height 200 and this view's bottom at 150, the offset is -50 plus the
				// DTUtils value, so the popup's top moves up to just below this view.
				setVerticalOffset(-(parent.getHeight() - getBottom())+ DTUtils.dpToPxInt(getContext(), 1));
				setContentWidth(parent.getWidth());
			} else {
				setAnchorView(TextViewSpinner.this);
				setPromptPosition(POSITION_PROMPT_ABOVE);
				// A negative offset pulls the popup up so it overlaps this view's bottom edge
				// slightly.
				setVerticalOffset(-DTUtils.dpToPxInt(getContext(), 1));
				setContentWidth(TextViewSpinner.this.getWidth());
			}

			setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
			super.show();

			// The list view exists only after super.show(), so these changes must come afterwards.
			ListView popupListView = getListView();
			if(popupListView != null) {
				popupListView.setVerticalScrollBarEnabled(false);
				((ViewGroup.MarginLayoutParams) popupListView.getLayoutParams()).bottomMargin = DTUtils.dpToPxInt(getContext(), 1);
				popupListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			}

			if(!wasShowing) {
				final ViewTreeObserver vto = TextViewSpinner.this.getViewTreeObserver();
				if(vto != null) {
					final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
							new ViewTreeObserver.OnGlobalLayoutListener() {
						// Each re-show recomputes position and width. wasShowing is true by then,
						// so no new listener is added.
						public void onGlobalLayout() {
							if(TextViewSpinner.this.getVisibility() != VISIBLE) {
								DropdownPopup.this.dismiss();
							} else {
								DropdownPopup.this.show();
							}
						}
					};
					vto.addOnGlobalLayoutListener(layoutListener);
					// Replaces any earlier popup dismiss listener. It forwards to the outer
					// onDismissListener and unregisters the layout listener so a closed popup is
					// not shown again.
					this.setOnDismissListener(new PopupWindow.OnDismissListener() {
						public void onDismiss() {
							if(onDismissListener != null) {
								onDismissListener.onDismiss();
							}
							
							final ViewTreeObserver vto = TextViewSpinner.this.getViewTreeObserver();
							if(vto != null) {
								vto.removeOnGlobalLayoutListener(layoutListener);
							}
						}
					});
				}
			}
		}

	}

}
