/*
 * Fills MainActivity's @BindView fields by view ID and sends clicks on both tabs and the mine
 * button to onViewClick through debouncing listeners. The constructor binds once. unbind clears
 * the fields and detaches the listeners, and can succeed only once.
 */
package com.velrizo.video.ytwo;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View tab1ClickView;

  private View tab2ClickView;

  private View mineClickView;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife throws if the ID is missing; the quoted text names what failed in the error
    // message.
    view = Utils.findRequiredView(source, R.id.qtv_tab1, "field 'tab1' and method 'onViewClick'");
    target.tab1 = Utils.castView(view, R.id.qtv_tab1, "field 'tab1'", QMUIAlphaTextView.class);
    // Kept so unbind can detach the listener later.
    tab1ClickView = view;
    // Butter Knife's debouncing listener ignores a second click that arrives before the first one
    // finishes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qtv_tab2, "field 'tab2' and method 'onViewClick'");
    target.tab2 = Utils.castView(view, R.id.qtv_tab2, "field 'tab2'", QMUIAlphaTextView.class);
    tab2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.viewPagerMain1 = Utils.findRequiredViewAsType(source, R.id.vp_main1, "field 'viewPagerMain1'", ViewPager.class);
    target.viewPagerMain2 = Utils.findRequiredViewAsType(source, R.id.vp_main2, "field 'viewPagerMain2'", ViewPager.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.qib_mine, "method 'onViewClick'");
    mineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call fails here, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab1 = null;
    target.tab2 = null;
    target.viewPagerMain1 = null;
    target.viewPagerMain2 = null;
    target.bannerView = null;

    // Detaching listeners stops the views from keeping a reference to the activity.
    tab1ClickView.setOnClickListener(null);
    tab1ClickView = null;
    tab2ClickView.setOnClickListener(null);
    tab2ClickView = null;
    mineClickView.setOnClickListener(null);
    mineClickView = null;
  }
}
