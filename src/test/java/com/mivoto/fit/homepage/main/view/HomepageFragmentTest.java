/*
 * Drives HomepageFragment inside a bare FragmentActivity under Robolectric and reads back which
 * pages its pager holds. show() writes the band factory and device type to MySharedPf before the
 * fragment is added, so each call rebuilds home from new settings. pages() joins the adapter's
 * titles with the title list's item count. The tests cover the page sets for several factory and
 * type pairs, refilling a laid-out pager, the switch to the rope page after a band is bound
 * through SearchActivity, and the share button's chooser and written image. After each test the
 * fragment is removed and HardSdk is disconnected.
 */
package com.mivoto.fit.homepage.main.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.mivoto.fit.ProductList.BandTestSupport;
import com.mivoto.fit.ProductList.BluetoothLeService;
import com.mivoto.fit.ProductList.HardSdk;
import com.mivoto.fit.R;
import com.mivoto.fit.configpage.SearchActivity;
import com.mivoto.fit.homepage.main.model.HomeViewpagerAdapter;
import com.mivoto.fit.utils.MySharedPf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;

import standin.StandInBand;

/** The home pager: its pages by the bound band's factory and type, switched on a bind; the screen's share. */
@RunWith(RobolectricTestRunner.class)
public class HomepageFragmentTest {
    /**
     * Created fresh before each test; its app is the context whose preferences show() writes.
     */
    private BandTestSupport support;
    private FragmentActivity host;
    private HomepageFragment home;

    @Before
    public void setUp() throws Exception {
        support = new BandTestSupport();
    }

    /**
     * Also called at the start of show(), so an earlier fragment is gone before the next one is
     * added; the null check covers tests that never call show().
     */
    @After
    public void tearDown() {
        if (home != null) host.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        home = null;
    }

    /**
     * Disconnecting the HardSdk singleton after every test keeps a band bound in one test, as in
     * the rope test, from staying connected into the next.
     */
    @After
    public void dropTheBand() {
        HardSdk.getInstance().disconnect();
    }

    /**
     * Preferences are written before the fragment is created, so the pages it builds when added
     * follow these two values.
     */
    private void show(String factory, int deviceType) {
        tearDown();
        MySharedPf.getInstance(support.app).setString("device_factory", factory);
        MySharedPf.getInstance(support.app).setDeviceType(deviceType);
        host = Robolectric.setupActivity(FragmentActivity.class);
        // The theme is set before the fragment is added, so its layout inflates under the app
        // theme and not under the bare activity's default one.
        host.setTheme(R.style.AppTheme);
        home = new HomepageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Runs pending main-looper work, so posted layout and adapter updates have landed before
        // pages() reads them.
        BandTestSupport.idle();
    }

    /** The pages' class names, then the number of titles over them. */
    private String pages() {
        StringBuilder names = new StringBuilder();
        // For the full set the result is "StepFragment SleepFragment HeartFragment EletricFragment
        // /4": each title followed by a space, then a slash and the RecyclerView's item count.
        HomeViewpagerAdapter adapter = (HomeViewpagerAdapter) home.getViewPager().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) names.append(adapter.getPageTitle(i)).append(' ');
        return names + "/" + ((RecyclerView) home.getView().findViewById(R.id.titleListView)).getAdapter().getItemCount();
    }

    @Test
    public void thePagesFollowTheFactoryAndTheDeviceType() {
        // A null factory with type 0 and factory "ZH" with type 3 both give all four pages, while
        // "ZNSB" narrows the pager to one page whose class follows the type: 2 gives StepFragment
        // and 3 gives RopeFragment.
        String all = "StepFragment SleepFragment HeartFragment EletricFragment /4";
        show(null, 0);
        assertEquals(all, pages());
        show("ZH", 3);
        assertEquals(all, pages());
        show("ZNSB", 2);
        assertEquals("StepFragment /1", pages());
        show("ZNSB", 3);
        assertEquals("RopeFragment /1", pages());
    }

    @Test
    public void aNewAdapterFillsAPagerAlreadyLaidOut() {
        show(null, 0);
        // A fresh adapter set after the pager has been laid out must still yield four child views
        // once the looper idles.
        home.getViewPager().setAdapter(new HomeViewpagerAdapter(home.getChildFragmentManager()));
        BandTestSupport.idle();
        assertEquals(4, home.getViewPager().getChildCount());
    }

    @Test
    public void bindingARopeBandSwitchesHomeToTheRopePage() {
        show(null, 0);
        // "i-X5" is the rope band's name, as SearchActivity reads it
        StandInBand rope = new StandInBand("ZNSB", "i-X5", "C0:11:22:33:44:77", BluetoothLeService.ZNSB_SERVICE_UUID,
                BluetoothLeService.ZNSB_WRITE_UUID, BluetoothLeService.ZNSB_NOTIFY_UUID);
        // Type 3 is the ZNSB type that show() maps to the single RopeFragment page.
        rope.deviceType = 3;
        rope.advertise();
        // SearchActivity is set up and idled after advertise(), so its list holds the band at row
        // 0 by the time that row is clicked.
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        BandTestSupport.idle();
        shadowOf((ListView) search.get().findViewById(R.id.listview)).performItemClick(0);
        BandTestSupport.idle();
        // The fragment was shown with no factory, so this single rope page shows that binding
        // alone switches home, without a new show().
        assertEquals("RopeFragment /1", pages());
        // The search screen is taken through its lifecycle to destroyed, so it does not outlive
        // the test.
        search.pause().stop().destroy();
    }

    @Test
    public void theShareButtonHandsTheScreenToTheChooser() {
        show(null, 0);
        Uri picture = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"); // the picture store's first row
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The content resolver shadow hands jpeg to whoever opens this uri for writing, so the
        // bytes the share writes can be inspected afterwards.
        shadowOf(host.getContentResolver()).registerOutputStream(picture, jpeg);

        home.getView().findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(picture, send.getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] bytes = jpeg.toByteArray();
        // A size over 1000 bytes plus the fixed two leading bytes show that a full image was
        // encoded into the stream, not an empty or partial write.
        assertTrue(bytes.length > 1000);
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{bytes[0], bytes[1]});
    }
}
