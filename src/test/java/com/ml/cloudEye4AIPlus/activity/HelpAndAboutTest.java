/*
 * Exercises the help and About screens in Robolectric. Help topics open HelpShowActivity, whose
 * list rows carry one picture per page, chosen by the default locale. The changelog list is
 * checked against a string array. The share screen's QR image is read back with ZXing, a hidden
 * share button appears after twenty taps and shares the day's log, and the feedback form posts to
 * StubServers. The default locale, log-file writing and the servers are process-wide. setUp saves
 * the locale, and tearDown restores all three so later tests start clean. The helpers at the end
 * walk view trees and adapters to read what each screen shows.
 */
package com.ml.cloudEye4AIPlus.activity;

import static com.ml.cloudEye4AIPlus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.log2file.LogFileEngineFactory;
import com.apkfuns.logutils.LogUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubs.server.StubServers;

/**
 * Jobs J2 (read the changelog), J3 (share the app), J5 (send feedback) and J7 (read help).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndAboutTest {

    /**
     * One test switches to Simplified Chinese, so the starting locale is kept here and put back in
     * tearDown.
     */
    private Locale mLocale;

    @Before
    public void setUp() {
        mLocale = Locale.getDefault();
        // Coming from the About screen a moment ago: no unlock screen is due.
        CloudEyeAPP.getInstance().setSettingLock(null);
    }

    @After
    public void tearDown() {
        Locale.setDefault(mLocale);
        LogUtils.getLog2FileConfig().configLog2FileEnable(false);
        StubServers.stop();
    }

    @Test
    public void readHelp() {
        // Tapping the live-view topic starts HelpShowActivity with that topic.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.help_live).performClick();
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(HelpShowActivity.class.getName(), next.getComponent().getClassName());

        HelpShowActivity show = Robolectric.buildActivity(HelpShowActivity.class, next).setup().get();
        assertEquals(show.getString(R.string.help_live), text(show.findViewById(R.id.help_show_name)));
        // Under the test's default locale this topic has three English pages, in this order.
        assertEquals(Arrays.asList(R.mipmap.en_live1, R.mipmap.en_live2, R.mipmap.en_live3), pages(show));
    }

    @Test
    public void helpPagesFollowThePhoneLanguageAndFileTopicsHaveTheirOwnMenu() {
        // The locale is changed before the screen is built, so the pages chosen are the Chinese
        // ones.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.help_push_config).performClick();
        HelpShowActivity push = Robolectric.buildActivity(HelpShowActivity.class,
                shadowOf(help).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList(R.mipmap.zh_pushset1, R.mipmap.zh_pushset2), pages(push));

        // The file-management topic opens its own menu, HelpFileActivity, instead of pages.
        help.findViewById(R.id.help_file_manage).performClick();
        Intent menu = shadowOf(help).getNextStartedActivity();
        assertEquals(HelpFileActivity.class.getName(), menu.getComponent().getClassName());
        HelpFileActivity files = Robolectric.buildActivity(HelpFileActivity.class, menu).setup().get();
        files.findViewById(R.id.help_file_list).performClick();
        HelpShowActivity list = Robolectric.buildActivity(HelpShowActivity.class,
                shadowOf(files).getNextStartedActivity()).setup().get();
        assertEquals(list.getString(R.string.help_file_list), text(list.findViewById(R.id.help_show_name)));
        assertEquals(Arrays.asList(R.mipmap.zh_filelist1), pages(list));
    }

    @Test
    public void readChangelog() {
        AboutLogActivity log = Robolectric.buildActivity(AboutLogActivity.class).setup().get();
        ListView rows = log.findViewById(R.id.about_lv);
        // The list must show every entry of the English changelog array, with its first row's text
        // first.
        String[] expected = log.getResources().getStringArray(R.array.en_updatelog);
        assertEquals(expected.length, rows.getAdapter().getCount());
        assertEquals(expected[0], text(rows.getAdapter().getView(0, null, rows)));
        assertTrue(text(log.findViewById(R.id.about_log_title)).startsWith(log.getString(R.string.app_name)));
    }

    @Test
    public void shareTheAppShowsTheStoreLinkAsQrCode() throws Exception {
        AboutShareAppActivity share = Robolectric.buildActivity(AboutShareAppActivity.class).setup().get();
        ImageView qr = share.findViewById(R.id.about_share_ewm);
        // This assumes the ImageView holds a BitmapDrawable. Any other drawable would fail the
        // cast.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The pixels are copied row by row as ARGB ints, with the stride equal to the width.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // RGBLuminanceSource turns the pixels into luminance, HybridBinarizer thresholds them, and
        // QRCodeReader throws if no code is found, which fails the test.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.ml.cloudEye4AIPlus&fromcase=40003", link);
    }

    @Test
    public void twentyQuickTapsRevealTheShareButtonWhichSharesTodaysLog() {
        // The log file as the launcher sets it up (BeautyBootActivity.initLog) with one line in it.
        LogUtils.getLog2FileConfig().configLog2FileEnable(true)
                .configLog2FilePath(FileUtils.getFileStoragePath())
                .configLog2FileNameFormat("%d{yyyyMMdd}.txt")
                .configLog2FileLevel(7 - 1)
                .configLogFileEngine(new LogFileEngineFactory(CloudEyeAPP.getInstance()));
        // One line is written, so today's log file exists when the share runs.
        LogUtils.e("a line for today's log");

        AboutShareAppActivity share = Robolectric.buildActivity(AboutShareAppActivity.class).setup().get();
        View button = share.findViewById(R.id.about_share_share);
        View title = share.findViewById(R.id.about_share_ly);
        // The phone has been up a while (Robolectric's clock starts at 0.1 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Nineteen taps are one short, and the button stays hidden.
        for (int i = 0; i < 19; i++) {
            title.performClick();
        }
        assertEquals(View.GONE, button.getVisibility());
        // The twentieth tap reveals the share button.
        title.performClick();
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        // The share board is the first AdapterView in the dialog's view tree.
        AdapterView<?> grid = findAdapterView(board.getWindow().getDecorView());
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each entry's label is read by building its row view from the adapter.
            names.add(text(grid.getAdapter().getView(i, null, grid)));
        }
        // QQ, Sina Weibo and Facebook are left off the board.
        assertEquals(2, names.size());
        // The entry is found by its label, then clicked at that position. Idling runs the work the
        // click queued, which ends in the success toast.
        int wechat = names.indexOf(share.getString(R.string.jiguang_socialize_text_weixin_key));
        grid.performItemClick(grid.getAdapter().getView(wechat, null, grid), wechat, wechat);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(share.getString(R.string.share_succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendFeedback() throws Exception {
        // The servers are started before the screen is built, so the feedback post has somewhere
        // to go.
        StubServers.start();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_feedback).performClick();
        // The feedback form is a fragment placed in the fl container by the feedback click.
        View form = about.getSupportFragmentManager().findFragmentById(R.id.fl).getView();
        // The counter shows characters used against the limit of 128.
        assertEquals("0/128", text(form.findViewById(R.id.feedback_layout_info_count)));
        ((EditText) form.findViewById(R.id.feedback_layout_contact_et)).setText("user@mail.example");
        ((EditText) form.findViewById(R.id.feedback_layout_info_et)).setText("Live view stalls at night");
        // "Live view stalls at night" is 25 characters long, so the counter reads 25/128.
        assertEquals("25/128", text(form.findViewById(R.id.feedback_layout_info_count)));
        form.findViewById(R.id.sure).performClick();

        // Sending finishes off the main thread. The form's fragment is removed when it is done, so
        // the test waits for that.
        waitFor(() -> about.getSupportFragmentManager().findFragmentById(R.id.fl) == null);
        assertEquals(about.getString(R.string.string_feedback) + about.getString(R.string.mail_succeed),
                ShadowToast.getTextOfLatestToast());
        // Exactly one request reached the server, as JSON carrying the contactWay and notes
        // fields.
        List<String> stored = StubServers.feedback();
        assertEquals(1, stored.size());
        assertTrue(stored.get(0), stored.get(0).contains("\"contactWay\":\"user@mail.example\""));
        assertTrue(stored.get(0), stored.get(0).contains("\"notes\":\"Live view stalls at night\""));
    }

    @Test
    public void feedbackNeedsContactAndTextWithinTheLimits() throws Exception {
        StubServers.start();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_feedback).performClick();
        View form = about.getSupportFragmentManager().findFragmentById(R.id.fl).getView();
        EditText contact = form.findViewById(R.id.feedback_layout_contact_et);
        EditText info = form.findViewById(R.id.feedback_layout_info_et);
        View send = form.findViewById(R.id.sure);

        info.setText("No sound");
        // With no contact given, the contact message is shown first.
        send.performClick();
        assertEquals(about.getString(R.string.please_leave_your_contact_information), ShadowToast.getTextOfLatestToast());

        contact.setText("user@mail.example");
        info.setText("");
        send.performClick();
        // A contact without any text gets the message asking for a description.
        assertEquals(about.getString(R.string.please_describe_your_feedback), ShadowToast.getTextOfLatestToast());

        TextView count = form.findViewById(R.id.feedback_layout_info_count);
        // 128 NUL characters replaced by 'x' is exactly the limit, so the counter keeps its base
        // colour.
        info.setText(new String(new char[128]).replace('\0', 'x'));
        assertEquals(about.getColor(R.color.font_base_color_new), count.getCurrentTextColor());
        // One character over the limit turns the counter red, and sending is refused with that
        // toast.
        info.setText(new String(new char[129]).replace('\0', 'x'));
        assertEquals(about.getColor(R.color.red), count.getCurrentTextColor());
        send.performClick();
        assertEquals(about.getString(R.string.feedback_max_200), ShadowToast.getTextOfLatestToast());

        // 51 characters are over the contact limit, so this send is refused too.
        contact.setText(new String(new char[51]).replace('\0', '1'));
        info.setText("No sound");
        send.performClick();
        assertEquals(about.getString(R.string.feedback_max_50), ShadowToast.getTextOfLatestToast());

        // The pause gives any stray request time to arrive. None of the four refused sends reached
        // the server, and the form stays open.
        Thread.sleep(300);
        assertTrue(StubServers.feedback().isEmpty());
        assertNotNull(about.getSupportFragmentManager().findFragmentById(R.id.fl));
    }

    /** The help pages in the order the list shows them, read from the rows' backgrounds. */
    private static List<Integer> pages(HelpShowActivity show) {
        ListView list = show.findViewById(R.id.help_show_lv);
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter, and its background must be a drawable made from
            // a resource.
            View row = list.getAdapter().getView(i, null, list);
            ImageView image = row.findViewById(R.id.ImageView);
            assertNotNull(image.getBackground());
            // The Robolectric shadow records which resource id the drawable was created from.
            ids.add(shadowOf(image.getBackground()).getCreatedFromResId());
        }
        return ids;
    }

    /**
     * A depth-first search in child order. It returns the first AdapterView it finds, or null when
     * the tree has none.
     */
    private static AdapterView<?> findAdapterView(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdapterView<?> found = findAdapterView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
