package com.velberia.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up by name (getIdentifier), as the SDK ships as a library without an R class of its own.
 */
public class ResourceUtils {

    public static int getId(Context context, String name, String type) {
        if (context == null || name == null)
            return 0;
        // Looks in the host app's package, so the SDK's resources must be merged into the app. A
        // result of 0 means not found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    /** The text of the string resource; the name itself when there is no such string. */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        if (id == 0) {
            EgUtil.log("ResourceUtils", "no string " + name);
            // Callers that need to tell a real text apart must check getStringId, because a
            // missing string returns its name, not null.
            return name;
        }
        return context.getResources().getString(id);
    }

    public static int getColor(Context context, String name) {
        int id = getId(context, name, "color");
        // For a missing color the result is 0, which is also transparent black. Callers cannot
        // tell it from a real color with that value.
        return id == 0 ? 0 : context.getResources().getColor(id);
    }

    public static Drawable getDrawable(Context context, String name) {
        int id = getDrawableId(context, name);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
