/*
 * Persists typed settings in a private SharedPreferences file, with each value keyed by the name
 * of an enum constant so each value type has its own closed set of keys. One editor is opened in
 * the constructor, and every setter writes through it and commits at once. Each key enum has a
 * DEFAULT_ sentinel that its parse method returns for unknown names and that setters refuse to
 * store. Getters for boxed types return null when the key was never written, so callers can tell
 * an unset value from a stored one.
 */
package com.sydevio.guesssongs.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Class which store all the preferences needed to save in a key-value way
 */
public class Preferences {
	
	// Tag for logging purpose
	private final static String LOG_TAG = Preferences.class.getSimpleName();

	// Default values
	private final static boolean DEFAULT_BOOLEAN = false;
	/**
	 * getString returns this when the key is absent, so an unset string reads as null.
	 */
	private final static String DEFAULT_STRING = null;
	private final static Integer DEFAULT_INT = -1;
	private final static Double DEFAULT_DOUBLE = -1d;
	private final static Long DEFAULT_LONG = -1l;
	private final static HashSet<String> DEFAULT_HASH_SET = new HashSet<String>();
	private final static List<String> DEFAULT_LIST_STRING = new ArrayList<String>();
		
	// The id to retrieve the base data
	private final static String FILE_NAME = "GuessSong.Preferences";
	private final static String SEPARATOR = "_";
	
	public enum BooleanId {
		ANONYMOUS_LOGIN,
		
		CONTEXT_CHECKBOX_PLACE,
		CONTEXT_CHECKBOX_PLAN,
		CONTEXT_SEARCH_KEYWORD,
		
		CONTEXT_TOGGLE_BUTTON_EVENT,
		CONTEXT_TOGGLE_BUTTON_ATTRACTION,
		CONTEXT_TOGGLE_BUTTON_RESTAURANT,
		
		DEFAULT_BOOLEAN_ID;

		/**
		 * Turns a name back into a constant. An unknown name throws IllegalArgumentException and a
		 * null name throws NullPointerException, and both end up as DEFAULT_BOOLEAN_ID. For
		 * example, "ANONYMOUS_LOGIN" gives ANONYMOUS_LOGIN, while "anonymous_login" gives the
		 * sentinel because valueOf is case-sensitive. The other key enums below follow the same
		 * pattern.
		 */
		public static BooleanId toBooleanId(String booleanId) {
			try {
				return valueOf(booleanId);
			} catch (Exception exception) {
				// For the error cases
				return DEFAULT_BOOLEAN_ID;
			}
		} 
	}

	public enum StringId {
		USER_NAME,
		LAST_SCREEN,
		GENERIC_PROFILE,
		
		CONTEXT_KEYWORD,
		CONTEXT_EXPECTED_ADDRESS,
		CONTEXT_COMPANION,

		DEFAULT_STRING_ID;

		public static StringId toStringId(String stringId) {
			try {
				return valueOf(stringId);
			} catch (Exception exception) {
				// For the error cases
				return DEFAULT_STRING_ID;
			}
		} 
	}

	public enum IntId {
		CONTEXT_BUDGET,
		
		DEFAULT_INT_ID;
		
		public static IntId toIntId(String intId) {
			try {
				return valueOf(intId);
			} catch (Exception exception) {
				// For the error cases
				return DEFAULT_INT_ID;
			}
		} 
	}
	
	public enum DoubleId {
		CONTEXT_CURRENT_LOCATION_LATITUDE,
		CONTEXT_CURRENT_LOCATION_LONGITUDE,
		CONTEXT_EXPECTED_LOCATION_LATITUDE,
		CONTEXT_EXPECTED_LOCATION_LONGITUDE,
		
		DEFAULT_DOUBLE_ID;

		public static DoubleId toDoubleId(String doubleId) {
			try {
				return valueOf(doubleId);
			} catch (Exception exception) {
				// For the error cases
				return DEFAULT_DOUBLE_ID;
			}
		} 
	}
	
	public enum LongId {

		CONTEXT_BUTTON_START_DATE,
		CONTEXT_BUTTON_END_DATE,

		DEFAULT_LONG_ID;
		
		public static LongId toLongId(String longId) {
			try {
				return valueOf(longId);
			} catch (Exception exception) {
				// For the error cases
				return DEFAULT_LONG_ID;
			}
		} 
	}

	public enum ListStringId {
		USER_ACCESSIBILITY,
		
		DEFAULT_LIST_STRING_ID;
		
		public static ListStringId toListStringId(String listStringId) {
			try {
				return valueOf(listStringId);
			} catch (Exception exception) {
				// For the error cases
				return DEFAULT_LIST_STRING_ID;
			}
		} 
	}

	public enum HashMapListStringId {
		TRIP_PROFILE_PREFERENCES_CHECKED,
		
		DEFAULT_HASH_MAP_LIST_STRING_ID;
		
		public static HashMapListStringId toHashMapListStringId(String hashMapListStringId) {
			try {
				return valueOf(hashMapListStringId);
			} catch (Exception exception) {
				// For the error cases
				return DEFAULT_HASH_MAP_LIST_STRING_ID;
			}
		}
	}

	public enum HashMapIntegerId {
			CONTEXT_COMPANIONS,
			
			DEFAULT_HASH_MAP_INTEGER_ID;
			
			public static HashMapIntegerId toHashMapIntegerId(String hashMapIntegerId) {
				try {
					return valueOf(hashMapIntegerId);
				} catch (Exception exception) {
					// For the error cases
					return DEFAULT_HASH_MAP_INTEGER_ID;
				}
			}
		}

	// The context where we save the preferences
	private final Context context;

	// The shared preferences where we store the preferences
	private final SharedPreferences sharedPreferences;
	private final SharedPreferences.Editor editor;

	/**
	 * Package-private, so it can only be built from within the session package; Session creates
	 * one when it builds the current session. MODE_PRIVATE keeps the file to this app.
	 */
	Preferences(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// One editor is kept for the object's lifetime. Each setter puts a single value and
		// commits right away, so edits do not pile up between calls.
		editor = sharedPreferences.edit();
	}
	
	/////////////////////////////////////////
	/* Getters and setters for preferences */
	/////////////////////////////////////////
	public boolean getBoolean(BooleanId booleanId) {
		// The key is the constant's name, e.g. ANONYMOUS_LOGIN is stored under "ANONYMOUS_LOGIN";
		// an absent key reads as false.
		return sharedPreferences.getBoolean(booleanId.toString(), DEFAULT_BOOLEAN);
	}
	
	public void setBoolean(BooleanId booleanId, boolean value) {
		// The sentinel marks a failed name lookup, so writes to it are dropped instead of creating
		// a "DEFAULT_BOOLEAN_ID" key.
		if (booleanId != BooleanId.DEFAULT_BOOLEAN_ID) {
			editor.putBoolean(booleanId.toString(), value);
			// commit is synchronous, so the value is persisted before this method returns.
			editor.commit();
		}
	}

	public String getString(StringId stringId) {
		return sharedPreferences.getString(stringId.toString(), DEFAULT_STRING);
	}
	
	public void setString(StringId stringId, String value) {
		if (stringId != StringId.DEFAULT_STRING_ID) {
			editor.putString(stringId.toString(), value);
			editor.commit();
		}
	}

	public Integer getInt(IntId intId) {
		Integer returnValue = null;
		// contains is checked first so that a missing key returns null instead of the -1 fallback,
		// which a caller could mistake for a stored value.
		if (sharedPreferences.contains(intId.toString())) {
			returnValue = sharedPreferences.getInt(intId.toString(), DEFAULT_INT);
		}
		return returnValue;
	}
	
	public void setInt(IntId intId, Integer intValue) {
		if (intId != IntId.DEFAULT_INT_ID) {
			// intValue is unboxed here, so it must not be null.
			editor.putInt(intId.toString(), intValue);
			editor.commit();
		}
	}
	
	public Double getDouble(DoubleId doubleId) {
		Double returnValue = null;
		// Store as long, convert as double
		if (sharedPreferences.contains(doubleId.toString())) {
			Long retrievedLongValue = sharedPreferences.getLong(doubleId.toString(), DEFAULT_LONG);
			returnValue = Double.longBitsToDouble(retrievedLongValue);
		}
		return returnValue;
	}


	/**
	 * SharedPreferences has no double type and putFloat would narrow the value. The 64-bit pattern
	 * is therefore stored with putLong, and getDouble turns it back into the identical double.
	 */
	public void setDouble(DoubleId doubleId, double doubleValue) {
		if (doubleId != DoubleId.DEFAULT_DOUBLE_ID) {
			// Store as long, convert as double
			editor.putLong(doubleId.toString(), Double.doubleToRawLongBits(doubleValue));
			editor.commit();
		}
	}

	public Long getLong(LongId longId) {
		Long returnValue = null;
		if (sharedPreferences.contains(longId.toString())) {
			returnValue = sharedPreferences.getLong(longId.toString(), DEFAULT_LONG);
		}
		return returnValue;
	}

	public void setLong(LongId longId, Long longValue) {
		if (longId != LongId.DEFAULT_LONG_ID) {
			// longValue is unboxed here, so it must not be null.
			editor.putLong(longId.toString(), longValue);
			editor.commit();
		}
	}

	/**
	 * Removes every key in this preferences file, not only those named by the enums above.
	 */
	public void clearAll() {
		editor.clear();
		editor.commit();
	}
}
