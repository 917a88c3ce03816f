package dradaTo.liquidApps;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
	/**
	 * Mode 0 is MODE_PRIVATE; every caller shares this one preference file.
	 */
	public static SharedPreferences getSharedPref(Context mContext) {
		return mContext.getSharedPreferences(Constants.SHARED_DATABASE, 0);
	}
}
