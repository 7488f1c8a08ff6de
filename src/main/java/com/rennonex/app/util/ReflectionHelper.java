/*
 * Creates objects by reflection and turns the reflective exceptions it catches into a logged
 * message and a null result. forName loads the class, collects the runtime classes of its
 * arguments and asks getCompatibleConstructor for a public constructor that accepts them;
 * primitive parameters may accept their own wrapper through isAssignablePrimitiveToBoxed.
 * getDeclaredConstructor and newInstance give the same log-and-null handling to callers that
 * already hold a class or constructor.
 */
package com.rennonex.app.util;

import android.content.Context;

import com.rennonex.app.core.debug.logger.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ReflectionHelper {

	/**
	 * Instantiate an object from a class name and constructor args
	 * 
	 * @return : null on error, else the instance
	 */
	public static Object forName(Context parent, final String name,
			final Object... args) {
		try {
			final Class<?> classdef = Class.forName(name);

			// Find a public constructor matching the runtime types of the args
			Class<?>[] argtypes = new Class[args.length];
			// Each argument must be non-null, since its runtime class is read; a
			// NullPointerException here is not among the exceptions caught below.
			for (int i = 0; i < args.length; i++)
				argtypes[i] = args[i].getClass();
			// Runtime classes are always reference types, so an int parameter matches only through
			// the boxed check; for example, an Integer argument selects a constructor taking int.
			Constructor<?> constructor = getCompatibleConstructor(classdef,
					argtypes);
			if (constructor == null)
				throw new NoSuchMethodException();

			// Exceptions thrown by the constructor body arrive wrapped in
			// InvocationTargetException.
			return constructor.newInstance(args);
		} catch (ClassNotFoundException e) {
			// Class not found
			showError(parent, "Class not found: " + name, e);
		} catch (NoSuchMethodException e) {
			// Constructor not found
			showError(parent, "Constructor not found: " + name, e);
		} catch (IllegalArgumentException e) {
			// Wrong arguments
			showError(parent, "IllegalArgumentException while instanciating: "
					+ name, e);
		} catch (InstantiationException e) {
			// Instanciation exception
			showError(parent, "InstantiationException while instanciating: "
					+ name, e);
		} catch (IllegalAccessException e) {
			// Access to constructor not allowed
			showError(parent, "IllegalAccessException while instanciating: "
					+ name, e);
		} catch (InvocationTargetException e) {
			// Internal exception
			showError(parent, "InvocationTargetException while instanciating: "
					+ name, e);
		}

		// All other errors return a null
		return null;
	}

	/**
	 * The parent context is not used; the message is framed by separator lines, and the stack
	 * trace goes to standard error.
	 */
	protected static void showError(Context parent, String text, Exception e) {
		Logger.err("************************************************");
		Logger.err("ERROR> " + text);
		Logger.err("************************************************");
		if (e != null)
			e.printStackTrace();
	}


	/**
	 * Unlike forName, this also finds non-public constructors, but the parameter types must match
	 * exactly, with no boxed-primitive leniency.
	 */
	public static Constructor<?> getDeclaredConstructor(Context parent,
			final Class<?> classdef, final Class<?>... parameterTypes) {
		// No class, exit
		if (classdef == null) {
			showError(parent, "No class. Nullpointer.", null);
			return null;
		}
		// Get constructor, show error
		// If not found
		try {
			return classdef.getDeclaredConstructor(parameterTypes);
		} catch (NoSuchMethodException e) {
			// Constructor not found
			showError(parent, "Constructor not found: " + classdef.getName(), e);
			return null;
		}
	}

	public static Object newInstance(Context parent,
			Constructor<?> constructor, final Object... initargs) {
		try {
			return constructor.newInstance(initargs);
		} catch (IllegalArgumentException e) {
			// Wrong arguments
			showError(parent, "IllegalArgumentException while instanciating: "
					+ constructor.getName(), e);
		} catch (InstantiationException e) {
			// Instanciation exception
			showError(parent, "InstantiationException while instanciating: "
					+ constructor.getName(), e);
		} catch (IllegalAccessException e) {
			// Access to constructor not allowed
			showError(parent, "IllegalAccessException while instanciating: "
					+ constructor.getName(), e);
		} catch (InvocationTargetException e) {
			// Internal exception
			showError(parent, "InvocationTargetException while instanciating:"
					+ constructor.getName(), e);
		}
		return null;
	}

	/**
	 * Returns the first public constructor whose arity matches and whose every parameter accepts
	 * the matching argument type. getConstructors returns constructors in no particular order, so
	 * when several overloads fit, which one wins is not fixed.
	 */
	private static Constructor<?> getCompatibleConstructor(Class<?> classdef,
			Class<?>[] parameterTypes) {
		Constructor<?>[] constructors = classdef.getConstructors();

		outer:
		for (int i = 0; i < constructors.length; i++) {
			// A null parameterTypes array counts as zero arguments.
			if (constructors[i].getParameterTypes().length != (parameterTypes != null ? parameterTypes.length
					: 0))
				continue;

			Class<?>[] declParamTypes = constructors[i].getParameterTypes();
			for (int k = 0; k < (parameterTypes != null ? parameterTypes.length
					: 0); k++) {
				if (declParamTypes[k].isAssignableFrom(parameterTypes[k]))
					continue;
				// A primitive parameter never passes isAssignableFrom for a wrapper class; an
				// Integer argument matches int here but not long, since widening is not
				// considered.
				if (declParamTypes[k].isPrimitive()
						&& isAssignablePrimitiveToBoxed(declParamTypes[k],
								parameterTypes[k]))
					continue;
				// Parameter does not match, try the next constructor
				continue outer;
			}
			return constructors[i];
		}

		return null;
	}

	/**
	 * Each of the eight primitive types matches only its own wrapper; void and non-primitives fall
	 * through to false.
	 */
	private static boolean isAssignablePrimitiveToBoxed(Class<?> primitive,
			Class<?> boxed) {
		if (primitive.equals(Boolean.TYPE)) {
			return boxed.equals(Boolean.class);
		} else if (primitive.equals(Byte.TYPE)) {
			return boxed.equals(Byte.class);
		} else if (primitive.equals(Character.TYPE)) {
			return boxed.equals(Character.class);
		} else if (primitive.equals(Double.TYPE)) {
			return boxed.equals(Double.class);
		} else if (primitive.equals(Float.TYPE)) {
			return boxed.equals(Float.class);
		} else if (primitive.equals(Integer.TYPE)) {
			return boxed.equals(Integer.class);
		} else if (primitive.equals(Long.TYPE)) {
			return boxed.equals(Long.class);
		} else if (primitive.equals(Short.TYPE)) {
			return boxed.equals(Short.class);
		}
		return false;
	}
}
