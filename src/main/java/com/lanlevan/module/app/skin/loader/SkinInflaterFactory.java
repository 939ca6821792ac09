/*
 * Intercepts inflation of views marked skin:enable, creates them itself, and records which
 * background, textColor and src attributes point at numeric resource ids. applySkin later looks up
 * a resource with the same name and type in the skin package and sets it on each recorded view,
 * keeping the app's own resource when the package or name is missing. skinItems holds every
 * recorded view until create or clean empties it.
 */
package com.lanlevan.module.app.skin.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 换肤用的 Inflater 工厂: 布局中标记了 skin:enable="true" 的 View 由这里创建, 并记下它的
 * background / textColor / src 所引用的资源; 换肤时从皮肤包中取同名资源重新设置
 */
public class SkinInflaterFactory implements LayoutInflater.Factory2 {

    public static final String NAMESPACE = "http://schemas.android.com/android/skin";
    public static final String ATTR_SKIN_ENABLE = "enable";

    /**
     * Tried in order for tag names without a dot.
     */
    private static final String[] VIEW_PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private final List<SkinItem> skinItems = new ArrayList<>();
    /**
     * 当前皮肤包名, 为空时使用应用自身的资源
     */
    private String skinPackageName;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Returning null lets the inflater build unmarked views the usual way.
        if (!attrs.getAttributeBooleanValue(NAMESPACE, ATTR_SKIN_ENABLE, false)) {
            return null;
        }
        View view = createView(name, context, attrs);
        if (view != null) {
            SkinItem item = new SkinItem(view);
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String attrName = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(i);
                // Only a compiled reference like "@2130837504" parses; theme references ("?...")
                // fail the prefix check, and a non-numeric "@drawable/bg" throws
                // NumberFormatException and is skipped.
                if (("background".equals(attrName) || "textColor".equals(attrName) || "src".equals(attrName))
                        && value != null && value.startsWith("@")) {
                    try {
                        item.attrs.add(new SkinAttr(attrName, Integer.parseInt(value.substring(1))));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            skinItems.add(item);
            // A view inflated after a skin is chosen gets that skin at once instead of waiting for
            // the next applySkin.
            if (!TextUtils.isEmpty(skinPackageName)) {
                item.apply(skinPackageName);
            }
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    private View createView(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A dotted name, such as a custom view's class, is created with no prefix; any failure
        // returns null, and the inflater then creates the view itself.
        if (name.contains(".")) {
            try {
                return inflater.createView(name, null, attrs);
            } catch (Exception e) {
                return null;
            }
        }
        // The first prefix that loads wins: "TextView" is found as android.widget.TextView, while
        // "SurfaceView" fails there and succeeds as android.view.SurfaceView.
        for (String prefix : VIEW_PREFIXES) {
            try {
                return inflater.createView(name, prefix, attrs);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * 共用的工厂被新页面再次使用时调用, 清掉上一个页面记录的 View
     */
    public void create() {
        skinItems.clear();
    }

    public void clean() {
        skinItems.clear();
    }

    /**
     * 用当前皮肤重新设置所有记录的 View
     */
    public void applySkin() {
        // A null or empty package makes each attribute fall back to the app's own resource, which
        // restores the original look.
        for (SkinItem item : skinItems) {
            item.apply(skinPackageName);
        }
    }

    public void applySkin(String packageName) {
        skinPackageName = packageName;
        applySkin();
    }

    /**
     * 将皮肤包中与 skinId 同名的资源设置到 view 上: 图片设置到 ImageView, 颜色设置为文字颜色, 其他作为背景
     */
    public void applySkinEnableView(View view, String packageName, int skinId) {
        String attrName;
        // skinId must exist in the app's own resources; otherwise Resources.NotFoundException
        // escapes from this call.
        String type = view.getResources().getResourceTypeName(skinId);
        // For example, a drawable on an ImageView sets src, a color on a TextView sets textColor,
        // and a color on a plain View becomes its background.
        if (view instanceof ImageView && ("drawable".equals(type) || "mipmap".equals(type))) {
            attrName = "src";
        } else if (view instanceof TextView && "color".equals(type)) {
            attrName = "textColor";
        } else {
            attrName = "background";
        }
        // The attribute is applied once and is not added to skinItems, so a later applySkin does
        // not repeat it.
        new SkinAttr(attrName, skinId).apply(view, packageName);
    }

    private static class SkinItem {
        final View view;
        final List<SkinAttr> attrs = new ArrayList<>();

        SkinItem(View view) {
            this.view = view;
        }

        void apply(String packageName) {
            for (SkinAttr attr : attrs) {
                attr.apply(view, packageName);
            }
        }
    }

    private static class SkinAttr {
        final String name;
        final int resId;

        SkinAttr(String name, int resId) {
            this.name = name;
            this.resId = resId;
        }

        void apply(View view, String packageName) {
            Context context = view.getContext();
            Resources res = context.getResources();
            int id = resId;
            try {
                // An empty package or the app's own package leaves the app's resources in use.
                if (!TextUtils.isEmpty(packageName) && !packageName.equals(context.getPackageName())) {
                    Resources skinRes = context.createPackageContext(packageName, 0).getResources();
                    // Resources are matched by entry name and type, not by id: the app's
                    // drawable/bg with id 0x7f020001 maps to the skin's drawable/bg, whatever id
                    // it has there; a result of 0 keeps the app resource.
                    int skinId = skinRes.getIdentifier(res.getResourceEntryName(resId), res.getResourceTypeName(resId), packageName);
                    if (skinId != 0) {
                        res = skinRes;
                        id = skinId;
                    }
                }
                String type = res.getResourceTypeName(id);
                // textColor on a TextView loads a ColorStateList, so state-dependent colors
                // survive.
                if ("textColor".equals(name) && view instanceof TextView) {
                    ColorStateList colors = res.getColorStateList(id);
                    ((TextView) view).setTextColor(colors);
                } else if ("color".equals(type)) {
                    view.setBackgroundColor(res.getColor(id));
                } else {
                    Drawable drawable = res.getDrawable(id);
                    // src goes to the ImageView content; other names, or src on a view that is not
                    // an ImageView, become a background drawable.
                    if ("src".equals(name) && view instanceof ImageView) {
                        ((ImageView) view).setImageDrawable(drawable);
                    } else {
                        view.setBackground(drawable);
                    }
                }
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                // 皮肤包或资源不存在时保持原样
            }
        }
    }
}
