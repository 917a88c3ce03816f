/*
 * Holds the shared preference file name and stored-date key.
 */
package dradaTo.liquidApps;

public class Constants {

	public static String SHARED_DATABASE = "shared_database", OLD_DATE = "old_date";
}
