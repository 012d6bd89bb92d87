/*
 * Searches places in the configured city that match the "start" extra and lists them so the user
 * can pick a start point. The destination comes from the intent, either as a name in "end" or,
 * when that is missing or empty, as a place name plus coordinates. shouldLoad starts the
 * asynchronous search, and onLoadStart builds the list when the loader's last message is 0.
 * StartAddressItemClickListener handles the chosen row.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKSearch;

import java.util.ArrayList;
import java.util.HashMap;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.model.PoiData;
import galvotia.yl.traffic.busmap.util.AppConfig;

/**
 * 创建查询结果界面
 * 
 *需带有搜索的名字
 * 
 */
public class BusSelectStart extends TitleActivity {
    //查询界面
    private TextView relatedText;
    private ListView listView;
    
    //起点信息
    String startName;
    
    //查询条件
    String endName, endPlaceName;
    /**
     * Filled only when no end name is given; otherwise they keep their default of 0.
     */
    double endLon, endLat;
           
    //搜索引擎
    private MKSearch search = null;
    
    //地点查询结果
    PoiData searchResult = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_point);
        setTitleText("选择起点", false);
        
        loader = new QueryHandler(this);
        
        Intent intent = getIntent();
        this.startName = intent.getStringExtra("start");
        
        this.endName = intent.getStringExtra("end");
        //未给出终点时，读取终点名称和坐标
        if(this.endName == null || this.endName.equals("")){
            this.endPlaceName = intent.getStringExtra("endName");
            this.endLon = intent.getDoubleExtra("endLon", -1);
            this.endLat = intent.getDoubleExtra("endLat", -1);
        }
        
        relatedText = (TextView)findViewById(R.id.line_text);
        relatedText.setText("  与 " + this.startName + " 相关");
        
        showCancelableProgress("查询地址");
        startLoading();
    }
   
    @Override
    public boolean shouldLoad() {
        //重置查询结果
        this.searchResult = null;
        //创建searcher，并发出查询
        MyApplication app = (MyApplication) this.getApplication();
        // Uses app.mapManager as it is, without the null check BusSelectHomeAddress makes, so the
        // manager must already exist here.
        this.search = new MKSearch();
        search.init(app.mapManager, new PoiSearchListener2(this));
        search.poiSearchInCity(AppConfig.cityName, this.startName);
        
        return true;
    }

    @Override
    protected void onDestroy() {
        if (searchResult != null) {
            searchResult.release();
            searchResult = null;
        }
        search = null; 
        super.onDestroy();
    }
       
    @Override
    protected void onPause() {
        super.onPause();
    }

    public void shareWechat(){
        //查询结果
        listView = (ListView)findViewById(R.id.list);
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> item;
        // Needs searchResult to be set; names, types and addresses are parallel lists indexed by
        // i.
        for(int i = 0; i < searchResult.count; i++){
            item = new HashMap<String, Object>();
            item.put("textName", searchResult.names.get(i));
            int type = searchResult.types.get(i);
            // Type 0 rows show the text as an address, and any other type shows it as the lines
            // passing through; e.g. type 0 with "X" gives "地址:X".
            if(type == 0){
                item.put("textInfo", "地址:" + (String)searchResult.addresses.get(i));
            }else{
                item.put("textInfo", "途径线路:" + (String)searchResult.addresses.get(i));
            }
            
            data.add(item);
        }
                
        // textInfo is bound to the textLineName view of the station-list row layout.
        StripedSimpleAdapter adapter = new StripedSimpleAdapter(this, data,
                R.layout.bus_search_stations_list, new String[] { "textName", "textInfo" },
                new int[] { R.id.textName, R.id.textLineName });
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new StartAddressItemClickListener(this));
    }
    
    @Override
    public void onLoadStart(){
        // The list is built only when the last message was 0; other values show no list.
        if(loader.lastWhat == 0){
            shareWechat();
        }
    }
}
