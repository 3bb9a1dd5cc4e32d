/*
 * Robolectric tests that drive the My page fragment and the screens reached from it as a user
 * would: clicking rows, picking in popups and dialogs, and answering started activities with
 * receiveResult. Each test then checks both the views and the values stored in MySharedPf. Every
 * test starts from a fresh MySharedPf instance and an empty FileProvider root cache, and
 * afterwards any host activity made by showMypage is destroyed. The photo tests write the cropped
 * image themselves, and the login test points HttpImpl at the test's server through system
 * properties.
 */
package com.mivoto.fit.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.eventbus.InfoChanged;
import com.mivoto.fit.guide.SplashActivity;
import com.mivoto.fit.http.HttpImpl;
import com.mivoto.fit.mypage.main.view.MypageFragment;
import com.mivoto.fit.utils.MySharedPf;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/** The jobs of the My page and the screens it opens, each as a user goes through it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MypageTest {

    /**
     * The profile store, fetched only after the singleton is reset so that it is bound to this
     * test's activity.
     */
    private MySharedPf pf;
    /**
     * Set only by showMypage, so closeHost can take that activity through pause, stop and destroy.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void freshProfile() {
        // Clears the cached MySharedPf so getInstance below builds a new one for this test's
        // context rather than reusing an earlier test's.
        ReflectionHelpers.setStaticField(MySharedPf.class, "instance", null);
        // FileProvider keeps the roots it found, and each test has its own storage folder
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
        pf = MySharedPf.getInstance(Robolectric.setupActivity(Activity.class));
    }

    @After
    public void closeHost() {
        if (host != null) {
            host.pause().stop().destroy();
        }
    }

    private FragmentActivity showMypage() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment synchronously, so its views can be found as soon as
        // showMypage returns.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MypageFragment()).commitNow();
        return host.get();
    }

    private static View popup() {
        // The content of the popup window the application showed most recently, such as the sex or
        // photo choice.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the caller checks any
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void summaryShowsHeightWeightAndBmiInTheChosenUnits() {
        pf.setString("height", "180");
        pf.setString("weight", "75");
        pf.setInt("target", 8000);
        FragmentActivity page = showMypage();
        assertEquals("180cm", text(page, R.id.tv_height));
        assertEquals("75Kg", text(page, R.id.tv_weight));
        assertEquals("8000", text(page, R.id.tv_goal));
        // 75 / 1.8² = 23.15, shown to one decimal as 23.1.
        assertEquals("23.1", text(page, R.id.tv_bmi));

        pf.setString("height", "5'11\"");
        pf.setInt("heightType", 0);
        pf.setString("weight", "165");
        pf.setInt("weightType", 0);
        // Posting InfoChanged makes the page already shown reread the profile; with the height and
        // weight types set to 0, the values are labelled Inch and Lb.
        EventBus.getDefault().post(new InfoChanged());
        assertEquals("5'11\"Inch", text(page, R.id.tv_height));
        assertEquals("165Lb", text(page, R.id.tv_weight));
        assertEquals("23.1", text(page, R.id.tv_bmi));

        // a rope band (ZNSB type 3) has neither the goal row nor the help row
        pf.setString("device_factory", "ZNSB");
        pf.setDeviceType(3);
        // A pause and resume is how the test lets the page apply the changed device factory and
        // type.
        host.pause().resume();
        assertEquals(View.GONE, page.findViewById(R.id.goalItemView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.helpItemView).getVisibility());
    }

    @Test
    public void editedNicknameAndSexShowOnTheMyPage() {
        FragmentActivity page = showMypage();
        MyPersonalActivity personal = Robolectric.setupActivity(MyPersonalActivity.class);
        ((EditText) personal.findViewById(R.id.txtUserName)).setText("Ann");
        personal.findViewById(R.id.sexItemView).findViewById(R.id.rlRelativie).performClick();
        popup().findViewById(R.id.sex_woman).performClick();
        // The sex is stored as soon as it is picked in the popup, before submit is pressed.
        assertEquals("女", pf.getString("sex"));
        click(personal, R.id.subit);
        assertTrue(personal.isFinishing());
        // The My page opened before the edit shows the new name and the female head once the
        // personal screen is submitted.
        assertEquals("Ann", text(page, R.id.txtUserName));
        assertEquals(R.mipmap.head_female, shadowOf(((android.widget.ImageView) page.findViewById(R.id.head)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPhotoFromTheAlbumIsCroppedIntoTheHead() throws Exception {
        MyPersonalActivity personal = Robolectric.setupActivity(MyPersonalActivity.class);
        click(personal, R.id.head);
        popup().findViewById(R.id.selectfromAlbum).performClick();
        // Robolectric records started activities without running them, so the test answers each
        // request itself with receiveResult.
        Intent album = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, album.getAction());
        shadowOf(personal).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop app writes its square where it was asked to
        Bitmap square = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        // Acting as the crop app, the test writes a 250 by 250 JPEG to the path of the crop
        // intent's output Uri.
        try (FileOutputStream out = new FileOutputStream(new File(((Uri) crop.getParcelableExtra("output")).getPath()))) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data, so the screen has to read the picture from the output
        // file it named; the width of 250 shows that file is what the head displays.
        shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, null);
        assertNotNull(pf.getString("headimage"));
        assertEquals(250, ((BitmapDrawable) ((android.widget.ImageView) personal.findViewById(R.id.head)).getDrawable()).getBitmap().getWidth());

        FragmentActivity page = showMypage();
        // A My page opened afterwards shows the stored head as a bitmap background.
        assertTrue(page.findViewById(R.id.rlHead).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void aCancelledCameraStartsNoCrop() {
        MyPersonalActivity personal = Robolectric.setupActivity(MyPersonalActivity.class);
        click(personal, R.id.head);
        popup().findViewById(R.id.takephoto).performClick();
        Intent camera = shadowOf(personal).getNextStartedActivityForResult().intent;
        shadowOf(personal).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // After a cancelled camera no crop request follows and no head image is stored.
        assertNull(shadowOf(personal).getNextStartedActivityForResult());
        assertNull(pf.getString("headimage"));
    }

    /** The screen made again while the camera was open (its process ended meanwhile) crops the photo taken. */
    @Test
    public void aPhotoTakenWhileTheScreenWasMadeAgainIsCropped() {
        ActivityController<MyPersonalActivity> personal = Robolectric.buildActivity(MyPersonalActivity.class).setup();
        click(personal.get(), R.id.head);
        popup().findViewById(R.id.takephoto).performClick();
        // EXTRA_OUTPUT is where the camera was asked to save the photo.
        Uri photo = shadowOf(personal.get()).getNextStartedActivityForResult().intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        personal.recreate();
        // The result reaches the recreated activity with null data, so the photo's location must
        // have survived the recreate, and the crop has to open that same file.
        personal.get().onActivityResult(1, Activity.RESULT_OK, null);
        Intent crop = shadowOf(personal.get()).getNextStartedActivityForResult().intent;
        assertEquals(photo.getLastPathSegment(), crop.getData().getLastPathSegment());
        // This controller is separate from host, so the test closes it itself.
        personal.pause().stop().destroy();
    }

    @Test
    public void goalsArePickedAndStored() {
        MyGoalActivity goals = Robolectric.setupActivity(MyGoalActivity.class);
        goals.findViewById(R.id.stepGoalItemView).findViewById(R.id.rlRelativie).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out; before layout the picker's height would be 0 and the
        // touch point would be -1.
        shadowOf(Looper.getMainLooper()).idle();
        View picker = dialog.findViewById(R.id.valueView);
        long t = android.os.SystemClock.uptimeMillis();
        float below = picker.getHeight() - 1;
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, below, 0));
        // A down and an up at the same point, one pixel above the picker's bottom edge, with no
        // move between them; after OK the stored goal is 10500.
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, below, 0));
        dialog.findViewById(R.id.txtOk).performClick();
        assertEquals(10500, pf.getStepGoal());

        // a weight goal opens on the user's weight when none is set yet
        goals.findViewById(R.id.weightGoalItemView).findViewById(R.id.rlRelativie).performClick();
        // Pressing OK straight away keeps the value the picker opened on.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        assertEquals("60", pf.getWeightGoal());
        assertEquals("60 kg", ((TextView) goals.findViewById(R.id.weightGoalItemView).findViewById(R.id.typeValue)).getText().toString());
    }

    @Test
    public void helpListsQuestionsThatOpenToTheirAnswers() {
        QuestionActivity help = Robolectric.setupActivity(QuestionActivity.class);
        ExpandableListView list = (ExpandableListView) help.findViewById(R.id.expandedListView);
        assertEquals(14, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(0);
        View answer = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // getChildView with no view to reuse builds a fresh row, which is cast straight to
        // TextView, so the answer row has to be a TextView.
        assertEquals(help.getString(R.string.QuestionView_answer_1), ((TextView) answer).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("Version 1.0", text(about, R.id.txtVersion));
        about.findViewById(R.id.privacyItemView).findViewById(R.id.rlRelativie).performClick();
        // getNextStartedActivity only returns the intent, so the privacy screen is set up
        // separately to check what its WebView loaded.
        assertEquals(PricySaveActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        PricySaveActivity privacy = Robolectric.setupActivity(PricySaveActivity.class);
        assertTrue(shadowOf((android.webkit.WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("readfityszcen.html"));
    }

    @Test
    public void feedbackGoesToAMailApp() {
        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.txtFeedback)).setText("The band drops the connection");
        click(feedback, R.id.send);
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, and the
        // mail intent holds the typed text.
        Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("The band drops the connection", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void loginIsAcceptedOnlyForAnAccountTheServerHolds() throws Exception {
        StandInServer server = new StandInServer(0);
        // The login reads its server and credentials from these system properties; the finally
        // block clears them so later tests do not see them.
        System.setProperty(HttpImpl.SERVER_URL, server.url());
        System.setProperty(HttpImpl.LOGIN_EMAIL, "ann@fit.example");
        System.setProperty(HttpImpl.LOGIN_PASSWORD, "secret6");
        try {
            FragmentActivity page = showMypage();
            page.findViewById(R.id.personItemView).performClick();
            // The server does not hold the account yet, so no toast appears within the wait.
            assertNull(awaitToast());
            // the account of the login settings is the one sent
            server.addAccount("ann@fit.example", "secret6");
            page.findViewById(R.id.personItemView).performClick();
            assertEquals("成功啦", awaitToast());
            assertEquals(MyPersonalActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            // with the server down the login fails quietly and the personal page still opens
            server.stop();
            // Clears the earlier success toast; otherwise awaitToast would return it at once.
            ShadowToast.reset();
            page.findViewById(R.id.personItemView).performClick();
            assertNull(awaitToast());
            assertEquals(MyPersonalActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopping again here covers a failure that skipped the earlier stop.
            server.stop();
            System.clearProperty(HttpImpl.SERVER_URL);
            System.clearProperty(HttpImpl.LOGIN_EMAIL);
            System.clearProperty(HttpImpl.LOGIN_PASSWORD);
        }
    }

    /** The login answers on an IO thread and is handed to the main thread; waits up to 3 s for its toast. */
    private static String awaitToast() throws InterruptedException {
        // Each round sleeps 100 ms, then idles the main looper so that a toast handed over from
        // the IO thread gets shown; 30 rounds make 3 s. The loop ends as soon as any toast exists,
        // so a toast left over from an earlier step ends the wait at once.
        for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void logoutSendsTheNextStartIntoTheFirstRunSetup() {
        pf.setBoolean("isfirstrun", false);
        FragmentActivity page = showMypage();
        click(page, R.id.logout);
        // Logout sets isfirstrun back to true and finishes the activity that hosts the page.
        assertTrue(pf.getBoolean("isfirstrun", false));
        assertTrue(page.isFinishing());

        // the next start shows the first-run guide instead of the main screen
        SplashActivity start = Robolectric.setupActivity(SplashActivity.class);
        // Running 3 s of main-looper time lets the splash's delayed steps run; after that the
        // guide pager is visible and no other screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, start.findViewById(R.id.guide_viewpager).getVisibility());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
