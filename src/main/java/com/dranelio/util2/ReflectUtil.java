package com.dranelio.util2;

import java.lang.reflect.Field;

public class ReflectUtil {

	public static Object getField(Object bean, String fieldName) throws IllegalAccessException, NoSuchFieldException{
		Class<?> objClass = bean.getClass();
		Field field = objClass.getDeclaredField(fieldName);
		field.setAccessible(true);
		Object fieldV = field.get(bean);
		field.setAccessible(false);
		return fieldV;
	}

	public static void setIntField(Object bean, String fieldName, int fieldV) throws IllegalAccessException, NoSuchFieldException{
		Class<?> objClass = bean.getClass();
		Field field = objClass.getDeclaredField(fieldName);
		field.setAccessible(true);
		field.setInt(bean, fieldV);
		field.setAccessible(false);

	}
	public static void setStringField(Object bean, String fieldName, String fieldV) throws IllegalAccessException, NoSuchFieldException{
		Class<?> objClass = bean.getClass();
		Field field = objClass.getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(bean, fieldV);
		field.setAccessible(false);

	}
}
