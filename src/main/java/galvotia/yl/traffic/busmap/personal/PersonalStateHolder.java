package galvotia.yl.traffic.busmap.personal;

/**
 * 个人中心界面状态
 */
public class PersonalStateHolder {
    // 公交提醒界面是否在前台
    public static boolean busTipVisible;

    // 自行车提醒选择站点的方式(0:搜索站点)
    public static int selectState;
}
