/*
 * Builds a full-width popup from an inflated layout with three buttons. Taking a photo and
 * choosing a local photo share the caller's click listener, while the cancel button and touches
 * above the panel dismiss the popup. The constructor only sets content, size, focus, animation and
 * a translucent background; the caller still has to show the popup.
 */
package galvotia.yl.traffic.busmap.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import galvotia.yl.traffic.busmap.R;

public class PhotoPopupWindow extends PopupWindow {

	/**
	 * Package-visible so PhotoTouchListener can find the panel inside it.
	 */
	View popView;
	private Button takePhotoButton;
	private Button chooseFromLocalButton;
	private Button cancelButton;

	@SuppressWarnings("deprecation")
	public PhotoPopupWindow(Activity mContext, View.OnClickListener itemsOnClick) {
		super(mContext);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popView = inflater.inflate(R.layout.personal_pop_chose_pic, null);
		takePhotoButton = (Button) popView.findViewById(R.id.btnTakePhoto);
		chooseFromLocalButton = (Button) popView
				.findViewById(R.id.btnChooseFromLocal);
		cancelButton = (Button) popView.findViewById(R.id.btnCancle);

		cancelButton.setOnClickListener(new PhotoCancelListener(this));
		// One listener serves both choices, so the caller tells them apart by the clicked view.
		chooseFromLocalButton.setOnClickListener(itemsOnClick);
		takePhotoButton.setOnClickListener(itemsOnClick);

		this.setContentView(popView);
		// 设置宽高
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置popuwindow出现和隐藏的动画
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Fills the popup area around the panel with a translucent colour.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// 实现点击PopupWindow外部，PopupWindow收起
		popView.setOnTouchListener(new PhotoTouchListener(this));
	}

}
