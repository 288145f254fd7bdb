package com.syvaren.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvaren.model.User;

/**
 * Reads the signed-in user's session from the "BHC" preferences that login writes and logout
 * empties.
 */
public class SessionManager {

	public static final String PREF_NAME = "BHC";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_USER_TYPE = "user_type";
	public static final String KEY_NAME = "Name";
	public static final String KEY_STORE = "store_id";

	private final SharedPreferences pref;

	public SessionManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The owner's shop id, or null before an owner signed in.
	 */
	public String getKeyStore() {
		return pref.getString(KEY_STORE, null);
	}

	public String getKeyToken() {
		return pref.getString(KEY_TOKEN, null);
	}

	/**
	 * Starts the session of a user who signed in or signed up.
	 */
	public void saveUser(User user) {
		pref.edit()
				.putString(KEY_EMAIL, user.getEmail())
				.putString(KEY_TOKEN, user.getToken())
				.putString(KEY_USER_TYPE, user.getUserType())
				.putString(KEY_NAME, user.getName())
				.putString(KEY_STORE, user.getStoreId() == null ? null : String.valueOf(user.getStoreId()))
				.commit();
	}
}
