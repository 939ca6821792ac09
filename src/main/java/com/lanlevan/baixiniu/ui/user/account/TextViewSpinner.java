/*
 * A text view that works as a dropdown picker. Tapping it opens a modal list popup anchored to its
 * parent, and choosing an entry copies that string into the view's text and closes the popup.
 * setSimpleData keeps the string array and the popup's adapter in step, because the item click
 * reads the chosen string from the array by position, not from the adapter. The popup is a
 * non-static inner class, so calls inside it such as setText, setHint, getParent, getVisibility
 * and getViewTreeObserver act on the enclosing text view.
 */
package com.lanlevan.baixiniu.ui.user.account;

import android.content.Context;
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

import com.lanlevan.baixiniu.R;
import com.lanlevan.module.libs.DTUtils;

public class TextViewSpinner extends AppCompatTextView {

    /**
     * Field initializers run after the superclass constructor, so this captures the hint already
     * applied from the XML attributes; show puts it back each time the popup opens.
     */
    private CharSequence hintText = getHint();
    /**
     * Created before either constructor body runs, so setSimpleData and the click listener in the
     * constructor can use it at once.
     */
    private DropdownPopup listPopupWindow = new DropdownPopup(getContext());
    /**
     * Default entries, used until a later setSimpleData call replaces them.
     */
    private String[] menuArray ={"示例公司甲","示例公司乙"};
    public TextViewSpinner(Context context) {
        this(context, null);
    }

    public TextViewSpinner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setSimpleData(menuArray);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listPopupWindow.show();
            }
        });
    }

    /**
     * Replaces the array and the adapter together. The item click indexes this array with the
     * adapter position, so both must hold the same strings in the same order. Each call builds a
     * new adapter.
     */
    public void setSimpleData(String[] data){
        menuArray = data;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getContext(),R.layout.login_group_item, data);
        listPopupWindow.setAdapter(adapter);
    }
   
    private class DropdownPopup extends ListPopupWindow {
        private CharSequence mHintText;
        private ListAdapter mAdapter;

        public DropdownPopup(Context context) {
            // getResources resolves to the enclosing view, which is usable here because the popup
            // is built from a field initializer after the view's own superclass construction.
            super(context,null,0,R.style.listpopstyle);
            setBackgroundDrawable(getResources().getDrawable(R.drawable.login_frame_background_round_bottom));
            setModal(true);
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    setText(menuArray[position]);
                    dismiss();
                }
            });
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            super.setAdapter(adapter);
            mAdapter = adapter;
        }

        public CharSequence getHintText() {
            return mHintText;
        }

        public void setPromptText(CharSequence hintText) {
            // Hint text is ignored for dropdowns, but maintain it here.
            mHintText = hintText;
        }
        @Override
        public void show() {
            // Restores the hint captured at construction before the popup opens.
            setHint(hintText);
            // The parent must be a ViewGroup, and it should already be laid out, since its height
            // feeds the offset and its width becomes the popup width.
            ViewGroup rootView = (ViewGroup) getParent();
            setAnchorView(rootView);
            setPromptPosition(POSITION_PROMPT_ABOVE);
            // The popup opens below the anchor, which is the parent, so it is lifted by the gap
            // between this view's bottom and the parent's bottom, then lowered by 1dp. Example: a
            // parent height of 200px and a view bottom of 150px give -50px plus 1dp, so the list
            // starts just under this view.
            setVerticalOffset(-(rootView.getHeight() - getBottom()) +DTUtils.dpToPxInt(getContext(),1));
            setContentWidth(rootView.getWidth());
            // Read before super.show() so that a repeated call, including the one from the layout
            // listener, skips registering the listeners again.
            final boolean wasShowing = isShowing();
            setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
            super.show();
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (wasShowing) {
                // Skip setting up the layout/dismiss listener below. If we were previously
                // showing it will still stick around.
                return;
            }
            final ViewTreeObserver vto = getViewTreeObserver();
            if (vto != null) {
                final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (getVisibility() != VISIBLE) {
                            dismiss();
                        } else {
                            show();
                        }
                    }
                };
                vto.addOnGlobalLayoutListener(layoutListener);
                // Removing the layout listener on dismiss lets the next show register a fresh one,
                // so one listener is attached per opening.
                setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        final ViewTreeObserver vto = getViewTreeObserver();
                        if (vto != null) {
                            vto.removeOnGlobalLayoutListener(layoutListener);
                        }
                    }
                });
            }
        }
    }
}
