/*
 * Stores account data in the private "yywan" SharedPreferences file. Each slot's key is a base
 * name with the slot number appended, so slot 2 writes username2 and password2. Every write method
 * uses commit, so the data is stored before the method returns.
 */
package com.dalnerel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembered accounts in five slots (0 to 4), each a name with its password, a parallel set of
 * names with their last login time, the sign-in flag and the person ids. An empty slot reads "".
 */
public class SharePrefer {

	private final SharedPreferences prefs;

	public SharePrefer(Context context) {
		prefs = context.getSharedPreferences("yywan", Context.MODE_PRIVATE);
	}

	public String readuserkey() {
		// Returns "no" when no key was ever written, unlike the slot names, whose default is "".
		return prefs.getString("userkey", "no");
	}

	public void writeKey(String key) {
		prefs.edit().putString("userkey", key).commit();
	}

	public String readusername() {
		return readusername(0);
	}

	public String readusername1() {
		return readusername(1);
	}

	public String readusername2() {
		return readusername(2);
	}

	public String readusername3() {
		return readusername(3);
	}

	public String readusername4() {
		return readusername(4);
	}

	/**
	 * Fills slot 0 of the name/password pairs and overwrites whatever it held. writedata1 to
	 * writedata4 fill slots 1 to 4 the same way.
	 */
	public void writedata(String name, String pwd) {
		write(0, "username", name, "password", pwd);
	}

	public void writedata1(String name, String pwd) {
		write(1, "username", name, "password", pwd);
	}

	public void writedata2(String name, String pwd) {
		write(2, "username", name, "password", pwd);
	}

	public void writedata3(String name, String pwd) {
		write(3, "username", name, "password", pwd);
	}

	public void writedata4(String name, String pwd) {
		write(4, "username", name, "password", pwd);
	}

	/**
	 * The newname/lastlogin keys are separate from username/password, so writing one set never
	 * touches the other, and readusername reads only username keys.
	 */
	public void writedatanew(String name, String lastLogin) {
		write(0, "newname", name, "lastlogin", lastLogin);
	}

	public void writedatanew1(String name, String lastLogin) {
		write(1, "newname", name, "lastlogin", lastLogin);
	}

	public void writedatanew2(String name, String lastLogin) {
		write(2, "newname", name, "lastlogin", lastLogin);
	}

	public void writedatanew3(String name, String lastLogin) {
		write(3, "newname", name, "lastlogin", lastLogin);
	}

	public void writedatanew4(String name, String lastLogin) {
		write(4, "newname", name, "lastlogin", lastLogin);
	}

	public void writePersonID(String uid) {
		prefs.edit().putString("personid", uid).commit();
	}

	public void writePersonID1(String flag) {
		prefs.edit().putString("personid1", flag).commit();
	}

	private String readusername(int slot) {
		// readusername(3) reads key "username3". A slot beyond 4, such as 7, reads a key that is
		// never written and gets "".
		return prefs.getString("username" + slot, "");
	}

	private void write(int slot, String nameKey, String name, String valueKey, String value) {
		// Both keys go through one editor, so the name and its value are committed together.
		prefs.edit().putString(nameKey + slot, name).putString(valueKey + slot, value).commit();
	}
}
