/* Stand-in for WiEngine's TargetSelector: calls a method, given as "name(type,type)", on its
 * target by reflection with its argument array. */
package com.wiyun.engine.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TargetSelector {
	private final Object target;
	private final String method;
	private final Object[] arguments;

	public TargetSelector(Object target, String method, Object[] arguments) {
		this.target = target;
		this.method = method;
		this.arguments = arguments;
	}

	public void setArgument(int index, Object value) {
		arguments[index] = value;
	}

	public Object getTarget() {
		return target;
	}

	public void invoke() {
		int open = method.indexOf('(');
		String[] names = method.substring(open + 1, method.length() - 1).split(",");
		Class<?>[] types = new Class<?>[arguments.length];
		try {
			for (int i = 0; i < types.length; i++)
				types[i] = type(names[i].trim());
			for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Method m = c.getDeclaredMethod(method.substring(0, open), types);
					m.setAccessible(true);
					m.invoke(target, arguments);
					return;
				} catch (NoSuchMethodException e) {
					// look in the superclass
				}
			}
			throw new IllegalArgumentException("no method " + method + " on " + target.getClass().getName());
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static Class<?> type(String name) throws ClassNotFoundException {
		switch (name) {
		case "int": return int.class;
		case "float": return float.class;
		case "boolean": return boolean.class;
		case "long": return long.class;
		case "double": return double.class;
		default: return Class.forName(name);
		}
	}
}
