/*
 * Fills annotated fields with views by reflection, resolving each annotation's name and type to an
 * id in the root view's package.
 */
package com.tortatix.update.util;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

public class ViewMappingUtil {

    /**
     * Sets every field of target marked with ViewMapping to the view of root found under the named
     * resource.
     */
    public static void mapView(Object target, View root) {
        Context context = root.getContext();
        // getDeclaredFields covers only the target's own class, so fields inherited from a
        // superclass are not filled.
        for (Field field : target.getClass().getDeclaredFields()) {
            ViewMapping mapping = field.getAnnotation(ViewMapping.class);
            if (mapping == null) {
                continue;
            }
            int id = context.getResources().getIdentifier(mapping.str_ID(), mapping.type(), context.getPackageName());
            // This lets set write private fields.
            field.setAccessible(true);
            try {
                // A name that matches no resource gives id 0. A field whose type can't hold the
                // found view makes set throw IllegalArgumentException, which is not caught here.
                field.set(target, root.findViewById(id));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
