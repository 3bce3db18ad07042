/*
 * Lazily builds one process-wide holder for the database file name and schema version, both read
 * from string resources. Later getInstance calls return that same holder and ignore their context.
 */
package education.englishforeveryone.preparation.DAO;

import android.content.Context;

import education.englishforeveryone.preparation.R;

public class DBConfig {
	private String dbName;
	private int version;
	private static DBConfig dbConfig = null;
	
	public boolean isListFavorite = false;
	
	public static final String PROFILE_NAME = "songforkid";
	
	private DBConfig (Context context){
		dbName = context.getResources().getString(R.string.dbName);
		String version = context.getResources().getString(R.string.version);
		// The version resource must be a decimal integer, or parseInt throws from the constructor.
		this.version = Integer.parseInt(version);
	}
	public static DBConfig getInstance(Context context){
		if (dbConfig == null){
			dbConfig = new DBConfig(context);
		}
		return dbConfig;
	}
	public String getDBName(){
		return dbName;
	}
	public int getVersion(){
		return version;
	}
	
}
