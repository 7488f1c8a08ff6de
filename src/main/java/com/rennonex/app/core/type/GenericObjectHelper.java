package com.rennonex.app.core.type;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericObjectHelper {

	/**
	 * The first type argument that the object's class, or the nearest of its superclasses, gives
	 * to its generic superclass or interface: Hashtable for a new ResponseBuilder&lt;Hashtable&gt;() {...}.
	 * Null when none is given.
	 */
	public static Type getGenericParameterizedType(Object object) {
		for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			if (clazz.getGenericSuperclass() instanceof ParameterizedType) {
				return ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
			}
			for (Type type : clazz.getGenericInterfaces()) {
				if (type instanceof ParameterizedType) {
					return ((ParameterizedType) type).getActualTypeArguments()[0];
				}
			}
		}
		return null;
	}
}
