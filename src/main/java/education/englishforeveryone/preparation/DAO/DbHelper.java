/*
 * Opens the app database through SQLiteOpenHelper, but fills it by copying a prebuilt file from
 * the assets instead of running SQL, which is why onCreate and onUpgrade are empty. The
 * constructor resolves the database and old-database paths, then runs checkExists. That copies
 * only when the database file is absent, then deletes the old file. reset deletes the database
 * file and reruns the same check to restore the asset copy.
 */
package education.englishforeveryone.preparation.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import education.englishforeveryone.preparation.R;
import education.englishforeveryone.preparation.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbHelper extends SQLiteOpenHelper {
	private String dbPath;
	String oldDb = "";
	private String assetPath;
	private Context context;

	public DbHelper(Context context, String name, int vesion) {
		super(context, name, null, vesion);
		oldDb = context.getResources().getString(R.string.oldDB); 
		assetPath = context.getResources().getString(R.string.dbAssets); 
		dbPath = context.getDatabasePath(name).getPath();
		// oldDb first holds a resource string, then is replaced by that name's full path in the
		// databases directory.
		oldDb = context.getDatabasePath(oldDb).getPath();
		this.context = context;
		checkExists();
	}
	public void reset(){
		try {
			File dbFile = new File(dbPath);
			try {
				dbFile.delete();
				dbFile.deleteOnExit();
			}catch(Exception ex){};
			checkExists();	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void copyToDownload() {
		// Writes a copy of the database file to a fixed path under external storage's Music
		// folder; failures are only printed.
		String downFolder = Environment.getExternalStorageDirectory().toString() + "/Music/mangafox.db";
		try{
			FileInputStream in = new FileInputStream(dbPath);
			try {
				copyStream(in, new FileOutputStream(downFolder));
			} finally {
				in.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		System.out.println("Copy finish");
	}

	@Override
	public void onCreate(SQLiteDatabase sqlLite) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int version, int arg2) {
	}
	// copies the bundled database from assets on first use and removes the old one
	private void checkExists() {
		try {
			File dbFile = new File(dbPath);
			if (!dbFile.exists()) {
				dbFile.getParentFile().mkdirs();
				copyStream(context.getAssets().open(assetPath), new FileOutputStream(dbFile));
				File old = new File(oldDb);
				if(old.exists()){
					Util.delete(old);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Copies in 1024-byte chunks until read returns -1, then closes both streams, so callers hand
	 * both over.
	 */
	private void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buf = new byte[1024];
		int c;
		
		while ((c = is.read(buf)) != -1) {
			os.write(buf, 0, c);
		}
		
		is.close();
		os.close();
	}
}
