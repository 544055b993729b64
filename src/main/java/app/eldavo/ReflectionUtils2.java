/*
 * Looks up a method or field by name and marks it accessible before returning it. The lookup first
 * searches public members, including inherited ones, and then all members declared by the class
 * itself. If neither search finds the name, it throws an exception with no message.
 */
package app.eldavo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectionUtils2 {
    //  Utility method for finding private or protected method if not found in super or interface classes
    public static Method findMethod(Class clazz, String methodName, Class... methodParameterTypes) throws NoSuchMethodException {
        // getMethod finds only public methods, inherited ones included; the fallback
        // getDeclaredMethod adds private and protected methods of this exact class, but not those
        // declared in superclasses.
        try {
            Method method = clazz.getMethod(methodName, methodParameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            try {
                Method method = clazz.getDeclaredMethod(methodName, methodParameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
            // Both lookups failed; the thrown exception carries neither the method name nor the
            // caught exception.
            throw new NoSuchMethodException();
        }
    }

    /**
     * Matches by name only, and the first match wins: public fields come first, inherited ones
     * included, then all fields this class declares.
     */
    public static Field findField(Class clazz, String fieldName) throws NoSuchFieldException {
        Field[] fieldList = clazz.getFields();
        for (Field field : fieldList) {
            if (field.getName().equals(fieldName)) {
                field.setAccessible(true);
                return field;
            }
        }
        fieldList = clazz.getDeclaredFields();
        for (Field field : fieldList) {
            if (field.getName().equals(fieldName)) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new NoSuchFieldException();
    }
}
