package pritetro;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Finds members along the class chain and makes them accessible.
 */
public class ReflectUtil {
    public static Constructor<?> findConstructor(Object instance, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Constructor<?> ctor = clazz.getDeclaredConstructor(parameterTypes);
                ctor.setAccessible(true);
                return ctor;
            } catch (NoSuchMethodException e) {
                // try the superclass
            }
        }
        throw new NoSuchMethodException("constructor not found in " + instance.getClass());
    }

    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        return findFieldInClass(instance.getClass(), name);
    }

    public static Field findFieldInClass(Class<?> start, String name) throws NoSuchFieldException {
        for (Class<?> clazz = start; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        throw new NoSuchFieldException(name + " not found in " + start);
    }
}
