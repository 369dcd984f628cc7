/*
 * Supplies a fixed list of fragments to a ViewPager2 through FragmentStateAdapter and can link
 * that pager to a TabLayout. Constructors take either an activity or a parent fragment as host,
 * with or without tab titles. setupWithViewPager must be called after this adapter is set on the
 * pager, because TabLayoutMediator.attach fails on a pager with no adapter.
 */
package com.velrizo.video.ytwo.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velrizo.video.ytwo.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter2 extends FragmentStateAdapter {//androidx.viewpager2.adapter.FragmentStateAdapter
    private final ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public FragmentAdapter2(@NonNull FragmentActivity fragmentManager, @NonNull ArrayList<BaseFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    public FragmentAdapter2(@NonNull FragmentActivity fragmentManager, @NonNull ArrayList<BaseFragment> fragments, @NonNull ArrayList<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    public FragmentAdapter2(@NonNull Fragment fragment, @NonNull ArrayList<BaseFragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    public FragmentAdapter2(@NonNull Fragment fragment, @NonNull ArrayList<BaseFragment> fragments, @NonNull ArrayList<String> titles) {
        super(fragment);
        this.fragments = fragments;
        this.titles = titles;
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The list element itself is returned, so each position maps to one prebuilt fragment.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    public void setupWithViewPager(TabLayout tabLayout, ViewPager2 viewPager2) {
        // The true argument makes the tabs rebuild when the adapter's data changes; tabs get text
        // only when titles and fragments have the same count, otherwise they stay blank.
        new TabLayoutMediator(tabLayout, viewPager2, true,
                (tab, position) -> {
                    if (titles != null && titles.size() == fragments.size()) {
                        tab.setText(titles.get(position));
                    }
                }).attach();
    }
}
