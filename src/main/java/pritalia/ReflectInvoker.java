package pritalia;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * {@link ReflectInvoker}封装了对象方法调用和对象创建的反射操作。
 * 
 */
public final class ReflectInvoker {

	/**
	 * 反射调用对象的公共方法。
	 * 
	 * @param obj
	 *            对象
	 * @param methodName
	 *            方法
	 * @param params
	 *            参数列表
	 * @return 调用结果
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	public static Object invokeMethod(Object obj, String methodName, Object[] params)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		Method method;

		// getMethod only finds public methods, including inherited ones, with exactly matching
		// parameter types.
		Class<?> clazz = obj.getClass();
		// params and every element must be non-null, since getClass is called on each.
		Class[] paramTypes = new Class[params.length];

		int len = params.length;
		for (int i = 0; i < len; i++) {
			paramTypes[i] = params[i].getClass();
			// Only Integer and Boolean are unboxed. A Long stays Long, unlike in ReflectionUtil,
			// so a primitive long parameter is not matched.
			if (paramTypes[i] == Integer.class) {
				paramTypes[i] = int.class;
			} else if (paramTypes[i] == Boolean.class) {
				paramTypes[i] = boolean.class;
			}
		}

		method = clazz.getMethod(methodName, paramTypes);
		return method.invoke(obj, params);
	}

	/**
	 * 反射创建对象。
	 * 
	 * @param className
	 *            类名
	 * @param constructorArgs
	 *            构造函数参数
	 * @return 反射创建的对象
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	public static Object newInstance(String className,
			Object[] constructorArgs) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		Class<?> clazz = Class.forName(className);
		Class[] paramTypes = null;
		// Null arguments select the public no-argument constructor.
		if (constructorArgs != null) {
			paramTypes = new Class[constructorArgs.length];
			int length = constructorArgs.length;
			for (int i = 0; i < length; i++) {
				// No unboxing here. The constructor must be declared with each argument's exact
				// runtime class.
				paramTypes[i] = constructorArgs[i].getClass();
			}
		}
		Constructor<?> constructor = clazz.getConstructor(paramTypes);
		return constructor.newInstance(constructorArgs);
	}

}
