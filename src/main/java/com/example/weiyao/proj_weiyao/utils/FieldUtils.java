/*
 * Converts between text and object fields by reflection. setValueToFiled parses a string according
 * to the field's declared type and stores it into the given object, while getValueFromField reads
 * a field through the same type dispatch. Both call setAccessible first so private fields can be
 * reached, and the class holds no state.
 */
package com.example.weiyao.proj_weiyao.utils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FieldUtils {

	public static void setValueToFiled(Field filed, Object object,
			String fieldValue) throws IllegalArgumentException,
			IllegalAccessException {
		// Lets the reflective set succeed on private fields; without it set throws
		// IllegalAccessException for them.
		filed.setAccessible(true);
		Class<?> fieldClass = filed.getType();
		// Dispatches on the declared type: "42" becomes 42 for an int field, while "4.2" or null
		// makes parseInt throw NumberFormatException out of this method. Types with no branch
		// leave the field unchanged.
		if (int.class == fieldClass || Integer.class == fieldClass) {
			filed.set(object, Integer.parseInt(fieldValue));
		} else if (String.class == fieldClass) {
			filed.set(object, fieldValue);
		} else if (long.class == fieldClass || Long.class == fieldClass) {
			filed.set(object, Long.parseLong(fieldValue));
		} else if (float.class == fieldClass || Float.class == fieldClass) {
			filed.set(object, Float.parseFloat(fieldValue));
		} else if (short.class == fieldClass || Short.class == fieldClass) {
			filed.set(object, Short.parseShort(fieldValue));
		} else if (double.class == fieldClass || Double.class == fieldClass) {
			filed.set(object, Double.parseDouble(fieldValue));
		} else if (char.class == fieldClass) {
			// Only the first character is kept, so "abc" stores 'a'; an empty string throws.
			filed.set(object, fieldValue.charAt(0));
		} else if (Date.class == fieldClass) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Text not matching yyyy-MM-dd HH:mm:ss is caught here, and the field keeps its old
			// value.
			try {
				filed.set(object, sdf.parse(fieldValue));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Boolean.class == fieldClass) {
			filed.set(object,
					Boolean.parseBoolean(fieldValue));
		}
	}

	/**
	 * 读取对象中某个域的值（读取结果未被使用）
	 * 
	 * @param filed
	 *            某个域
	 * @param object
	 *            整个对象
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static void getValueFromField(Field filed, Object object)
			throws IllegalArgumentException, IllegalAccessException {
		filed.setAccessible(true);
		Class<?> fieldClass = filed.getType();
		if (int.class == fieldClass || Integer.class == fieldClass) {
			filed.get(object);
		} else if (String.class == fieldClass) {
			String.valueOf(filed.get(object));
		} else if (Short.class == fieldClass) {
			filed.get(object);
		} else if (Long.class == fieldClass) {
			filed.get(object);
		} else if (Float.class == fieldClass) {
			filed.get(object);
		} else if (Double.class == fieldClass) {
			filed.get(object);
		} else if (Character.class == fieldClass) {
			filed.get(object);
		} else if (Date.class == fieldClass) {
			String.valueOf(filed.get(object));
		} else if (Boolean.class == fieldClass) {
			filed.get(object);
		}
	}
}
