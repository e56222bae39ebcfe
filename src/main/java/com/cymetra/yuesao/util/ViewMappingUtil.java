/*
 * Binds views to objects by reading @ViewMapping ids: a class-level mapping picks an activity's
 * layout, field-level mappings pick views. The activity overload sets the layout first, then hands
 * the window's decor view to the holder overload, which writes each annotated field by reflection.
 */
package com.cymetra.yuesao.util;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 描述: 根据@ViewMapping注解设置布局和控件
 */
public class ViewMappingUtil {

    /**
     * Sets the layout named by the class-level @ViewMapping of target, then fills each
     * @ViewMapping field of target from the activity's views.
     */
    public static void mapView(Object target, Activity activity) {
        // A class without the annotation keeps whatever content view the activity already has.
        ViewMapping layout = target.getClass().getAnnotation(ViewMapping.class);
        if (layout != null) {
            activity.setContentView(layout.id());
        }
        // The decor view is the window's top view, so any id in the loaded layout can be found
        // under it.
        mapView(target, activity.getWindow().getDecorView());
    }

    /**
     * Fills each @ViewMapping field of holder from the views under root.
     */
    public static void mapView(Object holder, View root) {
        // getDeclaredFields covers only fields declared on the holder's own class, private ones
        // included, not those it inherits.
        for (Field field : holder.getClass().getDeclaredFields()) {
            ViewMapping mapping = field.getAnnotation(ViewMapping.class);
            if (mapping != null) {
                // An id absent under root makes findViewById return null, and that null is written
                // into the field.
                setField(field, holder, root.findViewById(mapping.id()));
            }
        }
    }

    private static void setField(Field field, Object target, View view) {
        try {
            // Needed before set() can write a private field.
            field.setAccessible(true);
            field.set(target, view);
        } catch (IllegalAccessException e) {
            // An access failure is only logged; the field keeps its old value.
            e.printStackTrace();
        }
    }
}
