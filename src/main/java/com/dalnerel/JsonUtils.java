/*
 * Converts objects to JSON text and parses JSON back. toJsonObj is a hand-written recursive
 * serializer. Arrays, lists and sets become JSON arrays, maps and getter-based objects become JSON
 * objects, and scalars become quoted strings, with close and escape shared across the branches.
 * The remaining static methods delegate to one lazily created Gson instance or to the org.json
 * parsers. The instance fields and the constructor only hold an activity, and no static method
 * uses it.
 */
package com.dalnerel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	
	public JsonUtils jsonUtils;
	/** activity */
	public BaseActivity context;

	/**
	 * parse Json(Array,Map,enity etc..)
	 * 
	 * @param obj
	 * @return json String
	 */
	public static String toJsonObj(Object obj) {
		// Each branch appends its own opening bracket and a comma after every member; close then
		// drops the final comma.
		StringBuffer sb = new StringBuffer();
		if (obj instanceof Object[]) {
			sb.append("[");
			Object[] value = (Object[]) obj;
			for (int i = 0; i < value.length; i++) {
				sb.append(toJsonObj(value[i]) + ",");
			}
			close(sb, "]");
		} else if (obj instanceof List<?>) {
			List<Object> v = (List<Object>) obj;
			sb.append("[");
			for (int i = 0; i < v.size(); i++) {
				sb.append(toJsonObj(v.get(i)) + ",");
			}
			close(sb, "]");
		} else if (obj instanceof Set<?>) {
			Set<Object> vset = (Set<Object>) obj;
			sb.append("[");
			for (Iterator<Object> it = vset.iterator(); it.hasNext();) {
				sb.append(toJsonObj(it.next()) + ",");
			}
			close(sb, "]");
		} else if (obj instanceof Map<?, ?>) {
			Map<Object, Object> map = (Map<Object, Object>) obj;
			Set<Object> vset = map.keySet();
			Iterator<Object> it = vset.iterator();
			sb.append("{");
			while (it.hasNext()) {
				Object v = it.next();
				try {
					// Keys are written through toString. If escaping the key or writing its value
					// throws, the key is written again without escaping and the value is
					// serialized again.
					String vstr = escape(v.toString());
					sb.append("\"" + vstr + "\"" + ":");
					sb.append(toJsonObj(map.get(v)));
					sb.append(",");
				} catch (Exception e) {
					sb.append("\"" + v + "\"" + ":");
					sb.append(toJsonObj(map.get(v)));
					sb.append(",");

				}

			}
			close(sb, "}");
		} else if (obj instanceof String || obj instanceof Integer || obj instanceof Boolean
				|| obj instanceof Double || obj instanceof Float
				|| obj instanceof Long || obj instanceof Character
				|| obj instanceof Byte || obj instanceof BigDecimal) {

			// Each of these scalars is written as a quoted string, numbers and booleans included:
			// Integer 5 becomes "5" and true becomes "true".
			sb.append("\"");
			sb.append(escape(obj.toString()));
			sb.append("\"");
		} else if (obj == null) {
			// null becomes the string "null", not a JSON null.
			return "\"null\"";
		} else if ("".equals(obj)) {
			return "\" \"";
		} else {
			StringBuffer objSB = new StringBuffer();
			StringBuffer objSB2 = new StringBuffer();
			String getMethod = "";
			Class c = obj.getClass();
			// Other objects are read through their public no-argument getters other than getClass,
			// so getUserName() yields the key userName. Keys appear in the order getMethods
			// returns, which that method does not define.
			try {
				objSB.append("{");
				// get all methods
				Method[] method = c.getMethods();
				// loop methods
				for (int i = 0; i < method.length; i++) {
					// the methods of the name
					String methodName = method[i].getName();
					// get method
					if (methodName.startsWith("get")
							&& method[i].getParameterTypes().length == 0
							&& !"getClass".equals(methodName)
							&& methodName.length() > 3) {
						// reflect the property of the name
						String field = methodName.substring(3);
						// replaceFirst
						field = field.replaceFirst(
								field.substring(0, 1),
								field.substring(0, 1).toLowerCase());

						try {
							// reflect
							Method reflectMethod = c.getMethod(methodName);
							// get JSON
							Object objValue = reflectMethod.invoke(obj);
							objSB.append("\"" + field + "\"" + ":");
							objSB.append(toJsonObj(objValue));
							objSB.append(",");
						} catch (Exception e) {
							System.out.println("[warn] no method of "
									+ getMethod + " in " + c.getName());
						}
					}
				}
				close(objSB, "}");
				sb.append(objSB.toString());
			} catch (Exception e) {

				// If reading the getters fails outright, the object falls back to its toString in
				// quotes.
				objSB2.append("\"");
				objSB2.append(escape(obj.toString()));

				objSB2.append("\"");
				sb.append(objSB2.toString());
			}
		}
		return sb.toString();
	}

	/** Ends an array or object, dropping the comma after its last member. */
	private static void close(StringBuffer sb, String bracket) {
		// The buffer already holds the opening bracket. For an empty collection the last character
		// is the bracket, nothing is removed, and the result is [].
		if (sb.charAt(sb.length() - 1) == ',') {
			sb.setLength(sb.length() - 1);
		}
		sb.append(bracket);
	}

	/** A JSON string's backslashes and quotes, escaped. */
	private static String escape(String text) {
		// Backslashes are doubled first so the ones added before quotes are not doubled again: a"b
		// becomes a\"b. All other characters, control characters included, pass through unchanged.
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Shared by the Gson helpers below and created on first use by getGson.
	 */
	private static Gson gson = null;

	public JsonUtils(BaseActivity context) {
		this.context = context;
	}

	// write Enity To Json
	public static String objectToJson(Object o) {
		Gson gson = getGson();
		return gson.toJson(o);
	}

	// read Enity From Json
	public static Object jsonToObject(String json, Class c) {
		Gson gson = getGson();
		return gson.fromJson(json, c);
	}

	// 读取JSONArray对象
	public static JSONArray getArray(String json) {
		JSONArray data = null;
		try {
			// On malformed input the stack trace is printed and null is returned instead of an
			// exception.
			data = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	// 读取jsonobject对象
	public static JSONObject getObject(String json) {
		JSONObject data = null;
		try {
			// As in getArray, malformed input yields null.
			data = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	// List<Map>对象转成JSON
	public static String listMapToJson(List<Map> list) {
		String json = null;
		Gson gson = getGson();
		// The anonymous TypeToken keeps the List<Map> type argument for Gson, which a plain class
		// literal would lose to erasure.
		Type type = new TypeToken<List<Map>>() {
		}.getType();
		json = gson.toJson(list, type);
		return json;
	}

	// json 转List<Map>
	public static List<Map> jsonToListMap(String json) {
		List<Map> list;
		Gson gson = getGson();
		Type type = new TypeToken<List<Map>>() {
		}.getType();
		list = gson.fromJson(json, type);
		return list;
	}

	private static Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

}
