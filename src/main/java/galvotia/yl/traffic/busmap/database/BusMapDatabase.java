/*
 * Stores the app's search history and two saved places in a local SQLite database whose tables are
 * created by BusMapOpenHelper. Each history kind (lines, stations, nearby roads, transfers, parks,
 * subways, bikes) keeps JSON strings in the name column of its own table. Saving serializes the
 * fields, rereads the list to look for an exact string match, and then either trims one row and
 * inserts, or deletes and reinserts, so a table ends up with at most ten entries. Every history
 * change sets the matching static dirty flag on HistoryView. Home and company coordinates live in
 * single-row tables and pass through upsertDouble and queryDouble.
 */
package galvotia.yl.traffic.busmap.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.history.HistoryView;
import galvotia.yl.traffic.busmap.util.AppLogger;

public class BusMapDatabase {
	private Context context = null;
	/**
	 * Shared handle used by every query method; it is read-only when open fell back after a failed
	 * writable open.
	 */
	public SQLiteDatabase database = null;
	private BusMapOpenHelper openHelper = null;
	/**
	 * Passed to the helper as the schema version; raising it makes the helper run onUpgrade, which
	 * creates any table missing from an existing file.
	 */
	private static int version = 2;//版本号
	
	/**
	 * Builds an instance without a context, so context, helper and database all stay null.
	 */
	public BusMapDatabase(){
		
	}

	/**
	 * Opens at once, so the instance has a database handle by the time construction returns.
	 */
	public BusMapDatabase(Context context) {
		this.context = context;
		this.open();
	}
	
	/**打开数据库**/
	public void open(){
		// If getting a writable handle throws, a long toast says the storage is full and a
		// read-only handle is used, so callers may hold a database that cannot take writes.
		openHelper = new BusMapOpenHelper(context,"rp.db",null,version);
		try{
			database = openHelper.getWritableDatabase();
		}catch(Exception e){
			Toast.makeText(context, "数据库空间已满，以只读方式打开", Toast.LENGTH_LONG).show();
			database = openHelper.getReadableDatabase();
		}
	}
	
	/**清空表并重置自增序号**/
	public void clearTable(String tableName){
		// Deletes every row, then sets the table's AUTOINCREMENT counter in sqlite_sequence back
		// to 0 so the next inserted row gets id 1.
		this.database.delete(tableName, null, null);
		String sql = "update sqlite_sequence set seq=0 where name=?";
		this.database.execSQL(sql, new Object[]{tableName});
	}
	
	/**关闭数据库**/
	public void close(){
		// The helper is closed first, then the handle kept in database.
		openHelper.close();
		database.close();
	}
	
	/**最近搜索-公交**/
	public void saveRecentLine(String lineName,String mId,boolean isUp){
		// The JSON string is both the stored value and the key for duplicate checks: saving the
		// same name, id and direction again matches exactly, while any field that differs makes a
		// separate entry.
		JSONObject json = new JSONObject();
		try {
			json.put("lineName", lineName);
			json.put("mId", mId);
			json.put("isUp", isUp);
			String _name = json.toString();
			ArrayList<String> lines = getRecentLines();			
			boolean flag=true;
			for(int i=0;i<lines.size();i++){
				if(lines.get(i).equals(_name)){
					flag=false;
					break;
				}
			}
			
			// New entry: when the table already holds exactly 10 rows, deleteFirstRow removes one
			// before the insert, so the count stays at 10 (10 → 9 → insert → 10); with fewer rows
			// the insert just grows the table.
			if(flag){
				Cursor cursor = database.query("recordline", null, null, null, null, null, null);
				int nameCount = cursor.getCount();
				if(nameCount == 10){
					this.deleteFirstRow("recordline");
				}		
				cursor.close();
				insertText("recordline","name",_name);				
			}else{
				// Existing entry: deleting and reinserting gives it a new, higher AUTOINCREMENT
				// id, so it moves to the most recent position instead of being stored twice.
				database.delete("recordline", "name=?", new String[]{_name});
				insertText("recordline","name",_name);	
			}
			// Set after either branch so HistoryView can tell the line list has changed.
			HistoryView.linesDirty = true;			
		} catch (JSONException e) {
			// Only building the JSON can raise this, so no row has been written yet when the error
			// is logged.
			AppLogger.getInstance().error(e.toString());
		}
	}
	
	/**
	 * Each row is added at index 0, which reverses the order the unordered query returns them in.
	 * Returns null instead of a list if the query or the column lookup throws.
	 */
	public ArrayList getRecentLines(){
		ArrayList list = new ArrayList();		
		try {
			Cursor cursor = database.query("recordline", null, null, null, null, null, null);
			while(cursor.moveToNext()){
				list.add(0, cursor.getString(cursor.getColumnIndex("name")));
			}
			cursor.close();
		} catch (Exception e) {
			list = null;
		}
		return list;
	}
	
	/**
	 * Clears the rows and resets the id counter through clearTable, then flags the line list.
	 */
	public void clearRecentLines(){
		clearTable("recordline");
		HistoryView.linesDirty = true;
	}
	
	/**
	 * Removes only rows whose stored JSON string equals the argument exactly.
	 */
	public void removeRecentLine(String lineName){
		database.delete("recordline", "name=?", new String[]{lineName});
		HistoryView.linesDirty = true;
	}
	
	/**最近搜索-站点**/
	public void saveRecentStation(String stationName,double sLon,double sLat,String sid){
		// Same cycle as saveRecentLine; the coordinates are stored as JSON numbers inside the key
		// string.
		JSONObject json = new JSONObject();
		try {
			json.put("stationName", stationName);
			json.put("sLon", sLon);
			json.put("sLat", sLat);
			json.put("sid", sid);
			String _name = json.toString();
			ArrayList<String> stations = getRecentStations();			
			boolean flag=true;
			// A null list, which getRecentStations returns on a failed read, counts as no match,
			// so the entry is inserted as new.
			if(stations != null){
				for(int i=0;i<stations.size();i++){
					if(stations.get(i).equals(_name)){
						flag=false;
						break;
					}
				}
			}
			
			if(flag){
				Cursor cursor = database.query("recordstation", null, null, null, null, null, null);
				int nameCount = cursor.getCount();
				if(nameCount == 10){
					this.deleteFirstRow("recordstation");
				}		
				cursor.close();
				insertText("recordstation","name",_name);				
			}else{
				database.delete("recordstation", "name=?", new String[]{_name});
				insertText("recordstation","name",_name);	
			}
			HistoryView.stationsDirty = true;
		}catch (JSONException e){
			AppLogger.getInstance().error(e.toString());
		}
	}
	
	/**
	 * Same reversed read as getRecentLines, over the station table.
	 */
	public ArrayList getRecentStations(){
		ArrayList list = new ArrayList();		
		try {
			Cursor cursor = database.query("recordstation", null, null, null, null, null, null);
			while(cursor.moveToNext()){
				list.add(0, cursor.getString(cursor.getColumnIndex("name")));
			}
			cursor.close();
		} catch (Exception e) {
			list = null;
		}
		return list;
	}
	
	public void clearRecentStations(){
		clearTable("recordstation");
		HistoryView.stationsDirty = true;
	}
	
	public void removeRecentStation(String name){
		database.delete("recordstation", "name=?", new String[]{name});
		HistoryView.stationsDirty = true;
	}

    /**
     * Same save cycle with a single field, the road name under key "name".
     */
    public void saveNearbyRoad(String roadName){
        JSONObject json = new JSONObject();
        try {
            json.put("name", roadName);
            String _name = json.toString();
            ArrayList<String> stations = getNearbyRoads();
            boolean flag=true;
            for(int i=0;i<stations.size();i++){
                if(stations.get(i).equals(_name)){
                    flag=false;
                    break;
                }
            }

            if(flag){
                Cursor cursor = database.query("recordnearbyroad", null, null, null, null, null, null);
                int nameCount = cursor.getCount();
                if(nameCount == 10){
                    this.deleteFirstRow("recordnearbyroad");
                }
                cursor.close();
                insertText("recordnearbyroad","name",_name);
            }else{
                database.delete("recordnearbyroad", "name=?", new String[]{_name});
                insertText("recordnearbyroad","name",_name);
            }
            HistoryView.roadsDirty = true;
        }catch (JSONException e){
            AppLogger.getInstance().error(e.toString());
        }
    }

    /**
     * Reversed read of the road table; null on failure.
     */
    public ArrayList getNearbyRoads(){
        ArrayList list = new ArrayList();
        try {
            Cursor cursor = database.query("recordnearbyroad", null, null, null, null, null, null);
            while(cursor.moveToNext()){
                list.add(0, cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    public void clearNearbyRoads(){
        clearTable("recordnearbyroad");
        HistoryView.roadsDirty = true;
    }

    public void removeNearbyRoad(String roadName){
        database.delete("recordnearbyroad", "name=?", new String[]{roadName});
        HistoryView.roadsDirty = true;
    }

    /**
     * Start and end go into one key, so saving the same trip with start and end swapped gives a
     * different string and a new entry.
     */
    public void saveTransfer(String startName, double startLon, double startLat, String endName, double endLon, double endLat){
        JSONObject json = new JSONObject();
        try {
            json.put("startName", startName);
            json.put("startLon", startLon);
            json.put("startLat", startLat);
            json.put("endName", endName);
            json.put("endLon", endLon);
            json.put("endLat", endLat);
            String _name = json.toString();
            ArrayList<String> stations = getTransfers();
            boolean flag=true;
            for(int i=0;i<stations.size();i++){
                if(stations.get(i).equals(_name)){
                    flag=false;
                    break;
                }
            }

            if(flag){
                Cursor cursor = database.query("recordtransfer", null, null, null, null, null, null);
                int nameCount = cursor.getCount();
                if(nameCount == 10){
                    this.deleteFirstRow("recordtransfer");
                }
                cursor.close();
                insertText("recordtransfer", "name", _name);
            }else{
                database.delete("recordtransfer", "name=?", new String[]{_name});
                insertText("recordtransfer","name",_name);
            }
            HistoryView.transfersDirty = true;
        }catch (JSONException e){
            AppLogger.getInstance().error(e.toString());
        }
    }

    /**
     * Reversed read of the transfer table; null on failure.
     */
    public ArrayList getTransfers(){
        ArrayList list = new ArrayList();
        try {
            Cursor cursor = database.query("recordtransfer", null, null, null, null, null, null);
            while(cursor.moveToNext()){
                list.add(0, cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    public void removeTransfer(String name){
        database.delete("recordtransfer", "name=?", new String[]{name});
        HistoryView.transfersDirty = true;
    }

    public void clearTransfers(){
        clearTable("recordtransfer");
        HistoryView.transfersDirty = true;
    }

    /**
     * distance and count are part of the key string, so a park saved again with a changed count
     * becomes a new entry instead of refreshing the old one.
     */
    public void savePark(String name, double longitude, double latitude, String distance, String count){
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("longitude", longitude);
            json.put("latitude", latitude);
            json.put("distance", distance);
            json.put("count", count);
            String _name = json.toString();
            ArrayList<String> stations = getParks();
            boolean flag=true;
            for(int i=0;i<stations.size();i++){
                if(stations.get(i).equals(_name)){
                    flag=false;
                    break;
                }
            }

            if(flag){
                Cursor cursor = database.query("recordpark", null, null, null, null, null, null);
                int nameCount = cursor.getCount();
                if(nameCount == 10){
                    this.deleteFirstRow("recordpark");
                }
                cursor.close();
                insertText("recordpark","name",_name);
            }else{
                database.delete("recordpark", "name=?", new String[]{_name});
                insertText("recordpark","name",_name);
            }
            HistoryView.parksDirty = true;
        }catch (JSONException e){
            AppLogger.getInstance().error(e.toString());
        }
    }

    /**
     * Reversed read of the park table; null on failure.
     */
    public ArrayList getParks(){
        ArrayList list = new ArrayList();
        try {
            Cursor cursor = database.query("recordpark", null, null, null, null, null, null);
            while(cursor.moveToNext()){
                list.add(0, cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    public void removePark(String name){
        database.delete("recordpark", "name=?", new String[]{name});
        HistoryView.parksDirty = true;
    }

    public void clearParks(){
        clearTable("recordpark");
        HistoryView.parksDirty = true;
    }

    /**
     * Keys are the capitalized "Name" and "Id", and readers of these strings must use the same
     * spelling.
     */
    public void saveSubway(String name, int Id){
        JSONObject json = new JSONObject();
        try {
            json.put("Name", name);
            json.put("Id", Id);
            String _name = json.toString();
            ArrayList<String> stations = getSubways();
            boolean flag=true;
            for(int i=0;i<stations.size();i++){
                if(stations.get(i).equals(_name)){
                    flag=false;
                    break;
                }
            }

            if(flag){
                Cursor cursor = database.query("recordsubway", null, null, null, null, null, null);
                int nameCount = cursor.getCount();
                if(nameCount == 10){
                    this.deleteFirstRow("recordsubway");
                }
                cursor.close();
                insertText("recordsubway","name",_name);
            }else{
                database.delete("recordsubway", "name=?", new String[]{_name});
                insertText("recordsubway","name",_name);
            }
            HistoryView.subwaysDirty = true;
        }catch (JSONException e){
            AppLogger.getInstance().error(e.toString());
        }
    }

    /**
     * Reversed read of the subway table; null on failure.
     */
    public ArrayList getSubways(){
        ArrayList list = new ArrayList();
        try {
            Cursor cursor = database.query("recordsubway", null, null, null, null, null, null);
            while(cursor.moveToNext()){
                list.add(0, cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    public void removeSubway(String name){
        database.delete("recordsubway", "name=?", new String[]{name});
        HistoryView.subwaysDirty = true;
    }

    public void clearSubways(){
        clearTable("recordsubway");
        HistoryView.subwaysDirty = true;
    }

    /**
     * Reversed read of the bike table; null on failure.
     */
    public ArrayList getBikes(){
        ArrayList list = new ArrayList();
        try {
            Cursor cursor = database.query("recordbike", null, null, null, null, null, null);
            while(cursor.moveToNext()){
                list.add(0, cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * Count is part of the key string, so the same station saved with a different count yields a
     * separate entry.
     */
    public void saveBike(String name,String count,double stationLat,double staionLon){
        JSONObject json = new JSONObject();
        try {
            json.put("Name", name);
            json.put("Count", count);
            json.put("StationLat", stationLat);
            json.put("StationLon", staionLon);
            String _name = json.toString();
            ArrayList<String> stations = getBikes();
            // Logs how many bike entries are stored before the duplicate check, under the tag
            // "CSN".
            Log.i("CSN", "list" + stations.size());
            boolean flag=true;
            for(int i=0;i<stations.size();i++){
                if(stations.get(i).equals(_name)){
                    flag=false;
                    break;
                }
            }

            if(flag){
                Cursor cursor = database.query("recordbike", null, null, null, null, null, null);
                int nameCount = cursor.getCount();
                if(nameCount == 10){
                    this.deleteFirstRow("recordbike");
                }
                cursor.close();
                insertText("recordbike","name", _name);
            }else{
                database.delete("recordbike", "name=?", new String[]{_name});
                insertText("recordbike","name", _name);
            }
            HistoryView.bikesDirty = true;
        }catch (JSONException e){
            AppLogger.getInstance().error(e.toString());
        }
    }

    public void removeBike(String name){
        database.delete("recordbike", "name=?", new String[]{name});
        HistoryView.bikesDirty = true;
    }

    public void clearBikes(){
        clearTable("recordbike");
        HistoryView.bikesDirty = true;
    }

    /**设置回家地址经度**/
	public void setHomeLon(double lon){
		// Longitude and latitude are written by separate upserts: on an empty table the first call
		// inserts a row with only that column set, and the second call updates the row with id 1.
		this.upsertDouble("gohome","lon",lon);
	}
	
	/**设置回家地址纬度**/
	public void setHomeLat(double lat){
		this.upsertDouble("gohome","lat",lat);
	}
	
	/**获取回家地址经度**/
	public double getHomeLon(){
		// Yields 0 when no home row is stored or the read fails.
		return this.queryDouble("gohome","lon");
	}
	
	/**获取回家地址纬度**/
	public double getHomeLat(){
		return this.queryDouble("gohome","lat");
	}
	
	/**设置回公司地址经度**/
	public void setCompanyLon(double lon){
		// Same two-step upsert as the home setters, on the gocompany table.
		this.upsertDouble("gocompany","lon",lon);
	}
	
	/**设置回公司地址纬度**/
	public void setCompanyLat(double lat){
		this.upsertDouble("gocompany","lat",lat);
	}
	
	/**获取回公司地址经度**/
	public double getCompanyLon(){
		// Yields 0 when no company row is stored or the read fails.
		return this.queryDouble("gocompany","lon");
	}
	
	/**获取回公司地址纬度**/
	public double getCompanyLat(){
		return this.queryDouble("gocompany","lat");
	}	
	
	//插入字符串
		public void insertText(String tableName,String key,String value){
			ContentValues values = new ContentValues();
			values.put(key,value);
			// The column name doubles as the null-column hack, which insert only uses when values
			// is empty, and here values always holds that column.
			database.insert(tableName, key, values);
		}
		
		//删除第一行
		public void deleteFirstRow(String tableName){
			// Takes the id of the first row the unordered query returns and deletes that row, so
			// what counts as "first" depends on the read order in queryString.
			String id = queryString(tableName,"id");
			database.delete(tableName,"id=?",new String[]{id});
		}
		
		//查询字符串
		public String queryString(String tableName,String key){
			// Returns the named column of the first row, or "" when the table is empty or the
			// query or column lookup throws; exceptions are only printed.
			String value = "";
			try{
				Cursor cursor = database.query(tableName, null, null, null, null, null, null);
				if(cursor.moveToNext()){
					value = cursor.getString(cursor.getColumnIndex(key));
				}
				cursor.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			return value;
		}
		
		//查询double数据
		public double queryDouble(String tableName,String key){
			// Returns the named column of the first row as a double, or 0 when the table is empty
			// or the read throws.
			double value = 0;
			try{
				Cursor cursor = database.query(tableName, null, null, null, null, null, null);
				if(cursor.moveToNext()){
					value = cursor.getDouble(cursor.getColumnIndex(key));
				}
				cursor.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			return value;
		}
		
		//更改或插入字符
		public void upsertText(String tableName,String key,String value){
			// Treats the table as holding one row: if any row exists, the row with id 1 gets the
			// new value; otherwise a new row holding just this column is inserted. Exceptions are
			// printed and swallowed.
			try{
				Cursor cursor = database.query(tableName, null, null, null, null, null, null);
				ContentValues values = new ContentValues();
				values.put(key,value);
				if(cursor.moveToNext()){
					int _id = 1;
					database.update(tableName, values, "id=?", new String[]{_id+""});
				}else{
					database.insert(tableName, key, values);
				}
				cursor.close();
			}catch(Exception e){
				e.printStackTrace();
			}	
		}
		
		//更改或插入double数据
		public void upsertDouble(String tableName,String key,double value){
			// Same single-row update-or-insert as upsertText, storing a double; the home and
			// company coordinate setters use this method.
			try{
				Cursor cursor = database.query(tableName, null, null, null, null, null, null);
				ContentValues values = new ContentValues();
				values.put(key,value);
				if(cursor.moveToNext()){
					int _id = 1;
					database.update(tableName, values, "id=?", new String[]{_id+""});
				}else{
					database.insert(tableName, key, values);
				}
				cursor.close();
			}catch(Exception e){
				e.printStackTrace();
			}			
		}
}
