/*
 * Shows a grid of organisation query entries and opens each one as an H5 page in BaseWebActivity,
 * passing the saved user name as loginName. onCreate binds the back button, reads user_name from
 * MMKV once, and maps grid positions to page paths. MyGridAdapter supplies labels and icons for
 * the same positions.
 */
package com.raldaren.massgtzz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.Api;
import com.core.webview.BaseWebActivity;
import com.raldaren.massgtzz.modules.VideoWebViewFragment;

import org.raldaren.utils.BaseViewHolder;
import org.raldaren.utils.MMKVUtils;

public class OrganStruQuery extends Activity {
	private GridView gridview;
	private ImageButton ibtnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.infoquery);
		((TextView)findViewById(R.id.tvTitle)).setText("组织查询");
		gridview = findViewById(R.id.grid_line);
		gridview.setAdapter(new MyGridAdapter(this));
		
		ibtnBack = findViewById(R.id.login_back);

		ibtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});


	    // Read once per onCreate, with an empty string when nothing is stored. The click handler
	    // captures this value.
	    String name = MMKVUtils.getString("user_name","");
	    MMKVUtils.getString("user_id","");

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 opens gradeSearch and position 1 opens zongZhiZhongXinList. The third
				// cell has no case and falls to default.
				switch (position) {
				case 1:
					try {
						// For example, with name zhang the address is Api.h5Url followed by
						// ?loginName=zhang&pagePath=/zongZhiZhongXinList. An exception from goWeb
						// is printed and no page opens.
						BaseWebActivity.goWeb(getApplicationContext(), Api.h5Url+"?loginName="+ name +"&pagePath=/zongZhiZhongXinList", VideoWebViewFragment.getInstance(new Bundle()));
					} catch (Exception e) {
						try {
							e.printStackTrace();
						} catch (Exception e1) {
							e1.printStackTrace();
							return;
						}
					}
					break;
				case 0:
					try {
						BaseWebActivity.goWeb(getApplicationContext(),Api.h5Url+"?loginName="+name+"&pagePath=/gradeSearch", VideoWebViewFragment.getInstance(new Bundle()));
					} catch (Exception e) {
						try {
							e.printStackTrace();
						} catch (Exception e1) {
							e1.printStackTrace();
							return;
						}
					}
					break;

				default:
					break;
				}
				try {
					startActivity(null);
				} catch (Exception e) {
				e.printStackTrace();
				}
			}

		});
	}

	/**
	 * img_text and imgs are parallel arrays: index i gives the label and background image of cell
	 * i. getCount follows img_text, so both arrays must keep the same length.
	 */
	public class MyGridAdapter extends BaseAdapter {
		public String[] img_text = { "网格员查询","综治中心"
				, "" };
		public int[] imgs = { R.drawable.wgy, R.drawable.zzzx,
				R.drawable.bg_white };
		private Context mContext;

		public MyGridAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return img_text.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, since the cells have no data objects beyond the two
			// arrays.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates grid_item only when no recycled view is passed in. BaseViewHolder.get then
			// fetches the child views by id from convertView.
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.grid_item, parent, false);
			TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
			ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);

			RelativeLayout rl = BaseViewHolder.get(convertView, R.id.rl);
			iv.setBackgroundResource(imgs[position]);
			tv.setText(img_text[position]);
			return convertView;
		}
	}

}
