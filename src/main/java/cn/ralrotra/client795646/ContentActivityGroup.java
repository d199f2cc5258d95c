/*
 * Tab host screen: it reads a Model.ZIDInfo from the "zidinfo" extra and shows its action items as
 * a row of icon-and-label tabs in a GridView. The activity for the selected tab is embedded in the
 * container through the LocalActivityManager. SwitchActivity is the one path for changing tabs; it
 * is called first with the default tab and then from each tab's click listener. It updates
 * DefaultIndex, which the adapter reads to highlight the selected tab. Analytics hooks follow the
 * AnalyticsType string resource: "1" uses NdAnalytics sessions, "2" uses MobileProbe.
 */
package cn.ralrotra.client795646;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralrotra.client795646.api.Func;
import cn.ralrotra.client795646.api.Model;
import cn.ralrotra.client795646.api.URLParam;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

import java.util.ArrayList;

public class ContentActivityGroup extends ActivityGroup {

	public LinearLayout container;
	int CurrentTabIndex = 0;
	int ZID = 0;
	private GridView gvTopBar;
	int itemwidth = 60;
	TextView title;
	Model.ZIDInfo item = new Model.ZIDInfo();
	/**
	 * Index of the selected tab, shared between SwitchActivity and the adapter's highlight.
	 */
	int DefaultIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onCreate(this);
		}
		
		MyApplication.mApp.addActivity(this);

		// Restores the login string from the "login" preferences when the in-memory value is
		// empty.
		if (URLParam.LoginStr.equals("")) {
			URLParam.LoginStr = getSharedPreferences("login",
					Context.MODE_PRIVATE).getString("loginstr", "");
		}

		// The extra must be present and hold at least one action item, since an empty list makes
		// the width division below divide by zero.
		item = (Model.ZIDInfo) getIntent().getSerializableExtra("zidinfo");

		setContentView(R.layout.contenttab);

		gvTopBar = (GridView) findViewById(R.id.TopBar);
		gvTopBar.setNumColumns(item.ActionItems.size());
		gvTopBar.setGravity(Gravity.CENTER);
		itemwidth = getWindowManager().getDefaultDisplay().getWidth()
				/ item.ActionItems.size();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width from the division above is replaced by screen-width tiers: 320 px or less
		// gives 60, up to 480 gives (width - 40) / 4, so 480 gives 110, and wider screens get 120.
		int sW = dm.widthPixels - 40;
		if (dm.widthPixels <= 320) {
			itemwidth = 60;
		} else if (dm.widthPixels <= 480) {
			itemwidth = sW / 4;
		} else {
			itemwidth = 120;
		}

		if (itemwidth<60){
			itemwidth=60;
		}

		gvTopBar.setColumnWidth(itemwidth);

		container = (LinearLayout) findViewById(R.id.Container);

		DefaultIndex=0;
		
		// Picks the first action flagged DefaultAction and falls back to the first tab when none
		// is flagged.
		for (int i = 0; i < item.ActionItems.size(); i++) {

			if (item.ActionItems.get(i).DefaultAction) {
				DefaultIndex = i;
				break;
			}
		}
		
		topImgAdapter= new ImageTextAdapter(this,item.ActionItems,itemwidth,55,0);
		gvTopBar.setAdapter(topImgAdapter);
		
		SwitchActivity(DefaultIndex);
	}
	
	@Override
    protected void onResume() {
	    super.onResume();
	    if (getString(R.string.AnalyticsType).equals("1")) {
	    	NdAnalytics.onStartSession(ContentActivityGroup.this);
	    } else if (getString(R.string.AnalyticsType).equals("2")) {
	    	MobileProbe.onResume(ContentActivityGroup.this);
	    }
    }
    
    @Override
    protected void onPause() {
	    super.onPause();
	    if (getString(R.string.AnalyticsType).equals("1")) {
	    	NdAnalytics.onStopSession(ContentActivityGroup.this);
	    }else if (getString(R.string.AnalyticsType).equals("2")) {
	    	MobileProbe.onPause(ContentActivityGroup.this);
	    }
    }

	void SwitchActivity(int index) {
		DefaultIndex = index;
		Intent intent = ActionHandle.GetIntent(this,
				item.ActionItems.get(index), "");
		
		// these flags mark an intent that is started outside the group
		if (intent.getFlags()==10239)
		{
			startActivity(intent);
		}
		else
		{
			// Only this embedded path swaps the container's content and redraws the tab highlight;
			// each tab's child activity runs under its own id, such as subActivity0.
			container.removeAllViews();
			intent.putExtra("innerGroup", true);
			intent.putExtra("innerBasicTitle", item.ZName);
			Window subActivity = getLocalActivityManager().startActivity("subActivity" + index, intent);
			container.addView(subActivity.getDecorView(),
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
			
			topImgAdapter.notifyDataSetChanged();
			
		}
	}
	
	private ImageTextAdapter topImgAdapter;
	/**
	 * Builds one tab view per action item; getItem returns the position itself.
	 */
	class ImageTextAdapter extends BaseAdapter  {

		private Context mContext;
		private LayoutInflater mInflater;
		ArrayList<Model.ActionItem> ActionItems;

		public ImageTextAdapter(Context context, ArrayList<Model.ActionItem> actionItems, int imgWidth, int imgHeight, int iType) {
			mContext = context;
			ActionItems = actionItems;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return ActionItems.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			Holder holder;
			View view;
			// Views are recycled through the Holder tag, so findViewById runs only when a tab view
			// is first inflated.
			if (convertView == null) {
				
				holder = new Holder();
				view = mInflater.inflate(R.layout.tabitem, null);
				holder.tabicon = (ImageView) view.findViewById(R.id.tabicon);
				holder.tabtext = (TextView) view.findViewById(R.id.tabtext);
				view.setTag(holder);

			} else {
				view = convertView;
				holder = (Holder) view.getTag();
			}

			// The icon is looked up by the name toolbar_ plus the ActionID; getIdentifier returns
			// 0 when no such drawable exists, and toolbar_0 is used instead.
			int rid = getResources().getIdentifier(
					"toolbar_"
							+ item.ActionItems.get(position).ActionID,
					"drawable", getPackageName());
			if (rid==0){
				rid = R.drawable.toolbar_0;
			}
			
			holder.tabicon.setImageResource(rid);

			// A non-empty IMG is then passed to Func.setViewImage for the same ImageView, after
			// the resource icon has been set.
			if (!ActionItems.get(position).IMG.equals(""))
			Func.setViewImage(mContext, holder.tabicon, ActionItems.get(position).IMG);

			holder.tabtext.setText(ActionItems.get(position).ActionName);
			
			// The highlight follows DefaultIndex; SwitchActivity calls notifyDataSetChanged so the
			// bar redraws after a change.
			if (DefaultIndex == position) {
				view.setBackgroundColor(view.getResources().getColor(
						R.color.navitempressColor));
			} else {
				view.setBackgroundColor(view.getResources().getColor(
						R.color.navitemunpressColor));
			}
			view.setClickable(true);
			
			// A new listener is set on every bind, so a recycled view always switches to its
			// current position.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SwitchActivity(position);
				}
			});
					
			return view;
		}

		private class Holder {
			ImageView tabicon;
			TextView tabtext;

		}
	}
}
