package dradaTo.liquidApps;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
	/**
	 * Every caller shares this one preference file.
	 */
	public static SharedPreferences getSharedPref(Context mContext) {
		return mContext.getSharedPreferences(Constants.SHARED_DATABASE, Context.MODE_PRIVATE);
	}
}
