/*
 * Logs which control the user tapped on each page. Activities pass touch events to onTouch on the
 * shared instance; once init supplies the Application, each final lift is hit-tested against the
 * window's view tree and the deepest visible clickable view is logged by class and resource name.
 * Events are never consumed.
 */
package com.lanlevan.module.app.hook;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanlevan.module.libs.LogUtil;

/**
 * 用户操作的记录: 每次点击(抬起)时记下页面和被点的控件
 */
public class InteractionReporter {

    private static final String TAG = "InteractionReporter";

    private static InteractionReporter instance;

    private Application application;

    public static synchronized InteractionReporter getInstance() {
        if (instance == null) {
            instance = new InteractionReporter();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    /**
     * @return true 表示事件被消费; 这里只记录, 不消费
     */
    public boolean onTouch(Activity activity, MotionEvent ev) {
        // Only ACTION_UP is logged; down, move and secondary-pointer events return at once.
        if (application == null || ev.getActionMasked() != MotionEvent.ACTION_UP) {
            return false;
        }
        View target = findTarget(activity.getWindow().getDecorView(), (int) ev.getRawX(), (int) ev.getRawY());
        LogUtil.i(TAG, "click " + activity.getClass().getSimpleName() + " -> " + describe(target));
        return false;
    }

    /**
     * 最深一层含该点, 可见且可点击的控件
     */
    private View findTarget(View view, int x, int y) {
        // Invisible or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are scanned from last to first, since later children draw above earlier
            // ones by default, and the first hit wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = findTarget(group.getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        // With no clickable descendant under the point, the group itself counts if it is
        // clickable; a tap on a plain TextView inside a clickable LinearLayout returns the
        // LinearLayout.
        return view.isClickable() ? view : null;
    }

    private String describe(View view) {
        if (view == null) {
            return "none";
        }
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name += "#" + application.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // Ids with no resource entry, such as generated ones, fall back to the number,
                // giving for example "Button#42".
                name += "#" + view.getId();
            }
        }
        return name;
    }
}
