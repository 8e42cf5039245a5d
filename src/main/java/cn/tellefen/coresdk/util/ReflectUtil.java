package cn.tellefen.coresdk.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Description: 反射工具类
 * <p>
 */
public class ReflectUtil {

    /**
     * 通过反射给某个对象的属性字段设值
     *
     * @param targetClass 需要反射的目标类,即操作的类
     * @param instance    需要反射的方法的对象
     * @param fieldName   该类中需要反射操作的属性
     * @param value       需要设置的值
     */
    public static void setField(Class<?> targetClass, Object instance, String fieldName, Object value) {
        // Looks up only the field declared on targetClass itself, not inherited ones, so pass the
        // declaring class. Failures are logged and ignored.
        try {
            // 获取该类字段
            Field targetField = targetClass.getDeclaredField(fieldName);
            // 暂时修改该字段为可访问
            targetField.setAccessible(true);
            // 设置该对象的字段的值
            targetField.set(instance, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过反射给某个对象的属性字段取值
     *
     * @param targetClass 需要反射的目标类,即操作的类
     * @param instance    需要反射的方法的对象
     * @param fieldName   该类中需要反射操作的属性
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T getField(Class<?> targetClass, Object instance, String fieldName) {
        // Returns null on any failure, such as a wrong name or a wrong instance. The cast is
        // unchecked, so a wrong T fails at the caller's use.
        T value = null;
        try {
            // 获取该类字段
            Field targetField = targetClass.getDeclaredField(fieldName);
            // 暂时修改该字段为可访问
            targetField.setAccessible(true);
            // 取得该对象的字段的值
            value = (T) targetField.get(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 通过反射调用某个对象的某个方法
     *
     * @param targetClass       需要反射的目标类,即操作的类
     * @param instance          需要反射的方法的对象
     * @param methodName        需要反射操作的方法
     * @param parameterTypes    参数的类型
     * @param parameterValues   实参列表
     * @return
     */
    public static <T> T invokeMethod(Class<?> targetClass, Object instance, String methodName, Class<?>[] parameterTypes,Object[] parameterValues) {
        // Only methods declared on targetClass are found. Returns null on failure and for void
        // methods, and exceptions thrown by the invoked method are logged and swallowed.
        T value = null;
        try {
            // 取得该类方法
            Method targetMethod = targetClass.getDeclaredMethod(methodName, parameterTypes);
            // 暂时修改该方法为可访问
            targetMethod.setAccessible(true);
            // 调用该对象的方法并取得返回值
            value = (T) targetMethod.invoke(instance, parameterValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 通过反射创建实例化对象
     *
     * @param targetClass       需要反射的目标类,即操作的类
     * @param parameterTypes    参数类型列表
     * @param parameterValues   实参列表
     */
    public static <T> T newInstance(Class<?> targetClass, Class<?>[] parameterTypes, Object... parameterValues) {
        T value = null;
        try {
            // getConstructor finds public constructors only, unlike the declared-member lookups
            // above. Returns null on failure.
            Constructor<?> constructor = targetClass.getConstructor(parameterTypes);
            value = (T) constructor.newInstance(parameterValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 通过反射创建实例化对象
     *
     * @param targetClass   需要反射的目标类,即操作的类
     * @param parameterType 类的构造方法的参数的类
     * @param parameterValue 类的构造方法的参数实例
     * @param <T> 类型
     * @return T
     */
    public static <T> T newInstance(Class<?> targetClass, Class<?> parameterType, Object parameterValue) {
        // Single-argument shortcut that wraps the type into a one-element array.
        Class<?>[] parameterTypes = {parameterType};
        return newInstance(targetClass, parameterTypes, parameterValue);
    }
}
