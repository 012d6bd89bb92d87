/*
 * Reacts to a tap in the transfer-scheme menu by first closing the menu's popup window if it is
 * showing, then mapping the row position to an action on the owning BusTransferScheme screen. Row
 * 0 drops the share popup below the screen's button, row 1 opens Suggest with a slide-left
 * transition, and row 2 opens SuggestWrong with a type and a content extra. Any other position
 * only closes the menu.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.more.Suggest;
import galvotia.yl.traffic.busmap.more.SuggestWrong;

/**
 * Handles the scheme menu: 分享该方案, 意见反馈, 纠错.
 */
class TransferSchemeMenuItemClickListener implements AdapterView.OnItemClickListener {
    final BusTransferScheme scheme;

    TransferSchemeMenuItemClickListener(BusTransferScheme scheme) {
        this.scheme = scheme;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.scheme.popupWindow != null && this.scheme.popupWindow.isShowing()) {
            this.scheme.popupWindow.dismiss();
        }
        switch (position) {
            case 0:
                this.scheme.sharePopup.showAsDropDown(this.scheme.buttonImage, 0, 5);
                break;
            case 1:
                this.scheme.startActivity(new Intent(this.scheme, Suggest.class));
                this.scheme.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case 2:
                Intent intent = new Intent(this.scheme, SuggestWrong.class);
                intent.putExtra("WRONG_TYPE", "换乘方案");
                // The content joins start and end names with a dash and ends with a newline, so
                // start A and end B give "A-B\n".
                intent.putExtra("WRONG_CONTENT", this.scheme.startName + "-" + this.scheme.endName + "\n");
                this.scheme.startActivity(intent);
                this.scheme.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
    }
}
