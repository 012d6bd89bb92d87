/*
 * Holds the log tag string for the road video code.
 */
package galvotia.yl.traffic.busmap.road_video;

/**
 * 路况视频常量
 */
public class RoadVideoConstants {
    public static final String TAG = "RoadVideo";
}
