/*
 * Lets the user choose the home page background. A grid shows one image per entry in
 * PersonConstants.menuIcons, and the save button writes selectedBg to the main_bg preferences
 * under main_set_bg. It then closes the screen.
 */
package galvotia.yl.traffic.busmap.personal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import galvotia.yl.traffic.busmap.QueryHandler;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.TitleActivity;

public class PersonalSetMainBg extends TitleActivity{
	private SharedPreferences prefs;
	GridView gridView;
	/**
	 * The index that gets saved. It is 0 unless something sets it, so saving without a pick stores
	 * 0.
	 */
	int selectedBg;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_set_mainbg);
		setTitleText("更换主页图片",false);
		loader = new QueryHandler(this);

		shareWechat();
	}

	private void shareWechat(){


	        gridView = (GridView) findViewById(R.id.gridPic);
	        BgImageAdapter adapter = new BgImageAdapter(this);
	        gridView.setAdapter(adapter);
	        // The item click listener gets this activity, so it can reach selectedBg.
	        gridView.setOnItemClickListener(new PersonalBgItemClickListener(this));

		findViewById(R.id.btnSave).setOnClickListener(this);
	}

	/**
	 * Grid adapter with one cell per menuIcons entry. getItem and getItemId both return the
	 * position itself.
	 */
	class BgImageAdapter extends BaseAdapter{

		private Context ctx;

		BgImageAdapter(final Context context)
		{
			this.ctx = context;
                }

		@Override
		public int getCount() {

			return PersonConstants.menuIcons.length;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			 ImageView imageView;
		        // A recycled view is reused as it is. Only a new ImageView gets the layout params
		        // and crop scaling, so those settings must stay in this branch.
		        if (convertView == null) {

		            imageView = new ImageView(ctx);
		            // Each cell fills the column width and takes its height from the height_20_160
		            // dimension.
		            imageView.setLayoutParams(new GridView.LayoutParams(
		                    ViewGroup.LayoutParams.FILL_PARENT , (int)getResources().getDimension(R.dimen.height_20_160)));
		            imageView.setAdjustViewBounds(false);
		            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        }
		        else {
		            imageView = (ImageView) convertView;
		        }
		      // The picture is set as the background, not as the image content, so the CENTER_CROP
		      // scale type does not apply to it.
		      imageView.setBackgroundResource(PersonConstants.menuIcons[position]);
		      return imageView;
		}

	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.btnSave:
				prefs = this.getSharedPreferences("main_bg", Context.MODE_PRIVATE);
				// commit writes to storage before finishActivity runs.
				prefs.edit().putInt("main_set_bg", selectedBg).commit();
				finishActivity();

				break;
		}
	}

}
