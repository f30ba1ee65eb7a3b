// Stand-in for the Parse SDK's ParseObject: an object as the backend answers it in JSON.
package com.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseObject {
	private final JSONObject json;

	/**
	 * Only ParseQuery builds these; the SDK's public ParseObject(String className) is absent.
	 */
	ParseObject(JSONObject json) {
		this.json = json;
	}

	/**
	 * The values of a JSON array field (whole numbers as Integer), or null when there is none.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList(String key) {
		JSONArray array = json.optJSONArray(key);
		if (array == null) {
			return null;
		}
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.opt(i));
		}
		return (List<T>) list;
	}
}
