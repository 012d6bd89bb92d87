/*
 * Shows a dialog whose whole content is one ImageView with foreground and background drawables
 * from resources, and starts a rotation animation on it as soon as the dialog is created.
 */
package galvotia.yl.traffic.busmap.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.R;

public class LoadingDialog extends Dialog {

	private Context context = null;
	private ImageView imageView = null;
	private Animation animation = null;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		// Kept so onCreate can build the ImageView and load the animation with the same context.
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.imageView = new ImageView(this.context);
		this.imageView.setImageResource(R.drawable.ram_loading_fg);
		this.imageView.setBackgroundResource(R.drawable.ram_loading_bg);
		setContentView(this.imageView);
		this.animation = AnimationUtils.loadAnimation(this.context,
				R.anim.rotate);
		this.imageView.setAnimation(this.animation);
		// startNow sets the animation's start time to the current moment, so the rotation begins
		// right away.
		this.animation.startNow();
	}
}
