/*
 * Reloads the history list on whichever pager page has just come to rest, pulling that page's
 * records from BusMapDatabase and turning each stored JSON string into one row. Pages 0 to 6 map
 * to recent lines, recent stations, transfers, subways, bikes, parks and nearby roads. Each case
 * writes the fetched strings back into the matching owner field, and the item and long-click
 * listeners later index that field by row position. The per-page dirty flags are static on
 * HistoryView, so every HistoryView instance shares them. Nothing happens during a drag or on
 * selection; all work waits for the idle state.
 */
package galvotia.yl.traffic.busmap.history;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.adapter.StripedSimpleAdapter;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.util.AppLogger;

class PageChangeListener implements ViewPager.OnPageChangeListener {

	final HistoryView owner;
	
	PageChangeListener(HistoryView historyView) {
		owner = historyView;
	}

	@Override
	public void onPageScrollStateChanged(int index) {

		// The argument is a scroll state rather than a page index, so this logs values such as
		// SCROLL_STATE_IDLE, not page numbers.
		AppLogger.getInstance().log("page" + index);

		// 仅在滑动结束时更新当前页的内容
		if (index == ViewPager.SCROLL_STATE_IDLE) {

			// Each case from 0 to 6 follows the same steps: open the database, fetch the page's
			// strings, build rows, attach an adapter, close the database, then clear the flag.
			switch (owner.pager.getCurrentItem()) {
			case 0:
				//公交路线
				HistoryView.linesDirty = true;
				// The flag is set on the line above, so this test always passes and the page
				// reloads every time the pager settles on it.
				if (HistoryView.linesDirty)
				{
					// A fresh connection is opened for each reload and is closed after either
					// branch.
					BusMapDatabase database=new BusMapDatabase(owner.context3);
					owner.lines=database.getRecentLines();
					// With no records the adapter is removed, which leaves the list empty instead
					// of showing rows from an earlier load.
					if(owner.lines==null||owner.lines.size()==0)
					{
						owner.linesList.setAdapter(null);
					}
					else
					{
						// Each row is a one-entry map whose textInfo value is the text that is
						// shown.
						List<Map<String,Object>> mData=new ArrayList<Map<String,Object>>();
							for(int i=0;i<owner.lines.size();i++)
							{
						        try{
									// An entry that does not parse or lacks lineName is logged and
									// skipped, so mData can be shorter than owner.lines.
									JSONObject obj = new JSONObject(owner.lines.get(i));
									String lineName=obj.getString("lineName");
									Map<String,Object> item=new HashMap<String,Object>();
									item.put("textInfo", lineName);
									mData.add(item);
						        }
						        catch (JSONException e) {
									AppLogger.getInstance().log(e.toString());
								}
							}
							// The from and to arrays bind each map's textInfo value to the
							// textInfo view inside a bus_query_list row.
							owner.linesAdapter = new StripedSimpleAdapter(owner.context3, mData, R.layout.bus_query_list,
									new String[] {"textInfo"}, new int[] {R.id.textInfo});
							owner.linesList.setAdapter(owner.linesAdapter);
						}
					database.close();
					HistoryView.linesDirty=false;
				}
				break;

			case 1:
				//公交站点
				HistoryView.stationsDirty = true;
				if (HistoryView.stationsDirty)
				{
					BusMapDatabase database=new BusMapDatabase(owner.context3);
					// owner.stations receives the raw strings, and StationItemClickListener and
					// StationLongClickListener index them by position.
					owner.stations=database.getRecentStations();
					if(owner.stations==null||owner.stations.size()==0)
					{
						owner.stationsList.setAdapter(null);
					}
					else
					{
						List<Map<String,Object>> mData=new ArrayList<Map<String,Object>>();
							for(int i=0;i<owner.stations.size();i++)
							{
								try{
									JSONObject obj = new JSONObject(owner.stations.get(i));
									String stationName=obj.getString("stationName");
									Map<String,Object> item=new HashMap<String,Object>();
									item.put("textInfo", stationName);
									mData.add(item);
								}
								catch (JSONException e) {
									AppLogger.getInstance().log(e.toString());
								}
							owner.stationsAdapter = new StripedSimpleAdapter(owner.context3, mData, R.layout.bus_query_list,
									new String[] {"textInfo"}, new int[] {R.id.textInfo});
							owner.stationsList.setAdapter(owner.stationsAdapter);
							}
					}
					database.close();
					HistoryView.stationsDirty=false;
				}
				break;
				case 2:
					//公交换乘
					HistoryView.transfersDirty = true;
					if (HistoryView.transfersDirty)
					{
						BusMapDatabase database=new BusMapDatabase(owner.context3);
						// owner.transfers keeps the raw JSON strings, and
						// TransferItemClickListener later reads the coordinates from those same
						// strings by row position.
						owner.transfers=database.getTransfers();
						if(owner.transfers==null||owner.transfers.size()==0)
						{
							owner.transfersList.setAdapter(null);
						}
						else
						{
							List<Map<String,Object>> mData=new ArrayList<Map<String,Object>>();
								for(int i=0;i<owner.transfers.size();i++)
								{
									try{
										JSONObject obj = new JSONObject(owner.transfers.get(i));
										String startName=obj.getString("startName");
										String endName=obj.getString("endName");
										Map<String,Object> item=new HashMap<String,Object>();
										// Each row joins both endpoints, so a record with
										// startName "A" and endName "B" shows as A->B.
										item.put("textInfo", startName+"->"+endName);
										mData.add(item);
									}
									catch (JSONException e) {
										AppLogger.getInstance().log(e.toString());
									}
								}
								owner.transfersAdapter = new StripedSimpleAdapter(owner.context3, mData, R.layout.bus_query_list,
										new String[] {"textInfo"}, new int[] {R.id.textInfo});
								owner.transfersList.setAdapter(owner.transfersAdapter);
						}
						database.close();
						HistoryView.transfersDirty=false;
					}
					break;
			case 3:
				HistoryView.subwaysDirty = true;
				if (HistoryView.subwaysDirty)
				{
					BusMapDatabase database=new BusMapDatabase(owner.context3);
					// Subway records are kept in owner.subways and labelled by their Name key.
					owner.subways=database.getSubways();
					if(owner.subways==null||owner.subways.size()==0)
					{
						owner.subwaysList.setAdapter(null);
					}
					else
					{
						List<Map<String,Object>> mData=new ArrayList<Map<String,Object>>();
							for(int i=0;i<owner.subways.size();i++)
							{
								try{
									JSONObject obj = new JSONObject(owner.subways.get(i));
									String name=obj.getString("Name");
									Map<String,Object> item=new HashMap<String,Object>();
									item.put("textInfo", name);
									mData.add(item);
								}
								catch (JSONException e) {
									AppLogger.getInstance().log(e.toString());
								}
							}
							owner.subwaysAdapter = new StripedSimpleAdapter(owner.context3, mData, R.layout.bus_query_list,
									new String[] {"textInfo"}, new int[] {R.id.textInfo});
							owner.subwaysList.setAdapter(owner.subwaysAdapter);
					}
					database.close();
					HistoryView.subwaysDirty=false;
				}
				break;
				case 4:
					//自行车
					HistoryView.bikesDirty = true;
					if (HistoryView.bikesDirty)
					{
						BusMapDatabase database=new BusMapDatabase(owner.context3);
						// owner.bikes is what BikeItemClickListener parses on a tap, so it holds
						// the unfiltered strings.
						owner.bikes=database.getBikes();
						if(owner.bikes==null||owner.bikes.size()==0)
						{
							owner.bikesList.setAdapter(null);
						}
						else
						{
							List<Map<String,Object>> mData=new ArrayList<Map<String,Object>>();
								for(int i=0;i<owner.bikes.size();i++)
								{
									try{
										JSONObject obj = new JSONObject(owner.bikes.get(i));
										String name=obj.getString("Name");
										String count=obj.getString("Count");
										Map<String,Object> item=new HashMap<String,Object>();
										// Name and Count are joined with no separator: Name "Park
										// Gate" and Count "12" give the row text Park Gate12.
										item.put("textInfo", name+count);
										mData.add(item);
									}
									catch (JSONException e) {
										AppLogger.getInstance().log(e.toString());
									}
								}
								owner.bikesAdapter = new StripedSimpleAdapter(owner.context3, mData, R.layout.bus_query_list,
										new String[] {"textInfo"}, new int[] {R.id.textInfo});
								owner.bikesList.setAdapter(owner.bikesAdapter);
						}
						database.close();
						HistoryView.bikesDirty=false;
					}
					break;
					case 5:
						//停车场
						HistoryView.parksDirty = true;
						if (HistoryView.parksDirty)
						{
							BusMapDatabase database=new BusMapDatabase(owner.context3);
							// Park records use a lowercase name key, unlike the capitalised Name
							// of subways and bikes; getString throws on the wrong case, so that
							// entry would be skipped.
							owner.parks=database.getParks();
							if(owner.parks==null||owner.parks.size()==0)
							{
								owner.parksList.setAdapter(null);
							}
							else
							{
								List<Map<String,Object>> mData=new ArrayList<Map<String,Object>>();
									for(int i=0;i<owner.parks.size();i++)
									{
										try{
											JSONObject obj = new JSONObject(owner.parks.get(i));
											String name=obj.getString("name");
											Map<String,Object> item=new HashMap<String,Object>();
											item.put("textInfo", name);
											mData.add(item);
										}
										catch (JSONException e) {
											AppLogger.getInstance().log(e.toString());
										}
									}
									owner.parksAdapter = new StripedSimpleAdapter(owner.context3, mData, R.layout.bus_query_list,
											new String[] {"textInfo"}, new int[] {R.id.textInfo});
									owner.parksList.setAdapter(owner.parksAdapter);
							}
							database.close();
							HistoryView.parksDirty=false;
						}
						break;
			case 6:
				HistoryView.roadsDirty = true;
				if (HistoryView.roadsDirty)
				{
					BusMapDatabase database=new BusMapDatabase(owner.context3);
					// Page 6 lists the nearby-road records from getNearbyRoads, labelled by their
					// name key.
					owner.roads=database.getNearbyRoads();
					if(owner.roads==null||owner.roads.size()==0)
					{
						owner.roadsList.setAdapter(null);
					}
					else
					{
						List<Map<String,Object>> mData=new ArrayList<Map<String,Object>>();
							for(int i=0;i<owner.roads.size();i++)
							{
								try{
									JSONObject obj = new JSONObject(owner.roads.get(i));
									String name=obj.getString("name");
									Map<String,Object> item=new HashMap<String,Object>();
									item.put("textInfo", name);
									mData.add(item);
								}
								catch (JSONException e) {
									AppLogger.getInstance().log(e.toString());
								}
							}
							owner.roadsAdapter = new StripedSimpleAdapter(owner.context3, mData, R.layout.bus_query_list,
									new String[] {"textInfo"}, new int[] {R.id.textInfo});
							owner.roadsList.setAdapter(owner.roadsAdapter);
					}
					database.close();
					HistoryView.roadsDirty=false;
				}
				break;
			// Any page index above 6 leaves every list untouched.
			default:
				break;
			}
		}

	}


	/**
	 * Left empty so that nothing reloads while the user is still dragging.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Also empty: a page selected mid-fling is reloaded only when the scroll state later reaches
	 * idle.
	 */
	@Override
	public void onPageSelected(int position) {
	}
}
