package com.tencent.qqmusic.module.ipcframework.toolbox;

import android.os.Parcel;
import android.os.TransactionTooLargeException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Type rules of IPC calls: primitives and their boxes count as the same type, a primitive result
 * that did not come back is its zero value.
 */
public final class ReflectUtils {

    private static final Map<Class<?>, Class<?>> BOXES = new HashMap<>();
    private static final Map<Class<?>, Object> DEFAULTS = new HashMap<>();

    static {
        BOXES.put(boolean.class, Boolean.class);
        BOXES.put(byte.class, Byte.class);
        BOXES.put(char.class, Character.class);
        BOXES.put(short.class, Short.class);
        BOXES.put(int.class, Integer.class);
        BOXES.put(long.class, Long.class);
        BOXES.put(float.class, Float.class);
        BOXES.put(double.class, Double.class);
        DEFAULTS.put(boolean.class, false);
        DEFAULTS.put(byte.class, (byte) 0);
        DEFAULTS.put(char.class, (char) 0);
        DEFAULTS.put(short.class, (short) 0);
        DEFAULTS.put(int.class, 0);
        DEFAULTS.put(long.class, 0L);
        DEFAULTS.put(float.class, 0f);
        DEFAULTS.put(double.class, 0d);
    }

    private ReflectUtils() {
    }

    /** The zero value of a primitive type, null for any other type. */
    public static Object getDefaultValue(Class<?> type) {
        return DEFAULTS.get(type);
    }

    /** A primitive type or its box. */
    public static boolean isBasicType(Class<?> type) {
        return type != null && (type.isPrimitive() || BOXES.containsValue(type));
    }

    public static boolean isClassEquals(Class<?> a, Class<?> b) {
        return a != null && b != null && box(a) == box(b);
    }

    /** An argument of type arg may be passed for a parameter of type param. */
    public static boolean isTypeMatch(Class<?> arg, Class<?> param) {
        return isClassEquals(arg, param);
    }

    /** The type an argument is declared as on the wire. */
    public static Class<?> toArgType(Class<?> type) {
        return box(type);
    }

    public static void writeObject(Parcel dest, Object value) {
        dest.writeValue(value);
    }

    public static boolean isTransactionTooLargeException(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof TransactionTooLargeException) {
                return true;
            }
        }
        return false;
    }

    /** "name(int,java.lang.String)". */
    public static String methodToString(Method method) {
        StringBuilder builder = new StringBuilder(method.getName()).append('(');
        Class<?>[] parameters = method.getParameterTypes();
        for (int i = 0; i < parameters.length; i++) {
            builder.append(i == 0 ? "" : ",").append(parameters[i].getName());
        }
        return builder.append(')').toString();
    }

    private static Class<?> box(Class<?> type) {
        Class<?> boxed = BOXES.get(type);
        return boxed != null ? boxed : type;
    }
}
