/*
 * Receives asynchronous search results for the route-plan screen; only the driving, transit and
 * walking callbacks have bodies, and the rest are empty. Each of the three treats a nonzero error
 * or a null result as no match and shows a short toast. Otherwise it replaces all map overlays
 * with one route overlay, redraws, zooms to fit the route and pans to the start point. Driving and
 * walking overlays take the first route of the first plan, while transit takes the whole first
 * plan.
 */
package galvotia.yl.traffic.busmap;

import android.widget.Toast;

import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

    /**
     * Draws the first returned plan of a route search on the map and always calls dismissMapProgress, on
     * both success and failure.
     */
    class RoutePlanSearchListener implements MKSearchListener {

        final BMapRoutePlan routePlan;

        RoutePlanSearchListener(BMapRoutePlan routePlan) {
            this.routePlan = routePlan;
        }

        @Override
        public void onGetAddrResult(MKAddrInfo info, int error) {
        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult result, int error) {
        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult result,
                                            int error) {
            // Checking before any use of result keeps a null from reaching getPlan, and the early
            // return still dismisses progress.
            if (error != 0 || result == null) {
                Toast.makeText(routePlan, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                routePlan.dismissMapProgress();
                return;
            }
            RouteOverlay routeOverlay = new RouteOverlay(routePlan, routePlan.mapView);
            // A successful result must hold at least one plan with at least one route; any plans
            // beyond the first are ignored.
            routeOverlay.setData(result.getPlan(0).getRoute(0));
            // Clearing first drops the overlay from an earlier search, so only the newest route
            // shows.
            routePlan.mapView.getOverlays().clear();
            routePlan.mapView.getOverlays().add(routeOverlay);
            routePlan.mapView.refresh();
            // Spans are in millionths of a degree, so a latitude span of 20000 fits 0.02 degrees
            // on screen.
            routePlan.mapView.getController().zoomToSpan(
                    routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
            // Centers the map on the route's start point after the zoom is set.
            routePlan.mapView.getController()
                    .animateTo(result.getStart().pt);
            routePlan.dismissMapProgress();
        }

        @Override
        public void onGetPoiDetailSearchResult(int type, int error) {
        }

        @Override
        public void onGetPoiResult(MKPoiResult result, int type, int error) {
        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult result, int error) {
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult result,
                                            int error) {
            if (error != 0 || result == null) {
                Toast.makeText(routePlan, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                routePlan.dismissMapProgress();
                return;
            }
            // The transit overlay is given the whole plan rather than a single route.
            TransitOverlay routeOverlay = new TransitOverlay(routePlan,
                    routePlan.mapView);
            // 此处仅展示一个方案作为示例
            routeOverlay.setData(result.getPlan(0));
            routePlan.mapView.getOverlays().clear();
            routePlan.mapView.getOverlays().add(routeOverlay);
            routePlan.mapView.refresh();
            routePlan.mapView.getController().zoomToSpan(
                    routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
            routePlan.mapView.getController()
                    .animateTo(result.getStart().pt);
            routePlan.dismissMapProgress();
        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult result,
                                            int error) {
            System.out.println("map");
            if (error != 0 || result == null) {
                Toast.makeText(routePlan, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                routePlan.dismissMapProgress();
                return;
            }
            RouteOverlay routeOverlay = new RouteOverlay(routePlan, routePlan.mapView);
            // 此处仅展示一个方案作为示例
            routeOverlay.setData(result.getPlan(0).getRoute(0));

            routePlan.mapView.getOverlays().clear();
            routePlan.mapView.getOverlays().add(routeOverlay);
            routePlan.mapView.refresh();
            routePlan.mapView.getController().zoomToSpan(
                    routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
            routePlan.mapView.getController()
                    .animateTo(result.getStart().pt);
            routePlan.dismissMapProgress();
        }
    }
