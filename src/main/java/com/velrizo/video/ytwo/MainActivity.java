/*
 * Home screen with two tabs, each showing a ViewPager of feature icons from MainModel. Tapping an
 * icon stores its page index and its pager's offset (1 for the first pager, 3 for the second),
 * then shows a video ad. When the ad closes, adCloseCallBack adds the two into a request code and
 * either opens MyVideoActivity or launches the media picker. The picker result then sends the
 * chosen video path or paths to the editing screen that matches the code. The tap must come before
 * the ad close, because the close handler reads what the tap stored.
 */
package com.velrizo.video.ytwo;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.velrizo.video.ytwo.activity.ClippingSizeActivity;
import com.velrizo.video.ytwo.activity.ClippingTimeActivity;
import com.velrizo.video.ytwo.activity.JoinerActivity;
import com.velrizo.video.ytwo.activity.MyVideoActivity;
import com.velrizo.video.ytwo.activity.SettingActivity;
import com.velrizo.video.ytwo.activity.ToGifActivity;
import com.velrizo.video.ytwo.activity.VariableSpeedActivity;
import com.velrizo.video.ytwo.ad.AdActivity;
import com.velrizo.video.ytwo.ad.AdConfig;
import com.velrizo.video.ytwo.ad.AdManager;
import com.velrizo.video.ytwo.ad.TTAdManagerHolder;
import com.velrizo.video.ytwo.entity.MainModel;
import com.velrizo.video.ytwo.entity.MediaModel;
import com.velrizo.video.ytwo.entity.PickerMediaParameter;
import com.velrizo.video.ytwo.view.MyPageTransformer;
import com.velrizo.video.ytwo.view.PickerMediaContract;

import java.util.ArrayList;

public class MainActivity extends AdActivity {
	@BindView(R.id.qtv_tab1)
	QMUIAlphaTextView tab1;
	@BindView(R.id.qtv_tab2)
	QMUIAlphaTextView tab2;

	@BindView(R.id.vp_main1)
	ViewPager viewPagerMain1;
	@BindView(R.id.vp_main2)
	ViewPager viewPagerMain2;
	@BindView(R.id.bannerView)
	FrameLayout bannerView;

	/**
	 * Page index of the last tapped icon, written by FunAdapter's click listener and read in
	 * adCloseCallBack.
	 */
	private int clickPos;
	/**
	 * Registered in initView; launched only from adCloseCallBack.
	 */
	private ActivityResultLauncher<PickerMediaParameter> pickerMeida;

	@Override
	protected void init() {
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		initView();
		showDialogAd();
	}

	private void showDialogAd() {
		// When ads are disabled this skips the permission request, the full-screen video preload
		// and both banners.
		if (AdConfig.adDisable) {
			return;
		}
		TTAdManagerHolder.get().requestPermissionIfNecessary(this);
		AdManager.getInstance().setActivity(this).loadFullVideoAd(false);
		showSecondPageAd_TwoBanner(bannerView, findViewById(R.id.bannerView2));
	}

	private void initView() {
		// Maps the picker's request code to a screen: 1 time clipping, 2 size clipping, 3 joining,
		// 4 GIF, 5 speed change.
		pickerMeida = registerForActivityResult(new PickerMediaContract(), resutl -> {
			if (resutl.isPicker()) {
				// Every branch uses the first picked item, so a positive result must carry at
				// least one item.
				String path = ((MediaModel) resutl.getResultData().get(0)).getPath();
				Intent intent = null;
				int requestCode = resutl.getRequestCode();
				if (requestCode == 1) {
					intent = new Intent(MainActivity.this, ClippingTimeActivity.class);
					intent.putExtra("paramsPath1", path);
				} else if (requestCode == 2) {
					intent = new Intent(MainActivity.this, ClippingSizeActivity.class);
					intent.putExtra("paramsPath1", path);
				} else if (requestCode == 3) {
					intent = new Intent(MainActivity.this, JoinerActivity.class);
					intent.putExtra("paramsPath1", path);
					// Code 3 is launched with min(2).max(2), so a second item is expected here.
					intent.putExtra("paramsPath2", ((MediaModel) resutl.getResultData().get(1)).getPath());
				} else if (requestCode == 4) {
					intent = new Intent(MainActivity.this, ToGifActivity.class);
					intent.putExtra("paramsPath1", path);
				} else if (requestCode == 5) {
					intent = new Intent(MainActivity.this, VariableSpeedActivity.class);
					intent.putExtra("paramsPath1", path);
				}
				// Any other code leaves intent null, and nothing is started.
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
		// Only tab1 starts selected, which matches the isSelected checks in onViewClick.
		tab1.setSelected(true);
		// Offset 1 gives request codes 1, 2, 3 for pages 0, 1, 2.
		FunAdapter adapter1 = new FunAdapter(MainModel.getModel1(), 1);
		viewPagerMain1.setAdapter(adapter1);
		viewPagerMain1.setOffscreenPageLimit(3);
		viewPagerMain1.setPageMargin(10);
		viewPagerMain1.setPageTransformer(true, new MyPageTransformer());
		viewPagerMain1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Swaps the icon of the newly selected page to its selected image and resets the
				// rest.
				adapter1.refresh(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Opens on the second page with no scroll animation.
		viewPagerMain1.setCurrentItem(1, false);

		// Offset 3 gives request codes 4 and 5 for pages 1 and 2; page 0 is handled separately in
		// adCloseCallBack.
		FunAdapter adapter2 = new FunAdapter(MainModel.getModel2(), 3);
		viewPagerMain2.setAdapter(adapter2);
		viewPagerMain2.setOffscreenPageLimit(3);
		viewPagerMain2.setPageMargin(10);
		viewPagerMain2.setPageTransformer(true, new MyPageTransformer());
		viewPagerMain2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				adapter2.refresh(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPagerMain2.setCurrentItem(1, false);
	}

	@OnClick({R.id.qtv_tab1, R.id.qtv_tab2, R.id.qib_mine})
	public void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.qtv_tab1:
				// Tapping the tab that is already active does nothing.
				if (!tab1.isSelected()) {
					tabSetSelected(tab1, viewPagerMain1, true);
					tabSetSelected(tab2, viewPagerMain2, false);
				}
				break;
			case R.id.qtv_tab2:
				if (!tab2.isSelected()) {
					tabSetSelected(tab1, viewPagerMain1, false);
					tabSetSelected(tab2, viewPagerMain2, true);
				}
				break;
			case R.id.qib_mine:
				startActivity(new Intent(MainActivity.this, SettingActivity.class));
				break;
		}
	}

	/**
	 * Active tab: orange, 24sp, pager visible. Inactive tab: translucent white, 18sp, pager gone.
	 */
	private void tabSetSelected(QMUIAlphaTextView tab, ViewPager vp, boolean selected) {
		if (selected) {
			tab.setSelected(true);
			tab.setTextColor(Color.parseColor("#FA9856"));
			tab.setTextSize(24);
			vp.setVisibility(View.VISIBLE);
		} else {
			tab.setSelected(false);
			tab.setTextColor(Color.parseColor("#99FFFFFF"));
			tab.setTextSize(18);
			vp.setVisibility(View.GONE);
		}
	}


	/**
	 * Pager offset stored with clickPos on each tap.
	 */
	private int tempRequestCode;

	@Override
	protected void adCloseCallBack() {
		super.adCloseCallBack();
		// Queues the navigation on the UI thread after the ad-close callback returns.
		tab1.post(new Runnable() {
			@Override
			public void run() {
				// Page 0 of the second pager (offset 3 plus index 0) opens the user's videos
				// instead of the picker, so it never reaches the joiner.
				if (tempRequestCode == 3 && clickPos == 0) {
					startActivity(new Intent(mContext, MyVideoActivity.class));
					return;
				}
				// For example, page 2 of the first pager gives 1 + 2 = 3, which asks for exactly
				// two videos to join; page 1 of the second pager gives 3 + 1 = 4.
				int requestCode = clickPos + tempRequestCode;
				if(requestCode==3){
					pickerMeida.launch(new PickerMediaParameter().video().min(2).max(2).requestCode(requestCode));
				}else {
					pickerMeida.launch(new PickerMediaParameter().video().requestCode(requestCode));
				}
			}
		});
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_main;
	}

	/**
	 * Builds one icon page per MainModel entry and keeps a list of live pages so refresh can
	 * restyle them.
	 */
	private class FunAdapter extends PagerAdapter {
		private final ArrayList<MainModel> mData;
		private final int requstCodeAdd;
		private final ArrayList<View> views = new ArrayList<>();

		FunAdapter(ArrayList<MainModel> data, int requestCodeAdd) {
			mData = data;
			requstCodeAdd = requestCodeAdd;
		}


		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			// Inflated without a parent and attached by hand, because instantiateItem must add the
			// view to the container itself.
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_main, null);
			ImageView iv = view.findViewById(R.id.iv_item);
			iv.setImageResource(mData.get(position).getIcon());
			iv.setOnClickListener(v -> {
				// Stores the tap in outer fields before the ad, which adCloseCallBack reads later.
				clickPos = position;
				tempRequestCode = requstCodeAdd;
				showVideoAd();
			});
			// The tag keeps the page index so refresh can map each live view back to its model
			// entry.
			view.setTag(position);
			container.addView(view);
			views.add(view);
			return view;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			if (object instanceof View) {
				View v = (View) object;
				container.removeView(v);
				// Removed from the list so refresh never touches a destroyed page.
				views.remove(v);
			}
		}

		public void refresh(int pos) {
			for (View v : views) {
				ImageView iv = v.findViewById(R.id.iv_item);
				// Reads back the index written by setTag in instantiateItem.
				int index = Integer.parseInt(v.getTag().toString());
				if (index == pos) {
					iv.setImageResource(mData.get(index).getIconSelected());
				} else {
					iv.setImageResource(mData.get(index).getIcon());
				}
			}

		}
	}
}
