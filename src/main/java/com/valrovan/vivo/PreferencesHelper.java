/*
 * Wraps one named, private SharedPreferences file with typed getters and setters; the file is
 * opened once in the constructor and reused by every call.
 */
package com.valrovan.vivo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferencesHelper {
	private Context mContext = null;
	private String mName = null;
	private SharedPreferences preferences = null;
	
	public PreferencesHelper(Context context, String name) {
		this.mContext = context;
		this.mName = name;
		this.preferences = this.getPreference();
	}
	
	public SharedPreferences getPreference() {
		return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
	}
	/**
	 * Each setter opens a fresh editor and commits synchronously, returning whether the write
	 * succeeded, so a caller on the main thread blocks until the write is done.
	 */
	public boolean setString(String key, String value) {
		return this.preferences.edit().putString(key, value).commit();
	}
	
	/**
	 * The second argument is the default returned when the key is absent, not a value to store.
	 */
	public String getString(String key, String value) {
		return this.preferences.getString(key, value);
	}
	
	public boolean setBoolean(String key, boolean value) {
		return this.preferences.edit().putBoolean(key, value).commit();
	}
	
	public boolean getBoolean(String key, boolean value) {
		return this.preferences.getBoolean(key, value);
	}
	
	public boolean setFloat(String key, float value) {
		return this.preferences.edit().putFloat(key, value).commit();
	}
	
	public float getFloat(String key, float value) {
		return this.preferences.getFloat(key, value);
	}
	
	public boolean setInt(String key, int value) {
		return this.preferences.edit().putInt(key, value).commit();
	}
	
	public int getInt(String key, int value) {
		return this.preferences.getInt(key, value);
	}
	
	public boolean setLong(String key, long value) {
		return this.preferences.edit().putLong(key, value).commit();
	}
	
	public long getLong(String key, long value) {
		return this.preferences.getLong(key, value);
	}
	
	public boolean removeKey(String key) {
		return this.preferences.edit().remove(key).commit();
	}
	
	/**
	 * Lists every entry, the only way to read keys that are not known in advance, such as the
	 * millisecond keys the error log in VivoApplication writes.
	 */
	public Map<String, ?> getAll() {
		return this.preferences.getAll();
	}
}
