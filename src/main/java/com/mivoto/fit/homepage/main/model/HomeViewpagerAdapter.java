package com.mivoto.fit.homepage.main.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;

import com.mivoto.fit.common.MyApplication;
import com.mivoto.fit.homepage.eletric.EletricFragment;
import com.mivoto.fit.homepage.heart.view.HeartFragment;
import com.mivoto.fit.homepage.sleep.view.SleepFragment;
import com.mivoto.fit.homepage.step.view.StepFragment;
import com.mivoto.fit.homepage.watch.RopeFragment;
import com.mivoto.fit.utils.MySharedPf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This pager shows either one page (step or rope) or four pages (step, sleep, heart, scale). Fragment
 * instances are cached in fields and reused when the set switches, so they keep their state.
 */
public class HomeViewpagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    Map<String,Integer> itemIds =new HashMap<>();
    int nextItemId = 1;
    List<String> fragmentNames = new ArrayList<>();


    StepFragment stepFragment;
    RopeFragment ropeFragment;
    SleepFragment sleepFragment;
    HeartFragment heartFragment;
    EletricFragment eletricFragment;

    public HomeViewpagerAdapter(FragmentManager fm) {
        super(fm);

        // Only the manufacturer "ZNSB" gets a single page: devType <= 2 gives step, anything
        // higher gives rope. An empty or other manufacturer gets all four pages.
        int devType= MySharedPf.getInstance(MyApplication.getAppContext()).getDeviceType();
        String manufacture =MySharedPf.getInstance(MyApplication.getAppContext()).getDeviceFactory();
        if(!TextUtils.isEmpty(manufacture)
                 && manufacture.equals("ZNSB")){
            if(devType <=2){
                stepFragment = new StepFragment();
                fragments.add(stepFragment);
            }else {
                ropeFragment = new RopeFragment();
                fragments.add(ropeFragment);
            }
        }else{
            stepFragment = new StepFragment();
            sleepFragment = new SleepFragment();
            heartFragment = new HeartFragment();
            fragments.add(stepFragment);
            fragments.add(sleepFragment);
            fragments.add(heartFragment);
            eletricFragment = new EletricFragment();
            fragments.add(eletricFragment);
        }
        // Hands out the pages' ids, so a pager can take the adapter at once.
        notifyDataSetChanged();
    }


    /**
     * 其子类根据item内容是否相同返回item的位置，如果返回POSITION_UNCHANGED，
     * 则位置不改变，返回POSITION_NONE，则从新加载
     * PageAdapter会根据item的位置与原来的比较，判断是否需要重新加载item的内容。
     * 源码中默认每次都是重新加载全部内容，因此刷新没有效果。
     */
    @Override
    public int getItemPosition(Object object) {
        // Pages are identified by simple class name. fragmentNames is rebuilt before
        // super.notifyDataSetChanged, so during the pager's refresh it already matches the current
        // list. Example: going from [Step, Sleep, Heart] to [Step] gives UNCHANGED for Step and
        // NONE for Sleep and Heart, which destroys those two.
        String cls = ((Fragment) object).getClass().getSimpleName();
        int index =fragmentNames.indexOf(cls);
        int count = this.getCount();
        int newPos = -1;
        for(int i = 0; i < count; i++){
            CharSequence pageTitle = getPageTitle(i);
            if (pageTitle.equals(cls)){
                newPos = i;
                break;
            }
        }
        if(newPos != -1 ){
            if(newPos == index ){
                return POSITION_UNCHANGED;
            }else {
                return newPos;
            }
        }
        return POSITION_NONE;
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * A true flag expands to four pages only from a single page. A false flag collapses to the
     * page chosen by devType, or swaps step and rope when the wrong one is showing. Either way the
     * pager is always notified.
     */
    public void switchFragments( boolean allPages,int devType ) {

        Log.d("HomeAdapter "," allPages: "+allPages + " devType: "+devType);
        if(allPages){
            if(fragments.size() == 1){
                    Log.d("HomeAdapter "," 全部 加载 ");
                    fragments.clear();
                    if(stepFragment == null){
                        stepFragment =new StepFragment();
                    }
                    fragments.add(stepFragment);
                    if(sleepFragment == null){
                        sleepFragment =new SleepFragment();
                    }
                    fragments.add(sleepFragment);

                    if(heartFragment == null){
                        heartFragment = new HeartFragment();
                    }
                    fragments.add(heartFragment);
                    if(eletricFragment == null){
                        eletricFragment = new EletricFragment();
                    }
                    fragments.add(eletricFragment);

            }
        }else {
            if(fragments.size()>1){
                Log.d("HomeAdapter "," 全部 清除 在加载一项: ");
                fragments.clear();
                if(devType <= 2){
                    if(stepFragment == null){
                        stepFragment =new StepFragment();
                    }
                    fragments.add(stepFragment);
                }else {
                    if(ropeFragment == null){
                        ropeFragment =new RopeFragment();
                    }
                    fragments.add(ropeFragment);
                }
            }else {
                if(devType <= 2){
                    if(!(fragments.get(0) instanceof StepFragment)){
                        Log.d("HomeAdapter "," 啦圈 切换到呼:智能表 ");
                        fragments.clear();
                        if(stepFragment == null){
                            stepFragment =new StepFragment();
                        }
                        fragments.add(stepFragment);
                    }
                }else{
                    if(!(fragments.get(0) instanceof RopeFragment)){
                        Log.d("HomeAdapter "," 智能表切换到呼啦圈: ");
                        fragments.clear();
                        if(ropeFragment == null){
                            ropeFragment =new RopeFragment();
                        }
                        fragments.add(ropeFragment);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // The id follows the class name, not the position. That way the FragmentManager tag for
        // position 0 differs between step and rope, and a switch does not bring back the old page.
        // The constructor, and notifyDataSetChanged after each change of the list, give every
        // class an entry.
        return itemIds.get(getPageTitle(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getClass().getSimpleName();
    }

    @Override
    public void notifyDataSetChanged() {
        // Ids are handed out from 1 upward and are never removed or reused. The initial three
        // pages get 1, 2 and 3, and a later RopeFragment gets 4.
        for (Fragment fragment : fragments) {
            String cls = fragment.getClass().getSimpleName();
            if (!itemIds.containsKey(cls)) {
                itemIds.put(fragment.getClass().getSimpleName(), nextItemId++);
            }
        }
        fragmentNames.clear();
        int count =getCount();
        for(int i =0;i<count;i++){
            fragmentNames.add( (String) getPageTitle(i));
        }
        super.notifyDataSetChanged();
    }

    /**
     * This returns the live list. Changing it needs a notifyDataSetChanged afterwards.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

}
