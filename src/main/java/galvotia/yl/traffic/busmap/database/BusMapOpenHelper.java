/*
 * Defines and maintains the SQLite schema used by BusMapDatabase. tableNames and createSql are
 * parallel arrays: entry i names the table that statement i creates, and onUpgrade depends on that
 * pairing. A new file gets all thirteen tables in array order, while an upgrade creates only the
 * tables that are absent and leaves existing tables and rows as they are.
 */
package galvotia.yl.traffic.busmap.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import galvotia.yl.traffic.busmap.util.AppLogger;

public class BusMapOpenHelper extends SQLiteOpenHelper{
	
	/**
	 * Keep this array in the same order as createSql; onUpgrade uses one index for both, so a new
	 * table has to be added at the same position in each.
	 */
	private String[] tableNames = {"des","mainskin","recordline","recordtransfer","recordbike","recordsubway","gohome","gocompany","notify","recordstation","recordpark","recordBusGetoff","recordnearbyroad"};

    /**创建表**/
	private String[] createSql = {
			"CREATE TABLE des(id integer PRIMARY KEY AUTOINCREMENT,key varchar(10),iv varchar(10))",
			"CREATE TABLE mainskin(id integer PRIMARY KEY AUTOINCREMENT,itemorder interger)",
			"CREATE TABLE recordline(id integer PRIMARY KEY AUTOINCREMENT,name varchar(10))",
			"CREATE TABLE recordtransfer(id integer PRIMARY KEY AUTOINCREMENT,name varchar(20))",
            "CREATE TABLE recordbike(id integer PRIMARY KEY AUTOINCREMENT,name varchar(20))",
            "CREATE TABLE recordsubway(id integer PRIMARY KEY AUTOINCREMENT,name varchar(10))",
			"CREATE TABLE gohome(id integer PRIMARY KEY AUTOINCREMENT,name varchar(20),lon double,lat double)",
			"CREATE TABLE gocompany(id integer PRIMARY KEY AUTOINCREMENT,name varchar(20),lon double,lat double)",
			"CREATE TABLE notify(id integer PRIMARY KEY AUTOINCREMENT,code varchar(2),isNotify varchar(1))",
			"CREATE TABLE recordstation(id integer PRIMARY KEY AUTOINCREMENT,name varchar(20))",
            "CREATE TABLE recordpark(id integer PRIMARY KEY AUTOINCREMENT,name varchar(20))",
            "CREATE  TABLE recordBusGetoff(id integer PRIMARY KEY AUTOINCREMENT,name varchar(20))",
            "CREATE TABLE recordnearbyroad(id integer PRIMARY KEY AUTOINCREMENT,name varchar(20))"
	};
	
	public BusMapOpenHelper(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	//创建表
	private void createTables(SQLiteDatabase db,String[] sqls){
		// Runs the statements in order and logs each index; an exception from execSQL stops the
		// loop and propagates.
		for(int i=0;i < sqls.length;i++){
			db.execSQL(sqls[i]);
			AppLogger.getInstance().debug("i="+i);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db, createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppLogger.getInstance().debug("oldVersion = "+oldVersion+" newVersion = "+newVersion);
        // Only missing tables are created; no statement alters or drops a table, so existing
        // columns and data stay as they were across a version change.
        for (int i = 0; i < tableNames.length; i++) {
            if (!tableExists(tableNames[i], db)) {
                db.execSQL(createSql[i]);
            }
        }
	}
	
	public boolean tableExists(String tableName, SQLiteDatabase db) {
		boolean tableExist = false;
		Cursor cursor = null;
		try {
			// Counts sqlite_master entries of type table with the trimmed name. The result is true
			// when the count is above zero, and false when it is zero, when no row comes back, or
			// when the query throws.
			cursor = db.rawQuery("select count(*) as c from Sqlite_master "
					+ "where type ='table' and name =? ",
					new String[]{tableName.trim()});
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					tableExist = true;
				} else {
					tableExist = false;
				}
			}
			cursor.close();
			cursor = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor = null;
		}
		return tableExist;
	}
}
