/*
 * Holds the signed-in account as static state that the whole app shares. Each server operation
 * builds a new WebDataManager, lowercases and trims its reply string, and treats only "success" as
 * success. The normalized reply is kept so screens can read it later through the last-message
 * getters. A successful login syncs local user data through the shared UserDataManager and records
 * the user id in shared preferences. autoLogin replays the saved name and password when the
 * AutoLogin flag is set, and logout clears the fields and turns that flag off.
 */
package com.renvolor.user;

import android.annotation.SuppressLint;

import com.renvolor.app.DataManager;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.util.Mutex;
import com.renvolor.util.SharedPreferencesUtil;

@SuppressLint("DefaultLocale")
public class User {
	/**
	 * Set false at the start of every login attempt and true only on success; logout resets it,
	 * and so does getUserInfos when the server reply is not "online".
	 */
	private static boolean isLogin;
	private static String id;
	private static String name;
	private static String nickName;
	private static String email;
	private static String icon; 

	/**
	 * Each field keeps the normalized reply of the latest call of its kind, so a screen can show
	 * why a call failed after it gets the boolean result.
	 */
	private static String lastLoginMsg;
	private static String lastRegisterMsg;
	private static String lastResetMsg;
	private static String lastFindPasswordMsg;

	/**
	 * Held by autoLogin for the whole check-and-login sequence, so concurrent callers replay the
	 * saved credentials one at a time.
	 */
	private static Mutex mMutex = new Mutex();

	/**
	 * Fetched once when the class is first loaded, so DataManager must be usable before User is
	 * first touched.
	 */
	private static UserDataManager userDB = DataManager.getInstance().getUserDataManager();

	private static SharedPreferencesUtil userSharedPreferences = new SharedPreferencesUtil();

	public static String getEmail()
	{
		return email;
	}

	public static void setEmail(String a_email)
	{
		email = a_email;
	}

	public static String getIcon() {
		return icon;
	}

	public static void setIcon(String a_icon) {
		icon = a_icon;
	}

	public static String getId()
	{
		return id;
	}

	public static void setId(String a_id)
	{
		id = a_id;
	}

	public static String getName()
	{
		return name;
	}

	public static void setName(String a_name)
	{
		name = a_name;
	}

	public static String getNickName() {
		return nickName;
	}

	public static void setNickName(String nickName) {
		User.nickName = nickName;
	}

	public static boolean isLogin()
	{
		return isLogin;
	}

	public static String getLastLoginMessage()
	{
		return lastLoginMsg;
	}

	public static String getLastRegisterMessage()
	{
		return lastRegisterMsg;
	}

	public static String getLastResetMessage()
	{
		return lastResetMsg;
	}

	public static String getLastFindPasswordMessage()
	{
		return lastFindPasswordMsg;
	}

	/**
	 * Resets only the profile fields; isLogin and the stored preferences are left alone, and
	 * logout handles those itself.
	 */
	public static void clear()
	{
		id = null;
		name = null;
		nickName = null;
		email = null;  
		icon = null; 
	}


	/**
	 * The server session is ended first, then the local fields are cleared, then AutoLogin is
	 * turned off so a later autoLogin call does not sign in again.
	 */
	public static void logout()
	{
		WebDataManager dbManager = new WebDataManager();

		dbManager.logout();

		clear();

		saveAutoLoginState(false);

		isLogin = false;
	}

	/**
	 * Returns true only when the normalized reply equals "success"; for example " Success\n"
	 * passes, while "ok" leaves isLogin false and the reply stays in lastLoginMsg.
	 */
	public static boolean login(String a_name, String a_passWord)
	{
		isLogin = false;

		lastLoginMsg = new WebDataManager().login(a_name, a_passWord);

		lastLoginMsg = lastLoginMsg.toLowerCase().trim();

		if (lastLoginMsg.equals("success"))
		{
			name = a_name;
			isLogin = true;

			// Read before savedUserId runs below, so it still holds the id from the previous
			// session.
			String strUserId = getSavedUserId();

			// a different user than the last one logged in: drop the old local data
			if ((strUserId != null && !strUserId.trim().isEmpty() && !strUserId.equals(id)))
			{
				userDB.clearUserData();

				userDB.syncUserData();  
			}
			else
			{
				userDB.syncUserData();  
			} 

			// Recorded so that the next login can tell whether the account changed.
			savedUserId(id);
		}

		return isLogin;
	}

	/**
	 * Follows the same flow as login but does not store the name; note that the web call takes the
	 * nickname before the icon, the reverse of this method's parameters.
	 */
	public static boolean loginBy(String a_type, String a_name, String a_passWord, String a_icon, String a_nickName)
	{
		isLogin = false;

		lastLoginMsg = new WebDataManager().loginBy(a_type, a_name, a_passWord, a_nickName, a_icon);

		lastLoginMsg = lastLoginMsg.toLowerCase().trim();

		if (lastLoginMsg.equals("success"))
		{
			isLogin = true;

			String strUserId = getSavedUserId();

			if ((strUserId != null && !strUserId.trim().isEmpty() && !strUserId.equals(id)))
			{
				userDB.clearUserData();

				userDB.syncUserData();   
			}
			else
			{
				userDB.syncUserData();   
			} 

			savedUserId(id);
		}

		return isLogin;
	}

	/**
	 * Only reports the outcome; it neither logs in nor changes isLogin.
	 */
	public static boolean register(String a_name, String a_passWord, String a_email)
	{
		boolean isOk = false;

		lastRegisterMsg = new WebDataManager().register(a_name, a_passWord, a_email);

		lastRegisterMsg = lastRegisterMsg.toLowerCase().trim();

		if (lastRegisterMsg.equals("success"))
		{
			isOk = true;
		}

		return isOk;
	}

	/**
	 * A null argument leaves its local field unchanged; the reply is kept in lastResetMsg.
	 */
	public static boolean update(String userId, String nickName, String email, String protrait)
	{
		boolean isOk = false;

		lastResetMsg = new WebDataManager().updateUsrInfos(userId, nickName, email, protrait);

		lastResetMsg = lastResetMsg.toLowerCase().trim();

		if (lastResetMsg.equals("success"))
		{
			isOk = true;

			// only the values that were sent change
			if (nickName != null)
				User.nickName = nickName;
			if (email != null)
				User.email = email;
			if (protrait != null)
				User.icon = protrait;
		}

		return isOk;
	}

	/**
	 * Any normalized reply other than "online" marks the local session as logged out; an "online"
	 * reply does not set isLogin back to true.
	 */
	public static boolean getUserInfos() {

		if (!new WebDataManager().getUsrInfos().toLowerCase().trim().equals("online")) {
			isLogin = false;
			return false;
		} else {
			return true;
		}
	}

	public static boolean findPassword(String a_email)
	{
		boolean isOk = false;

		lastFindPasswordMsg = new WebDataManager().findPassword(a_email);

		lastFindPasswordMsg = lastFindPasswordMsg.toLowerCase().trim();

		if (lastFindPasswordMsg.equals("success"))
		{
			isOk = true;
		}

		return isOk;
	}

	/**
	 * The keys "UserId", "UserName", "Password" and "AutoLogin" are shared with autoLogin and the
	 * login flows, so renaming one breaks those readers.
	 */
	public static String getSavedUserId()
	{

		return userSharedPreferences.getString("UserId");
	}

	public static void savedUserId(String a_id)
	{
		userSharedPreferences.saveString("UserId", a_id);
	}

	public static String getSavedUserName()
	{
		return userSharedPreferences.getString("UserName");
	}

	public static void savedUserName(String a_name)
	{
		userSharedPreferences.saveString("UserName", a_name);
	}


	public static String getSavedPassword()
	{

		return userSharedPreferences.getString("Password");
	}

	public static void savedPassWord(String a_passWord)
	{

		userSharedPreferences.saveString("Password", a_passWord);
	}

	public static void saveUserNameAndPassword(String a_name, String a_password)
	{
		userSharedPreferences.saveString("UserName", a_name);

		userSharedPreferences.saveString("Password", a_password);
	}

	public static void saveAutoLoginState(boolean a_autoLoginState)
	{
		userSharedPreferences.saveBoolean("AutoLogin", a_autoLoginState);
	}

	/**
	 * If AutoLogin is off, or the saved name or password is null, no login happens and whatever
	 * isLogin already holds is returned.
	 */
	public static boolean autoLogin()
	{
		mMutex.lock();
		if (userSharedPreferences.getBoolean("AutoLogin", false))
		{
			String userName = userSharedPreferences.getString("UserName");
			String password = userSharedPreferences.getString("Password");

			if (userName != null && password != null)
			{  
				User.login(userName, password);
			}
		}
		mMutex.unlock();

		return isLogin;
	}
}
