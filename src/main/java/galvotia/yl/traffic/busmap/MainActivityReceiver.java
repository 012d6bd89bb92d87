/*
 * Broadcast receiver that turns location, address, GPS and GPS-settings broadcasts into work on
 * the main activity. Location and address updates are acted on only when the flipper's state is
 * not 1 and the first main tab is clickable. Each such update then serves the first raised static
 * pending flag in a fixed order, clears it and resumes that page's deferred task. GPS updates
 * drive the arrival alert: every station with state 1 is checked against the user's position. The
 * OpenGps broadcast prompts once to open the location settings.
 */
package galvotia.yl.traffic.busmap;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import galvotia.yl.traffic.busmap.bike.BikeView;
import galvotia.yl.traffic.busmap.bus.BusView;
import galvotia.yl.traffic.busmap.mynearby.MyNearby;
import galvotia.yl.traffic.busmap.nearbyroad.NearbyRoadView;
import galvotia.yl.traffic.busmap.park.ParkPage;
import galvotia.yl.traffic.busmap.personal.PersonConstants;
import galvotia.yl.traffic.busmap.train.TrainQueryFragment;
import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

class MainActivityReceiver extends MyBroadcastReceiver {
    MainActivityReceiver(MainActivity activity, Context context, List list)
    {
        // The context and list go to MyBroadcastReceiver; the activity is kept for every branch
        // below.
        super(context, list);
        mainActivity = activity;
    }

    public void onReceive(Context arg0, Intent arg1)
    {
        String s = arg1.getAction();
        // Only one flag is served per broadcast, because the else-if chain stops at the first flag
        // that is set; a page waiting behind it is served on a later update.
        if(s.equals("galvotia.yl.updateLocation") && mainActivity.flipper.state != 1 && mainActivity.mainTabs.firstTab.isClickable())
        {
            AppLogger.getInstance().debug((new StringBuilder()).append("receiver:").append("updateLocation").toString());
            // Each branch clears its flag before acting, so a repeated broadcast does not run the
            // same deferred task twice.
            if(BusView.isLocating)
            {
                BusView.isLocating = false;
                mainActivity.hideProgress();
                AppLogger.getInstance().debug("\u67E5\u8BE2\u5468\u8FB9");
                if(mainActivity.busView != null)
                    mainActivity.busView.fetchNearbyStations();
            } else
            if(BusView.isMapOpened)
            {
                BusView.isMapOpened = false;
                mainActivity.hideProgress();
                // The info extra tells the picker which end is being chosen: one label when
                // isAddressChanged is set, the other when it is not.
                Intent i = new Intent(mainActivity, BMapSelectAddressActivity.class);
                if(BusView.isAddressChanged)
                    i.putExtra("info", "\u8D77\u70B9");
                else
                    i.putExtra("info", "\u7EC8\u70B9");
                mainActivity.startActivity(i);
            } else
            if(BusView.shouldQueryStation)
            {
                BusView.shouldQueryStation = false;
                mainActivity.hideProgress();
                mainActivity.busView.saveHomeLocation(AppConfig.startLon, AppConfig.startLat);
            } else
            if(BusView.isEditingHome)
            {
                BusView.isEditingHome = false;
                mainActivity.hideProgress();
                mainActivity.busView.openHomeSelect();
            } else
            if(BusView.isEditingCompany)
            {
                BusView.isEditingCompany = false;
                mainActivity.hideProgress();
                mainActivity.busView.saveCompanyLocation(AppConfig.startLon, AppConfig.startLat);
            } else
            if(BusView.isLinePending)
            {
                BusView.isLinePending = false;
                mainActivity.hideProgress();
                mainActivity.busView.openCompanySelect();
            } else
            if(ParkPage.isLocating)
            {
                ParkPage.isLocating = false;
                if(mainActivity.parkView != null)
                    mainActivity.parkView.refreshNearby();
            } else
            if(BikeView.isLocating)
            {
                BikeView.isLocating = false;
                if(mainActivity.bikeView != null)
                    mainActivity.bikeView.startNearbyLoad();
            } else
            if(MyNearby.locationMissing)
                MyNearby.locationMissing = false;
            else
            if(NearbyRoadView.isQuerying)
            {
                NearbyRoadView.isQuerying = false;
                if(mainActivity.nearbyRoadView != null)
                    mainActivity.nearbyRoadView.resumeLoad();
            } else
            if(TrainQueryFragment.locating)
            {
                TrainQueryFragment.locating = false;
                if(mainActivity.trainView != null)
                    mainActivity.trainView.searchNearby();
            }
        }
        // Address updates first refresh the address label of each page flagged visible, then serve
        // at most one pending transfer query.
        if(s.equals("galvotia.yl.updateAddress") && mainActivity.flipper.state != 1 && mainActivity.mainTabs.firstTab.isClickable())
        {
            AppLogger.getInstance().debug((new StringBuilder()).append("receiver:").append("updateAddress").toString());
            // Each visibility flag gates only its own view, so pages not marked visible are not
            // written to.
            if(mainActivity.busVisible)
            {
                mainActivity.busView.stationLocalAddress.setText(AppConfig.address);
                mainActivity.busView.changeLocalAddress.setText(AppConfig.address);
            }
            if(mainActivity.parkVisible)
                mainActivity.parkView.localAddressView.setText(AppConfig.address);
            if(mainActivity.bikeVisible)
                mainActivity.bikeView.localAddressView.setText(AppConfig.address);
            if(mainActivity.trainVisible)
                mainActivity.trainView.locateText.setText(AppConfig.address);
            // Each of the three branches clears its flag and hides the progress before starting
            // the transfer, and the else-if chain starts at most one transfer.
            if(BusView.startQueryPending)
            {
                BusView.startQueryPending = false;
                mainActivity.hideProgress();
                mainActivity.busView.startTransferQuery();
            } else
            if(BusView.homeNeedsLocation)
            {
                BusView.homeNeedsLocation = false;
                mainActivity.hideProgress();
                mainActivity.busView.goHomeTransfer();
            } else
            if(BusView.companyNeedsLocation)
            {
                BusView.companyNeedsLocation = false;
                mainActivity.hideProgress();
                mainActivity.busView.goCompanyTransfer();
            }
        }
        if(s.equals("galvotia.yl.updateGps"))
        {
            // At 10 or more failures the GPS service is stopped and tracking is turned off, and
            // the return skips the station check.
            if(mainActivity.failCount >= 10)
            {
                // The package is set so that the action-based intent targets this app's own
                // service.
                mainActivity.stopService(new Intent("galvotia.yl.busmap.gps").setPackage(mainActivity.getPackageName()));
                AppConfig.gpsTracking = false;
                return;
            }
            // Stations are checked only after the activity has finished init and while
            // PersonConstants.loadingFlag is false.
            if(mainActivity.alreadyInit && !PersonConstants.loadingFlag)
            {
                AppLogger.getInstance().debug("reciver:UpdateGps");
                int j = 0;
                // The states, latitudes, longitudes and distances lists are read together at index
                // j, for j from 0 to count minus 1.
                while(j < AppConfig.currentBus.count) 
                {
                    // Only stations with state 1 are checked.
                    if(((Integer)AppConfig.currentBus.states.get(j)).intValue() == 1)
                    {
                        // This is the distance from the user to station j, truncated to int, in
                        // whatever unit getDistance returns.
                        int i = (int)AppUtils.getDistance(AppConfig.gpsLat, AppConfig.gpsLon, ((Double)AppConfig.currentBus.latitudes.get(j)).doubleValue(), ((Double)AppConfig.currentBus.longitudes.get(j)).doubleValue());
                        // Each checked station appends one line to a file on external storage with
                        // the time, the distance and both coordinate pairs.
                        AppUtils.writeTextToSdcard("\u4E0B\u8F66\u63D0\u9192\u7ECF\u7EAC\u5EA6\u8DDD\u79BB\u4FE1\u606F.txt", "/\u5DF4\u58EB\u5730\u56FE\u6570\u636E\u6D4B\u8BD5", (new StringBuilder()).append("\u65F6\u95F4\uff1a").append(AppUtils.getCurrentDateTime()).append("--").append("\u8DDD\u79BB\uff1a").append(i).append("--\u7528\u6237\u7ECF\u5EA6").append(AppConfig.gpsLon).append("--\u7528\u6237\u7EAC\u5EA6").append(AppConfig.gpsLat).append("--\u7AD9\u70B9+i+\u7ECF\u5EA6").append(AppConfig.currentBus.longitudes.get(j)).append("--\u7AD9\u70B9").append(j).append("\u7EAC\u5EA6").append(AppConfig.currentBus.latitudes.get(j)).append("\r\n").toString());
                        // An alert fires when the distance is within the station's stored distance
                        // plus 1000: with a stored 500, any i up to 1500 triggers and 1501 does
                        // not.
                        if(i <= ((Integer)AppConfig.currentBus.distances.get(j)).intValue() + 1000)
                        {
                            // The alias is set to the user's phone before each alert. One new
                            // thread per matching station runs checkArriveDistance off the main
                            // thread, so one broadcast can start several.
                            mainActivity.setJPushAlias(AppConfig.userPhone);
                            (new Thread(new StationAlertTask(this, j))).start();
                        }
                    }
                    j++;
                }
                // This is sent after every checked pass, even when no station matched.
                mainActivity.sendBroadcast(new Intent("galvotia.yl.FreshGPS"));
            }
        }
        if(s.equals("galvotia.yl.OpenGps"))
        {
            AppLogger.getInstance().debug("reciver:OpenGps");
            // isTouching is set once the dialog is shown and is not cleared in this class, so only
            // the first OpenGps broadcast shows the prompt here.
            if(!AppConfig.isTouching)
            {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mainActivity);
                // The dialog is not cancelable, so back cannot close it; the positive button opens
                // the location settings and the negative one cancels.
                builder.setMessage("\u63A8\u9001\u670D\u52A1\u9700\u8981\u6253\u5F00Gps\u5B9A\u4F4D").setCancelable(false).setPositiveButton("\u786E\u5B9A", new OpenLocationSettingsListener(this)).setNegativeButton("No", new CancelDialogListener(this));
                builder.create().show();
                AppConfig.isTouching = true;
            }
        }
    }


    final MainActivity mainActivity;

}
