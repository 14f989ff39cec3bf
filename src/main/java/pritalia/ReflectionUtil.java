package pritalia;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 提供了基于反射机制去生成对象或调用方法的帮助功能。
 */
public final class ReflectionUtil {

	/**
	 * 通过类型调用对象的方法
	 * 
	 * @param type
	 *            调用类型: 1-获取系统服务，2-调用无参静态方法，3-以simId调用静态方法，
	 *            4-以context调用静态方法，5-无参构造对象，6-以simId构造对象，
	 *            7-以context构造对象，其他-返回null
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param context
	 *            上下文对象
	 * @param simId
	 *            SIM卡ID
	 * @return 对象
	 * @throws ClassNotFoundException
	 *             异常
	 * @throws IllegalAccessException
	 *             异常
	 * @throws InstantiationException
	 *             异常
	 * @throws NoSuchMethodException
	 *             异常
	 * @throws InvocationTargetException
	 *             异常
	 */
	public static Object invokeByType(int type, String className,
			String methodName, Context context, int simId)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		// Type 1 needs a non-null context. Types 2-4 and 6-7 also need methodName or matching
		// signatures as described.
		Object result = null;
		do {
			// A null class name, a negative type, 0 or anything above 7 returns null without
			// throwing.
			if (className == null)
				break;
			if (type < 0)
				break;

			if (type == 1)
				return context.getSystemService(className);

			if (type == 2) {
				return invokeStaticAuto(className, methodName, null);
			}

			if (type == 3) {
				Object[] args = new Object[1];
				// The boxed Integer is mapped to int by toParamTypes, so the target must take a
				// primitive int.
				args[0] = simId;
				return invokeStaticAuto(className, methodName, args);
			}

			if (type == 4) {
				Object[] args = new Object[1];
				// The parameter type is the context's runtime class. Reflection lookup needs an
				// exact type match, so a target declared with Context fails when given a subclass
				// instance.
				args[0] = context;
				return invokeStaticAuto(className, methodName, args);
			}

			if (type == 5)
				return newInstanceByName(className);

			if (type == 6) {
				Object[] args = new Object[1];
				args[0] = simId;
				return newInstanceAuto(className, args);
			}

			if (type == 7) {
				Object[] args = new Object[1];
				args[0] = context;
				return newInstanceAuto(className, args);
			}
		} while (false);

		return result;
	}

	/**
	 * 调用对象方法
	 * 
	 * @param obj
	 *            对象
	 * @param methodName
	 *            方法名
	 * @return 返回对象
	 * @throws IllegalAccessException
	 *             异常
	 * @throws NoSuchMethodException
	 *             异常
	 * @throws InvocationTargetException
	 *             异常
	 */
	public static Object invokeMethod(Object obj, String methodName)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		// Goes through getDeclaredMethod, so only methods declared on the object's own class are
		// found, including private ones but not inherited ones.
		return invokeDeclaredAuto(obj, methodName, null);
	}

	/**
	 * 调用方法，参数类型由参数列表自动推断
	 * 
	 * @param obj
	 *            对象
	 * @param methodName
	 *            方法名
	 * @param params
	 *            参数
	 * @return 对象
	 * @throws IllegalAccessException
	 *             异常
	 * @throws NoSuchMethodException
	 *             异常
	 * @throws InvocationTargetException
	 *             异常
	 */
	public static Object invokeMethodAuto(Object obj, String methodName,
			Object[] params) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		// Goes through getMethod, so only public methods are found, inherited ones included.
		return invokeMethodWithTypes(obj,
				methodName,
				toParamTypes(params),
				params);
	}

	/**
	 * 调用对象方法
	 * 
	 * @param obj
	 *            对象
	 * @param methodName
	 *            方法名
	 * @param params
	 *            参数
	 * @param paramTypes
	 *            参数类型
	 * @return 对象
	 * @throws IllegalAccessException
	 *             异常
	 * @throws NoSuchMethodException
	 *             异常
	 * @throws InvocationTargetException
	 *             异常
	 */
	public static Object invokeMethodWithTypes(Object obj, String methodName,
			Class[] paramTypes, Object[] params) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		Object result = null;

		Method method;
		method = obj.getClass().getMethod(methodName, paramTypes);

		method.setAccessible(true);
		result = method.invoke(obj, params);

		return result;
	}

	/**
	 * 创建一个类的对象
	 * 
	 * @param className
	 *            类名
	 * @return 对象
	 * @throws ClassNotFoundException
	 *             异常
	 * @throws IllegalAccessException
	 *             异常
	 * @throws InstantiationException
	 *             异常
	 * @throws NoSuchMethodException
	 *             异常
	 * @throws InvocationTargetException
	 *             异常
	 */
	public static Object newInstanceByName(String className)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		// Null params yield null types, which getConstructor treats as the no-argument
		// constructor.
		return newInstanceAuto(className, null);
	}

	/**
	 * 调用方法，不带参数
	 * 
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @return 对象
	 * @throws ClassNotFoundException
	 *             异常
	 * @throws IllegalAccessException
	 *             异常
	 * @throws NoSuchMethodException
	 *             异常
	 * @throws InvocationTargetException
	 *             异常
	 */
	public static Object invokeStatic(String className, String methodName)
			throws ClassNotFoundException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		return invokeStaticAuto(className, methodName, null);
	}

	/**
	 * 调用对象的方法
	 * 
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param params
	 *            参数
	 * @return 对象
	 * @throws ClassNotFoundException
	 *             异常
	 * @throws IllegalAccessException
	 *             异常
	 * @throws NoSuchMethodException
	 *             异常
	 * @throws InvocationTargetException
	 *             异常
	 */
	public static Object invokeStaticAuto(String className, String methodName,
			Object[] params) throws ClassNotFoundException,
			IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		return invokeStaticWithTypes(className,
				methodName,
				params,
				toParamTypes(params));
	}

	/**
	 * 使用反射调用类的静态方法
	 * 
	 * @param className
	 *            类名
	 * @param methodName
	 *            方法名
	 * @param params
	 *            参数
	 * @param paramTypes
	 *            参数类型
	 * @return 对象
	 * @throws ClassNotFoundException
	 *             异常
	 * @throws IllegalAccessException
	 *             异常
	 * @throws NoSuchMethodException
	 *             异常
	 * @throws InvocationTargetException
	 *             异常
	 */
	public static Object invokeStaticWithTypes(String className,
			String methodName, Object[] params, Class[] paramTypes)
			throws ClassNotFoundException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		Class clazz = Class.forName(className);
		Method method = clazz.getDeclaredMethod(methodName,
				paramTypes);

		// The receiver is ignored for a static method. Unlike the instance variants, setAccessible
		// is not called, so the method must be accessible from here.
		return method.invoke(clazz, params);
	}

	/**
	 * 创建类的对象，并自动检查参数类型
	 * 
	 * @param className
	 *            类名
	 * @param params
	 *            参数列表
	 * @return 对象
	 * @throws ClassNotFoundException
	 *             异常
	 * @throws IllegalAccessException
	 *             异常
	 * @throws InstantiationException
	 *             异常
	 * @throws NoSuchMethodException
	 *             异常
	 * @throws InvocationTargetException
	 *             异常
	 */
	public static Object newInstanceAuto(String className, Object[] params)
			throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		return newInstanceWithTypes(className,
				params,
				toParamTypes(params));
	}

	/**
	 * 创建类的对象
	 * 
	 * @param className
	 *            类名
	 * @param params
	 *            参数列表
	 * @param paramTypes
	 *            参数列表类型
	 * @return 对象
	 * @throws ClassNotFoundException
	 *             异常
	 * @throws IllegalAccessException
	 *             异常
	 * @throws InstantiationException
	 *             异常
	 * @throws NoSuchMethodException
	 *             异常
	 * @throws InvocationTargetException
	 *             异常
	 */
	public static Object newInstanceWithTypes(String className,
			Object[] params, Class[] paramTypes) throws ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		Class<?> clazz = Class.forName(className);
		// getConstructor finds only public constructors whose parameter types match exactly.
		Constructor<?> constructor = clazz.getConstructor(paramTypes);
		return constructor.newInstance(params);
	}

	/**
	 * 根据useDeclared选择调用声明的方法或公共方法
	 * 
	 * @param useDeclared
	 *            为true时调用声明的方法，否则调用公共方法
	 * @param object
	 *            对象
	 * @param methodName
	 *            方法名
	 * @param params
	 *            参数列表
	 * @return 对象
	 * @throws IllegalAccessException
	 *             异常
	 * @throws NoSuchMethodException
	 *             异常
	 * @throws InvocationTargetException
	 *             异常
	 */
	public static Object invokeMethodMaybeDeclared(boolean useDeclared,
			Object object, String methodName, Object[] params)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		Object result = null;
		if (useDeclared) {
			result = invokeDeclaredAuto(object, methodName, params);
		} else {
			result = invokeMethodAuto(object, methodName, params);
		}
		return result;
	}

	/**
	 * 获取参数类型
	 * 
	 * @param params
	 *            参数列表
	 * @return 参数类型列表
	 */
	private static Class[] toParamTypes(Object[] params) {
		// Null input gives null, which reflection treats as no parameters. Example: {5, null,
		// true, 7L, 2.0} gives {int, String, boolean, long, Double}.
		Class[] result = null;
		if (params != null) {
			result = new Class[params.length];
			int len = params.length;
			for (int i = 0; i < len; ++i) {
				if (params[i] != null) {
					result[i] = params[i].getClass();
				} else {
					// A null argument is assumed to be a String parameter.
					result[i] = String.class;
				}

				// Only Integer, Boolean and Long are unboxed. Other wrappers stay boxed and won't
				// match primitive parameters.
				if (result[i] == Integer.class) {
					result[i] = Integer.TYPE;
				} else if (result[i] == Boolean.class) {
					result[i] = Boolean.TYPE;
				} else if (result[i] == Long.class) {
					result[i] = Long.TYPE;
				} else {
					continue;
				}
			}
		}
		return result;
	}

	/**
	 * 通过反射调用对象的方法及其参数类型，不生成对象
	 * 
	 * @param object
	 *            对象
	 * @param methodName
	 *            方法名
	 * @param paramTypes
	 *            参数类型
	 * @param params
	 *            参数
	 * @return 对象
	 * @throws IllegalAccessException
	 *             异常
	 * @throws NoSuchMethodException
	 *             异常
	 * @throws InvocationTargetException
	 *             异常
	 */
	public static Object invokeDeclaredMethod(Object object, String methodName,
			Class[] paramTypes, Object[] params) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		Object result = null;
		Method method;
		// Only methods declared directly on the object's class are found. setAccessible lets
		// private ones be invoked.
		method = object.getClass().getDeclaredMethod(methodName, paramTypes);
		method.setAccessible(true);
		result = method.invoke(object, params);
		return result;
	}

	/**
	 * 传递参数动态调用对象的方法，不创建对象
	 * 
	 * @param object
	 *            对象
	 * @param methodName
	 *            方法名
	 * @param params
	 *            参数
	 * @return 对象
	 * @throws IllegalAccessException
	 *             异常
	 * @throws NoSuchMethodException
	 *             异常
	 * @throws InvocationTargetException
	 *             异常
	 */
	public static Object invokeDeclaredAuto(Object object, String methodName,
			Object[] params) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		return invokeDeclaredMethod(object,
				methodName,
				toParamTypes(params),
				params);
	}

	/**
	 * 构建nic数组
	 * 
	 * @param simId
	 *            SIM卡ID
	 * @return nic数组
	 */
	public static String[] buildNicKeys(String simId) {
		// E.g. "1" gives "nic_type_1", "nic_class_name_1" and "nic_method_name_1", in that order.
		String[] result = { 
				"nic_type_" + simId, 
				"nic_class_name_" + simId,
				"nic_method_name_" + simId };
		return result;
	}

}
