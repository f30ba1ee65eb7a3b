/*
 * Checks, under Robolectric, that Preferences writes each typed value into the shared-preferences
 * file GuessSong.Preferences, that a second instance on the same context reads the values back,
 * and that clearAll leaves that file empty. It also checks that the DEFAULT_* ids are never stored
 * and that unset Int, Double and Long ids read as null. Both tests read the raw file through
 * Context.getSharedPreferences, so they depend on that file name.
 */
package com.sydevio.guesssongs.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	/**
	 * Robolectric sets up a new application for each test, so the second test's empty-file check
	 * does not see the first test's writes.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void typedValuesAreKeptInTheFileAndClearAllEmptiesIt() {
		Preferences preferences = new Preferences(context);
		preferences.setBoolean(Preferences.BooleanId.ANONYMOUS_LOGIN, true);
		preferences.setString(Preferences.StringId.USER_NAME, "ana@example.com");
		preferences.setInt(Preferences.IntId.CONTEXT_BUDGET, 42);
		preferences.setDouble(Preferences.DoubleId.CONTEXT_CURRENT_LOCATION_LATITUDE, 41.38);
		preferences.setLong(Preferences.LongId.CONTEXT_BUTTON_START_DATE, 1700000000000L);

		// The reads use a second instance, so a value kept only inside the first object would not
		// pass.
		Preferences reread = new Preferences(context);
		assertTrue(reread.getBoolean(Preferences.BooleanId.ANONYMOUS_LOGIN));
		assertEquals("ana@example.com", reread.getString(Preferences.StringId.USER_NAME));
		// The getters return boxed Integer, Double and Long values, which is why the second test
		// can expect null for unset keys.
		assertEquals(Integer.valueOf(42), reread.getInt(Preferences.IntId.CONTEXT_BUDGET));
		assertEquals(Double.valueOf(41.38), reread.getDouble(Preferences.DoubleId.CONTEXT_CURRENT_LOCATION_LATITUDE));
		assertEquals(Long.valueOf(1700000000000L), reread.getLong(Preferences.LongId.CONTEXT_BUTTON_START_DATE));

		reread.clearAll();
		// Mode 0 is Context.MODE_PRIVATE. Reading the raw file shows that clearAll removed every
		// key, not only the ones set above.
		assertTrue(context.getSharedPreferences("GuessSong.Preferences", 0).getAll().isEmpty());
	}

	@Test
	public void defaultIdsAreNeverWrittenAndUnsetNumbersReadNull() {
		Preferences preferences = new Preferences(context);
		// Every DEFAULT_* id is written once here, and the raw-file check below proves none of
		// them was stored.
		preferences.setBoolean(Preferences.BooleanId.DEFAULT_BOOLEAN_ID, true);
		preferences.setString(Preferences.StringId.DEFAULT_STRING_ID, "value");
		preferences.setInt(Preferences.IntId.DEFAULT_INT_ID, 1);
		preferences.setDouble(Preferences.DoubleId.DEFAULT_DOUBLE_ID, 1d);
		preferences.setLong(Preferences.LongId.DEFAULT_LONG_ID, 1L);

		assertTrue(context.getSharedPreferences("GuessSong.Preferences", 0).getAll().isEmpty());
		assertNull(preferences.getInt(Preferences.IntId.CONTEXT_BUDGET));
		assertNull(preferences.getDouble(Preferences.DoubleId.CONTEXT_CURRENT_LOCATION_LATITUDE));
		assertNull(preferences.getLong(Preferences.LongId.CONTEXT_BUTTON_START_DATE));
	}
}
