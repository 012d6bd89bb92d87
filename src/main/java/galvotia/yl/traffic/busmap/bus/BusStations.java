/*
 * Looks up bus stations matching the "searchName" extra through an HTTP query and lists each
 * station with the lines that stop there. shouldLoad fetches and parses the JSON and reports
 * through loader messages: -1 when the request returns null, 1 when no station matches, 2 on a
 * parse error and 0 on success. onLoadStart builds the list only after message 0, which is sent
 * once every station is parsed. onDestroy releases the result.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.model.StationResult;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.HttpUtil;

/**
 * 车站查询
 * 
 *需带有搜索的名字
 */
public class BusStations extends TitleActivity {
    //查询界面
    private TextView relatedText;
    private ListView listView;
    //查询条件
    private String searchName;
    //站点查询结果
    StationResult stationResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_point);
        setTitleText("选择站点", false);
        
        loader = new QueryHandler(this);
        
        Intent intent = getIntent();
        this.searchName = intent.getStringExtra("searchName");
        
        relatedText = (TextView)findViewById(R.id.line_text);
        relatedText.setText("  与 " + this.searchName + " 相关");
        
        showCancelableProgress("查询站点");
        startLoading();
    }

    public void shareWechat(){
        //查询结果
        listView = (ListView)findViewById(R.id.list);
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> item;
        // Shows the alias as the station name and the joined line names as the info; index i is
        // the same station in every list.
        for(int i = 0; i < this.stationResult.count; i++){
            item = new HashMap<String, Object>();
            item.put("textName", this.stationResult.aliases.get(i));
            item.put("textInfo", this.stationResult.lineNames.get(i));
            data.add(item);
        }

        StripedSimpleAdapter adapter = new StripedSimpleAdapter(this, data,
                R.layout.bus_search_stations_list,
                new String[] { "textName", "textInfo" },
                new int[] { R.id.textName, R.id.textLineName });
        this.listView.setAdapter(adapter);
        
        this.listView.setOnItemClickListener(new BusStationsItemClickListener(this));
    }
    
    @Override
    public boolean shouldLoad() {
        boolean succ = true;
        JSONArray stationsData = null; 
        
        //友盟事件统计
        MobclickAgent.onEvent(this, "getBusStationInfo", "direct");
        
        // The station name is URL-encoded into the query string; a null return is reported with
        // message -1 and makes this method return false.
        String stationString = HttpUtil.httpGetWithQuery("bus/station/", "QueryBusStation", "name=" + AppUtils.urlEncode(this.searchName));
        if (stationString == null) {
            loader.sendEmptyMessage(-1);
            succ = false;
        } else {
            try {
                AppLogger.getInstance().log(stationString);
                JSONObject jsonObject=new JSONObject(stationString);
                //获取站点列表及条数
                stationsData = jsonObject.getJSONArray("StationList");
                int stationCount = stationsData.length();
                AppLogger.getInstance().log("number:" + stationCount); 
                // No match is reported with message 1, and the method returns before a result
                // object is built, so stationResult keeps whatever it held.
                if(stationCount == 0){
                    loader.sendEmptyMessage(1);
                    succ = false;
                    return succ;
                }
                
                // Fresh lists are created so a new load never appends to an earlier result.
                stationResult = new StationResult();
                stationResult.ids = new ArrayList<Integer>();
                stationResult.names = new ArrayList<String>();
                stationResult.aliases = new ArrayList<String>();
                stationResult.longitudes = new ArrayList<Double>();
                stationResult.latitudes = new ArrayList<Double>();
                stationResult.lineNames = new ArrayList<String>();
                stationResult.query = this.searchName;
                // count is the number of stations and bounds the row loop in shareWechat.
                stationResult.count = stationCount;
                
                for(int i = 0; i < stationCount; i++){
                    JSONObject stationJson = stationsData.getJSONObject(i);
                    
                    stationResult.ids.add(stationJson.getInt("Id"));
                    stationResult.names.add(stationJson.getString("Name"));
                    // Rename is stored as the alias, which is what the list shows as the station
                    // name.
                    stationResult.aliases.add(stationJson.getString("Rename"));
                    stationResult.longitudes.add(stationJson.getDouble("Longitude"));
                    stationResult.latitudes.add(stationJson.getDouble("Latitude"));
                    //解析线路列表
                    JSONArray lineArray = stationJson.getJSONArray("List");
                    int lineCount = lineArray.length();
                    String relatedLineName = "";
                    // Joins line names with a full-width comma, e.g. lines "1" and "2" give "1，2";
                    // a station with no lines gets an empty string.
                    for(int j = 0; j < lineCount; j++){
                        String lineName = lineArray.getJSONObject(j).getString("Name");
                        String spliter = "";
                        if(j != 0){
                            spliter = "，";
                        }
                        relatedLineName = relatedLineName + spliter + lineName;
                    }
                    stationResult.lineNames.add(relatedLineName);
                }
                
            } catch (Exception e) {
                // Any missing key or wrong value type throws and is reported as message 2;
                // stationResult may already hold the stations parsed before the failure.
                loader.sendEmptyMessage(2);
                succ = false;
                return succ;
            }
            
            // Success is signalled only after every station has been parsed, so onLoadStart sees
            // the full result.
            loader.sendEmptyMessage(0);
        }
        
        return succ;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Releases the result only if one was built; the request failing before parsing or finding
        // no stations leaves it as it was.
        if (this.stationResult != null) {
            this.stationResult.release();
            this.stationResult = null;
        }
    }

    @Override
    public void onLoadStart(){
        if(loader.lastWhat == 0){
            shareWechat();
        }
    }
}
