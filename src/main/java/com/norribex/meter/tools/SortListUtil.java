package com.norribex.meter.tools;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list of beans in place by the value of one of their fields, named as in the bean
 * ("dataValue1", "dateTime", "createTime"...). Values compare in their natural order (numbers by
 * value, text alphabetically); a missing value sorts first.
 */
public class SortListUtil {

    /** Ascending order. */
    public static <E> void sort(List<E> list, String field) {
        sort(list, field, "asc");
    }

    /** @param sort "asc" or "desc" */
    public static <E> void sort(List<E> list, final String field, final String sort) {
        if (list == null || list.size() < 2) {
            return;
        }
        Collections.sort(list, new Comparator<E>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public int compare(E a, E b) {
                Comparable va = (Comparable) fieldValue(a, field);
                Comparable vb = (Comparable) fieldValue(b, field);
                int result;
                if (va == null || vb == null) {
                    result = va == vb ? 0 : (va == null ? -1 : 1);
                } else {
                    result = va.compareTo(vb);
                }
                return "desc".equals(sort) ? -result : result;
            }
        });
    }

    private static Object fieldValue(Object bean, String name) {
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(bean);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + bean.getClass().getName());
    }
}
