/*
 * Runs a place search in the configured city for the "name" extra and shows the matches as a
 * striped list of names and addresses. onCreate shows a cancelable progress dialog and calls
 * startLoading. shouldLoad starts the asynchronous search, and once the loader's last message is
 * 0, onLoadStart builds the list from searchResult. Item clicks go to
 * HomeAddressItemClickListener, and onDestroy releases the result.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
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
 */
public class BusSelectHomeAddress extends TitleActivity {
    //查询界面
    private TextView relatedText;
    private ListView listView;
    String info;
    //查询条件
    private String name;
           
    //搜索引擎
    private MKSearch search = null;
    
    //地点查询结果
    PoiData searchResult = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.select_point);
        setTitleText("选择地址", true);
        
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        info = intent.getStringExtra("info");
        
        loader = new QueryHandler(this);
        
        relatedText = (TextView)findViewById(R.id.line_text);
        relatedText.setText("与 " + this.name + " 相关");
        
        showCancelableProgress("查询地址");
        startLoading();
    }

    @Override
    public boolean shouldLoad() {
        //重置查询结果
        searchResult = null;
        //创建searcher，并发出查询
        MyApplication app = (MyApplication) this.getApplication();
        // Creates and initialises the shared map manager when the application has none yet, since
        // MKSearch.init below needs it.
        if (app.mapManager == null) {
            app.mapManager = new BMapManager(this);
            app.mapManager.init(new MyApplication.MapGeneralListener());
        }
        search = new MKSearch();
        search.init(app.mapManager, new PoiSearchListener(this));
        // The search completes later through PoiSearchListener; this method returns true without
        // waiting for it.
        search.poiSearchInCity(AppConfig.cityName, this.name);
        return true;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        // Releases the result only when one exists; it is null until a search has produced one.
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
        listView = (ListView) findViewById(R.id.list);
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> item;
        // Needs searchResult to be set with count entries; names and addresses are parallel lists,
        // so index i gives one row's name and address.
        for(int i = 0; i < searchResult.count; i++){
            item = new HashMap<String, Object>();
            item.put("textName", searchResult.names.get(i));
            item.put("textAddress", searchResult.addresses.get(i));
            data.add(item);
        }

        // The keys textName and textAddress map in order onto the two TextViews of each
        // select_point_list row.
        StripedSimpleAdapter adapter = new StripedSimpleAdapter(this, data,
                R.layout.select_point_list,
                new String[] { "textName", "textAddress" },
                new int[] { R.id.textName, R.id.textAddress });
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new HomeAddressItemClickListener(this));
    }
    
    @Override
    public void onLoadStart(){
        // The list is built only when the last message was 0; any other value leaves the screen
        // without a list.
        if(loader.lastWhat == 0){
            shareWechat();
        }
    }
}
