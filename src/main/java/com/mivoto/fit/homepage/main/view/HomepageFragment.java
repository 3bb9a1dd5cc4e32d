/*
 * Builds the home screen: a swipeable pager of feature pages under a toolbar that holds a
 * horizontal title strip and a share button. Pager swipes and title taps drive each other. A page
 * change moves the title selection through the presenter, and a title tap sets the pager item. The
 * title set and the pager's fragments are rebuilt together from the stored device factory and
 * type, once at setup and again on each DeviceBound event from EventBus, which the fragment
 * receives between onCreateView and onDestroyView. Sharing writes a window screenshot to the media
 * store, and onResume deletes that image when the user returns.
 */
package com.mivoto.fit.homepage.main.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivoto.fit.R;
import com.mivoto.fit.adapter.MyViewPager;
import com.mivoto.fit.common.BaseFragment;
import com.mivoto.fit.eventbus.DeviceBound;
import com.mivoto.fit.homepage.main.model.HomeViewpagerAdapter;
import com.mivoto.fit.homepage.main.model.TitleAdapter;
import com.mivoto.fit.homepage.main.model.entity.TitleBean;
import com.mivoto.fit.homepage.main.otherinterface.IRecyclerViewItemClickListener;
import com.mivoto.fit.homepage.main.presenter.HomepagePresenter;
import com.mivoto.fit.homepage.main.viewinterface.IHomepageView;
import com.mivoto.fit.homepage.sleep.view.SleepFragment;
import com.mivoto.fit.homepage.step.view.StepFragment;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.Utils;
import com.mivoto.fit.view.PageTransitionDrawable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomepageFragment extends BaseFragment implements ViewPager.OnPageChangeListener, IRecyclerViewItemClickListener, IHomepageView{

    private String tag = HomepageFragment.class.getSimpleName();

    private MyViewPager viewPager;
    private RecyclerView titleList;
    private Toolbar toolbar;
    ImageView shareButton;
    HomeViewpagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    private HomepagePresenter presenter;
    private TitleAdapter titleAdapter;
    /**
     * Toolbar background that is told the pager's current page and scroll fraction, with one
     * drawable per page.
     */
    private PageTransitionDrawable transitionDrawable;
     /**
      * File path of the last shared screenshot; empty means there is nothing for onResume to
      * delete.
      */
     String shareImagePath="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage, null);

        // Registered here and unregistered in onDestroyView, because onDeviceBound touches
        // viewPager and titleList, which exist only while the view does.
        EventBus.getDefault().register(this);
        // initViews must run first, since setupViews uses every view it looks up.
        initViews(view);
        setupViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initViews(View view) {
        viewPager = view.findViewById(R.id.homepage_viewpager);
        titleList = view.findViewById(R.id.titleListView);
        toolbar = view.findViewById(R.id.homepage_toolbar);
        shareButton = view.findViewById(R.id.ivShare);
    }


    /********************************************MVP*********************************************/

    @Override
    public void onPageSelected(int position) {
        // The matching title is highlighted first. Then the shown page decides whether the pager
        // intercepts child touches: viewMode 0 turns interception off, 1 turns it on, and any
        // other value leaves it unchanged.
        selectTitle(position);
        presenter.onPageSelected(position);
        if (position == 0){
            // If page 0 holds another fragment type, the interception setting is left as it was.
            if (!(pagerAdapter.getFragments().get(position) instanceof StepFragment)){
                return;
            }
            StepFragment fragment = (StepFragment) pagerAdapter.getFragments().get(position);
            if (fragment.viewMode == 0){
                Log.d(tag, "onPageSelected: 计步日历显示");
                viewPager.setInterceptChild(false);
            }else if (fragment.viewMode == 1){
                Log.d(tag, "onPageSelected: 计步日历不显示");
                viewPager.setInterceptChild(true);
            }
        }else if (position == 1){
            SleepFragment fragment = (SleepFragment) pagerAdapter.getFragments().get(position);
            if (fragment.viewMode == 0){
                Log.d(tag, "onPageSelected: 睡眠日历显示");
                viewPager.setInterceptChild(false);
            }else if (fragment.viewMode == 1){
                Log.d(tag, "onPageSelected: 睡眠日历不显示");
                viewPager.setInterceptChild(true);
            }
        }
    }

    private void setupViews() {
        // Below Lollipop the toolbar itself fits the system windows and may draw into its padding.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setFitsSystemWindows(true);
            toolbar.setClipToPadding(false);
        }
        fragmentManager = getChildFragmentManager();
        pagerAdapter = new HomeViewpagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages alive on each side of the current one, so moving among the four
        // titled pages does not recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(this);

        titleAdapter = new TitleAdapter(getContext());

        /************要判断厂商*************/
        String deviceFactory= MySharedPf.getInstance(getContext()).getDeviceFactory();
        // Any factory other than the exact string ZNSB, including an empty or null one, gets the
        // full title set with sleep; ZNSB gets only the single sport title.
        if (TextUtils.isEmpty(deviceFactory)||!deviceFactory.equals("ZNSB")){
            updateTitles(true,MySharedPf.getInstance(getContext()).getDeviceType());
        }else {
            updateTitles(false,MySharedPf.getInstance(getContext()).getDeviceType());
        }

        // Routes title taps to onRecyclerViewItemClick, which switches the pager.
        titleAdapter.setOnItemClickListener(this);
        titleList.setAdapter(titleAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        titleList.setLayoutManager(layoutManager);
        titleList.setItemAnimator(new DefaultItemAnimator());
        presenter = new HomepagePresenter(this);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The screenshot is inserted into the media store to obtain a content Uri to
                    // share. Its real file path is kept so that onResume can remove it after the
                    // chooser closes.
                    Bitmap bitmap= captureScreen(getActivity() );

                    String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(),bitmap, null, null);
                    Uri uri  = Uri.parse(path);
                    shareImagePath= Utils.getRealPathFromURI(getContext(),uri);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/*");
                    // The chooser is titled with the host activity's title.
                    startActivity(Intent.createChooser(shareIntent, getActivity().getTitle()));


                } catch (Exception e) {
                    // For example a failed picture store insert: Uri.parse throws on its null path.
                    e.printStackTrace();
                    Utils.showToast(getContext(), getString(R.string.share_failed));
                }
            }
        });


        // Four backgrounds in pager order, indexed by the page number that onPageScrolled passes
        // to setCurrentPage.
        transitionDrawable = new PageTransitionDrawable(new Drawable[]{
                getResources().getDrawable(R.drawable.grdbg_active),
                getResources().getDrawable(R.drawable.grdbg_sleep),
                getResources().getDrawable(R.drawable.grdbg_heart),
                getResources().getDrawable(R.drawable.grdbg_cheng)
        });

        toolbar.setBackground(transitionDrawable);

    }
    /**
     * Crops the decor view's drawing cache below the status bar, taking rect.top of the visible
     * frame as that bar's height. For example, on a 1080x1920 display with a top of 72, the bitmap
     * is 1080x1848 and starts at y 72.
     */
    public Bitmap captureScreen(Activity activity) {
        View dView = activity.getWindow().getDecorView();
        dView.buildDrawingCache();
        Rect rect = new Rect();
        dView.getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        Display display = activity
                .getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        dView.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(dView.getDrawingCache(), 0,
                statusBarHeight, width, height - statusBarHeight);
        dView.destroyDrawingCache();
        return bmp;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        presenter.onPageScrolled(position,positionOffset,positionOffsetPixels);
        // Passes the page index and the fraction of the way toward the next page. For example, 1
        // and 0.5 is halfway from the second page to the third, so the background can follow the
        // swipe.
        transitionDrawable.setCurrentPage(position);
        transitionDrawable.setPageOffset(positionOffset);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        presenter.onPageScrollStateChanged(state);
    }

    private void selectTitle(int position) {
        presenter.selectTitle(titleAdapter, position);
    }

    @Override
    public void onRecyclerViewItemClick(View view, int viewItemPosition) {
        // Only the pager is moved here; the onPageSelected that follows then updates the title
        // selection.
        viewPager.setCurrentItem(viewItemPosition);
    }

    public MyViewPager getViewPager() {
        return viewPager;
    }

    @Subscribe
    public void onDeviceBound(DeviceBound event) {
        String deviceFactory= MySharedPf.getInstance(getContext()).getDeviceFactory();
        int  deviceType=event.devType;
        if (TextUtils.isEmpty(deviceFactory)||!deviceFactory.equals("ZNSB")){
            updateTitles(true,deviceType);
        }else {
            updateTitles(false,deviceType);
        }
    }


    /**
     * Returns to page 0 before swapping the pager's fragments, then rebuilds the titles. Without
     * sleep there is one sport title, with id 105 when deviceType > 2 and 101 otherwise. With
     * sleep there are ids 101 to 104, and only the first is initially selected.
     */
    private void updateTitles(boolean hasSleep, int deviceType) {
        List<TitleBean> titlesList;
        viewPager.setCurrentItem(0);
        if (!hasSleep){
            pagerAdapter.switchFragments(false,deviceType);

            titlesList= new ArrayList<>();
            TitleBean sportTitle;

            if(deviceType>2){
                sportTitle = new TitleBean(105, R.mipmap.icon_hulaquan, R.mipmap.icon_hulaquan, "运动", true);
            }
            else{
                sportTitle = new TitleBean(101, R.mipmap.paobu_us, R.mipmap.paobut_s, "运动", true);
            }
            titlesList.add(sportTitle);

        } else {
            pagerAdapter.switchFragments(true,deviceType);
            titlesList= new ArrayList<>();
            TitleBean sportTitle = new TitleBean(101, R.mipmap.paobu_us, R.mipmap.paobut_s, "运动", true);
            titlesList.add(sportTitle);
            TitleBean pageTitle = new TitleBean(102, R.mipmap.yueliang_us, R.mipmap.yueliangt_s, "睡眠", false);
            titlesList.add(pageTitle);
            pageTitle = new TitleBean(103, R.mipmap.xinvl_us, R.mipmap.xinvlt_s, "健康", false);
            titlesList.add(pageTitle);
            pageTitle = new TitleBean(104, R.mipmap.cheng_us, R.mipmap.chengt_s, "体脂", false);
            titlesList.add(pageTitle);
        }
        // The adapter is assigned again after its beans change, so the strip rebinds from the new
        // list.
        titleAdapter.setBeans(titlesList);
        titleList.setAdapter(titleAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty path means a share happened. Both the screenshot's media store row and its
        // file are removed, then the path is reset so this runs once per share.
        if(!(shareImagePath.equals(""))){
            // 删除图片

            String where = MediaStore.Files.FileColumns.DATA + "=?";
            // Matches the media store row whose DATA column equals the saved file path.
            getContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{shareImagePath});
            Utils.deleteFile(shareImagePath);
            shareImagePath="";
        }


    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
