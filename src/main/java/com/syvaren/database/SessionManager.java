/*
 * Keeps three integers, dis, price and rate, in a private SharedPreferences file. One editor is
 * created in the constructor and reused for every write. Reads return 0 when a key is absent.
 */
package com.syvaren.database;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

	private SharedPreferences pref;
	private final SharedPreferences.Editor editor;
	
	private static final String PREF_NAME = "Barber";
	private static final String KEY_RATE = "Rate";
	private static final String KEY_PRICE = "Price";

	private static final String KEY_DIS = "Dis";

	
	public SessionManager(Context context) {	

		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.commit();
	}

	public void createLoginSession(int dis,int price,int rate) {
		
		editor.putInt(KEY_DIS,dis);
		editor.putInt(KEY_PRICE,price);
		editor.putInt(KEY_RATE, rate);
	

		editor.commit();
	}

	
	public int getDis(){
		return pref.getInt(KEY_DIS,0);
	}
	public int getPrice(){
		return pref.getInt(KEY_PRICE, 0);
	}
	public int getRate(){
		return pref.getInt(KEY_RATE, 0);
	}


	
	public void clearSession() {
		// clear removes every key in this preferences file, not only the three written here, and
		// commit applies the removal synchronously.
		editor.clear();
		editor.commit();
	}
}
