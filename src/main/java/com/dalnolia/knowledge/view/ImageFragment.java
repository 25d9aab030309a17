/*
 * Hosts four image-list fragments in a ScrollViewPager with one radio button per page, keeping the
 * checked button and the current page in step. mOldSelect is the shared selection code, 1 to 4,
 * equal to the page index plus one. Checking a button sets the code and moves the pager, and
 * swiping to a page checks the matching button and sets the code. onCreateView calls initView,
 * initViewPager and initData in that order, because the listeners need the found views and
 * initData fills the adapter that initViewPager creates.
 */
package com.dalnolia.knowledge.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.adapter.ScrollFragmentPagerAdapter;
import com.dalnolia.knowledge.ui.base.BaseFragment;
import com.dalnolia.knowledge.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends BaseFragment {

    RadioButton mImageTopHotButton;

    RadioButton mImageTopjiangwuButton;

    RadioButton mImageTopJunpinButton;

    RadioButton mImageTopFilmButton;

    private ScrollViewPager mViewPager;

    private ScrollFragmentPagerAdapter mPageAdapter;

    /**
     * Codes 1 to 4 follow mImageTopHotButton, mImageTopjiangwuButton, mImageTopJunpinButton and
     * mImageTopFilmButton; the field is 0 until initViewPager sets it.
     */
    public int mOldSelect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_images, container, false);
        mActivity = getActivity();
        initView(view);
        initViewPager();
        initData();
        return view;

    }

    private void initView(View view) {
        mViewPager = (ScrollViewPager) view.findViewById(R.id.imagesViewPager);
        // initViewPager runs after this and sets the limit to 4, which replaces this value.
        mViewPager.setOffscreenPageLimit(5);
        mImageTopHotButton = (RadioButton) view
                .findViewById(R.id.image_hot_button);
        mImageTopjiangwuButton = (RadioButton) view
                .findViewById(R.id.image_jiangwu_button);
        mImageTopJunpinButton = (RadioButton) view
                .findViewById(R.id.image_junpin_button);
        mImageTopFilmButton = (RadioButton) view
                .findViewById(R.id.image_film_button);
    }

    private void initViewPager() {
        mPageAdapter = new ScrollFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        mImageTopHotButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Checking this button selects page 0 unless code 1 is already current; if
                        // it is unchecked while code 1 is still current, it is checked again, so
                        // the current tab cannot be switched off by unchecking it.
                        if (isChecked && mOldSelect != 1) {
                            mOldSelect = 1;
                            mViewPager.setCurrentItem(0);
                        } else if (mOldSelect == 1) {
                            mImageTopHotButton.setChecked(true);
                        }
                    }
                });

        mImageTopjiangwuButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Same rule for code 2 and page 1: a new check moves the pager, an uncheck
                        // of the current selection is undone.
                        if (isChecked && mOldSelect != 2) {
                            mOldSelect = 2;
                            mViewPager.setCurrentItem(1);
                        } else if (mOldSelect == 2) {
                            mImageTopjiangwuButton.setChecked(true);
                        }
                    }

                });

        mImageTopJunpinButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Same rule for code 3 and page 2.
                        if (isChecked && mOldSelect != 3) {
                            mOldSelect = 3;
                            mViewPager.setCurrentItem(2);
                        } else if (mOldSelect == 3) {
                            mImageTopJunpinButton.setChecked(true);
                        }
                    }

                });

        mImageTopFilmButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Same rule for code 4 and page 3, the last page.
                        if (isChecked && mOldSelect != 4) {
                            mOldSelect = 4;
                            mViewPager.setCurrentItem(3);
                        } else if (mOldSelect == 4) {
                            mImageTopFilmButton.setChecked(true);
                        }
                    }

                });
        // Checking runs the listener above, which sets the code to 1 and asks for page 0; the
        // assignment after it makes the code 1 even if the button was already checked and its
        // listener did nothing.
        mImageTopHotButton.setChecked(true);
        mOldSelect = 1;

    }

    private void initData(){
        // Empties the adapter and the pager's views first, so a repeated call starts from nothing
        // rather than adding four more pages.
        mPageAdapter.Clear();
        mViewPager.removeAllViews();
        // The order here fixes the page order and must match the button codes: ImageHotFragment
        // page 0, ImageJiangwuFragment page 1, ImageJunpinFragment page 2, ImageFilmFragment page
        // 3.
        List<BaseFragment> list = new ArrayList<BaseFragment>();
        list.add(new ImageHotFragment());
        list.add(new ImageJiangwuFragment());
        list.add(new ImageJunpinFragment());
        list.add(new ImageFilmFragment());
        mPageAdapter.addFragment(list);
        mViewPager.setFragmentList(list);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Keeps the buttons in step with swipes; only page selection is handled, the scroll callbacks
     * are empty.
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                // setChecked runs that button's listener, which for a new selection sets
                // mOldSelect and asks for the page already shown; the assignment repeats the code
                // for when the button was already checked. Positions outside 0 to 3 change
                // nothing.
                mImageTopHotButton.setChecked(true);
                mOldSelect = 1;
            } else if (position == 1) {
                mImageTopjiangwuButton.setChecked(true);
                mOldSelect = 2;
            } else if (position == 2) {
                mImageTopJunpinButton.setChecked(true);
                mOldSelect = 3;
            } else if (position == 3) {
                mImageTopFilmButton.setChecked(true);
                mOldSelect = 4;
            }
        }

    }

    @Override
    public String getFragmentTag() {
        // Fixed tag naming this fragment.
        return "ImageFragment";
    }
}
