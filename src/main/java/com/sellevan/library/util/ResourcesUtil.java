/*
 * Looks up app resources by name at run time. Each name becomes an ID through
 * Resources.getIdentifier in the context's own package, and the matching Resources or
 * LayoutInflater call then loads it. getIdentifier returns 0 for an unknown name and the loaders
 * then throw Resources.NotFoundException, so a misspelled name fails at the load, not at the
 * lookup.
 */
package com.sellevan.library.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 系统资源
 */
public class ResourcesUtil {

    ///布局文件(layout)
    public static View getLayoutView(Context context, String layoutName) {
        return getLayoutView(context, getLayoutID(context, layoutName));
    }
    public static View getLayoutView(Context context, int layoutID) {
        // Inflates with no parent, so the view comes back unattached and the root element's layout
        // attributes have no parent to be applied against.
        return LayoutInflater.from(context).inflate(layoutID, null);
    }
    public static int getLayoutID(Context context, String layoutName) {
        return getResources(context).getIdentifier(layoutName, "layout", getPackageName(context));
    }


    //组件ID(id)
    public static int getWidgetId(Context context, String widgetName) {
        return getResources(context).getIdentifier(widgetName, "id", getPackageName(context));
    }
    public static <T extends View> T getWidgetView(View rootView, String id) {

        // The cast to T is unchecked, so asking for the wrong view type fails with
        // ClassCastException where the caller assigns the result; a missing ID returns null.
        return (T) rootView.findViewById(getWidgetId(rootView.getContext(), id));
    }
    public static <T extends View> T getWidgetView(View rootView, int id) {

        return (T) rootView.findViewById(id);
    }


    //动画(anim)
    public static int getAnimID(Context context, String animName) {
        return getResources(context).getIdentifier(animName, "anim", getPackageName(context));
    }


    //xml(xml)
    public static int getXmlID(Context context, String xmlName) {
        return getResources(context).getIdentifier(xmlName, "xml", getPackageName(context));
    }
    public static XmlResourceParser getXml(Context context, String xmlName) {
        int resId = getXmlID(context, xmlName);
        // The looked-up ID goes straight to getXml, so a name with no xml resource throws instead
        // of returning null.
        return getResources(context).getXml(resId);
    }


    //Raw(raw)
    public static int getRawID(Context context, String rawName) {
        return getResources(context).getIdentifier(rawName, "raw", getPackageName(context));
    }


    //Drawable(drawable)
    public static int getDrawableID(Context context, String drawName) {
        return getResources(context).getIdentifier(drawName, "drawable", getPackageName(context));
    }
    public static Drawable getDrawable(Context context, String drawName) {
        int resId = getDrawableID(context, drawName);
        return getDrawable(context, resId);
    }
    public static Drawable getDrawable(Context context, int drawId) {
        // Loads through Resources.getDrawable(int), which takes no theme.
        return getResources(context).getDrawable(drawId);
    }


    //Attr(attr)
    public static int getAttrID(Context context, String attr) {
        return getResources(context).getIdentifier(attr, "attr", getPackageName(context));
    }


    //Dimen(dimen)
    public static int getDimenID(Context context, String dimenName) {
        return getResources(context).getIdentifier(dimenName, "dimen", getPackageName(context));
    }
    public static float getDimenValue(Context context, String dimenName) {
        int resId = getDimenID(context, dimenName);
        // getDimension returns the value converted to pixels for the current display metrics, as a
        // float.
        return getResources(context).getDimension(resId);
    }
    public static float getDimenValue(Context context, int resId) {
        return getResources(context).getDimension(resId);
    }


    //color(color)
    public static int getColorID(Context context, String colorName) {
        return getResources(context).getIdentifier(colorName, "color", getPackageName(context));
    }
    public static int getColorValue(Context context, String colorName) {
        int resId = getColorID(context, colorName);
        // Returns the color as a packed ARGB int, not the resource ID.
        return getResources(context).getColor(resId);
    }


    //style(style)
    public static int getStyleID(Context context, String styleName) {
        return getResources(context).getIdentifier(styleName, "style", getPackageName(context));
    }


    //String(string)
    public static int getStringID(Context context, String strName) {
        return getResources(context).getIdentifier(strName, "string", getPackageName(context));
    }
    public static String getStringValue(Context context, String strName) {
        int resId = getStringID(context, strName);
        return getStringValue(context, resId);
    }
    public static String getStringValue(Context context, int resId) {
        // The int overload expects a real ID; the name overload passes 0 here when the name is
        // unknown.
        return getResources(context).getString(resId);
    }


    //Array of Integers(array)
    public static int[] getInteger(Context context, String arrayName) {
        // Reads an integer-array resource found under the array type.
        return getResources(context).getIntArray(getResources(context).getIdentifier(arrayName, "array", getPackageName(context)));
    }

    //公共方法
    public static Resources getResources(Context context) {
        // Both helpers read from the given context, so the package searched is that context's own.
        return context.getResources();
    }
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
