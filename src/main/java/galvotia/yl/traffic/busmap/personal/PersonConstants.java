/*
 * Static fields shared by the personal-center screens: mutable image, path and flag holders plus
 * fixed icon and label tables. Because the fields are static, they live for the whole process, and
 * a value written by one screen is seen by every other.
 */
package galvotia.yl.traffic.busmap.personal;

import android.graphics.Bitmap;

import galvotia.yl.traffic.busmap.R;

/**
 * 个人中心常量
 */
public class PersonConstants {
    public static int currentIndex;

    // 默认图片
    public static int defaultPicIcon = R.drawable.icon_defult_pic;

    public static Bitmap photoBitmap;

    public static Bitmap avatarBitmap;

    public static String photoPath;

    public static boolean loadingFlag;

    // 菜单图标
    public static Integer[] menuIcons = new Integer[]{
            R.drawable.icon_set_main1,
            R.drawable.icon_set_main2,
            R.drawable.icon_set_main3,
            R.drawable.icon_set_main4,
            R.drawable.icon_set_main5,
            R.drawable.icon_set_main6,
            R.drawable.icon_set_main7,
            R.drawable.icon_set_main8
    };

    /**
     * Holds eight labels, the same count as menuIcons.
     */
    public static String[] featureLabels = new String[]{"签到", "广告", "换乘", "到站", "留言", "资料修改",
            "模块点击", "竞拍"};

    // 功能分类
    public static String[] categoryLabels = new String[]{"公交", "自行车", "地铁", "路况", "周边", "停车位",
            "火车", "客运", "航班", "代驾"};
}
