/*
 * Fills BaseVO subclasses from JSON by matching field names, either one object or every element of
 * an array in order.
 */
package com.solriren.ninestudio.bjhjyd.network;

import com.solriren.ninestudio.bjhjyd.model.BaseVO;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按字段名把JSON填入model
 */
public class JsonAPI {

	public static BaseVO jsonToObject(Class<? extends BaseVO> clazz, JSONObject json) throws Exception {
		// clazz needs an accessible no-argument constructor, or newInstance throws to the caller.
		BaseVO vo = clazz.newInstance();
		// Walks from the given class up to but not including BaseVO, so inherited model fields are
		// filled and BaseVO's own are skipped.
		for (Class<?> c = clazz; c != BaseVO.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				String name = field.getName();
				// Static fields such as serialVersionUID are never set, and a key absent from the
				// JSON leaves the field at its default.
				if (Modifier.isStatic(field.getModifiers()) || !json.has(name)) {
					continue;
				}
				field.setAccessible(true);
				Class<?> type = field.getType();
				if (type == int.class) {
					field.setInt(vo, json.getInt(name));
				} else if (type == long.class) {
					field.setLong(vo, json.getLong(name));
				} else if (type == double.class) {
					field.setDouble(vo, json.getDouble(name));
				} else if (type == boolean.class) {
					field.setBoolean(vo, json.getBoolean(name));
				} else if (type == String.class) {
					// Only int, long, double, boolean and String fields are filled; a field of any
					// other type is left untouched.
					field.set(vo, json.getString(name));
				}
			}
		}
		return vo;
	}

	public static ArrayList<BaseVO> jsonToList(Class<? extends BaseVO> clazz, JSONArray array) throws Exception {
		ArrayList<BaseVO> list = new ArrayList<BaseVO>();
		for (int i = 0; i < array.length(); i++) {
			list.add(jsonToObject(clazz, array.getJSONObject(i)));
		}
		return list;
	}
}
