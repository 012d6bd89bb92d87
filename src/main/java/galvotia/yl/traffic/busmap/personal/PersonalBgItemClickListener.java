/*
 * Grid click handler for choosing a background: it logs the position, stores it in selectedBg and
 * marks only that grid child as selected.
 */
package galvotia.yl.traffic.busmap.personal;

import android.view.View;
import android.widget.AdapterView;

import galvotia.yl.traffic.busmap.util.AppLogger;

class PersonalBgItemClickListener implements AdapterView.OnItemClickListener {

    PersonalBgItemClickListener(PersonalSetMainBg personalsetmainbg) {
        bg = personalsetmainbg;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AppLogger.getInstance().log((new StringBuilder("选中了第")).append(position).append("项").toString());
        // Loops over menuIcons.length children, so the grid needs at least that many child views
        // or getChildAt returns null.
        for (int index = 0; index < PersonConstants.menuIcons.length; index++) {
            bg.selectedBg = position;
            if (index == position) {
                bg.gridView.getChildAt(index).setSelected(true);
            } else {
                bg.gridView.getChildAt(index).setSelected(false);
            }
        }
    }

    final PersonalSetMainBg bg;
}
