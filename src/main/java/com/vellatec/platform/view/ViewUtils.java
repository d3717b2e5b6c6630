/*
 * Binds views and click handlers by reflection: inject walks the target's own class chain, fills
 * @ViewInject fields with views found under a root, and wraps each @OnClick method in one listener
 * set on every matching view. Classes are handled superclass first, so a subclass binding the same
 * view id replaces the listener a superclass set.
 */
package com.vellatec.platform.view;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 注解注入：@ViewInject 字段和 @OnClick 方法，包括父类中的（私有的也可以）
 */
public class ViewUtils {

    /**
     * 以Activity的窗口为根视图注入
     */
    public static void injectChildAndSelf(Activity activity) {
        // The decor view roots the whole window, so call this after the content layout is set;
        // views not yet present are injected as null.
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * 在root中查找控件并注入到target
     */
    public static void inject(Object target, View root) {
        // Superclasses first, so a subclass binding the same id replaces the parent's listener.
        List<Class<?>> classes = new ArrayList<>();
        // Stops at the first class named java.* or android.*, so framework classes and all above
        // them are skipped; for C extends B extends android.app.Activity the list ends as [B, C].
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("android.")) {
                break;
            }
            classes.add(0, c);
        }
        for (Class<?> c : classes) {
            injectFields(target, root, c);
            injectMethods(target, root, c);
        }
    }

    private static void injectFields(Object target, View root, Class<?> c) {
        for (Field field : c.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                // findViewById yields null for an absent id, which is stored as is; a view of the
                // wrong type makes Field.set throw IllegalArgumentException.
                field.set(target, root.findViewById(viewInject.value()));
            } catch (IllegalAccessException e) {
                throw new RuntimeException("ViewInject " + field.getName(), e);
            }
        }
    }

    private static void injectMethods(final Object target, View root, Class<?> c) {
        for (final Method method : c.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The method must accept a single View; runtime causes are rethrown
                        // unchanged and any other cause, including an Error, is wrapped.
                        method.invoke(target, v);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        throw new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            // Ids the layout does not hold are skipped.
            for (int id : onClick.value()) {
                View view = root.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }
}
