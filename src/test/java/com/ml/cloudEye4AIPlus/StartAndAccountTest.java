/*
 * Drives the app's start-up and account screens under Robolectric by clicking real views. Each
 * test checks which activity a screen asks to start, what ends up in shared preferences and the
 * device database, and what the account server then accepts. setUp gives every test the same
 * starting point: servers started, devices reset, static app state cleared and the device database
 * emptied. tearDown destroys every activity opened through launch(), newest first, and then stops
 * the servers. Helpers poll for asynchronous results with waitFor, and call the account server
 * over HTTP directly to create accounts or to check which password it accepts.
 */
package com.ml.cloudEye4AIPlus;

import static com.ml.cloudEye4AIPlus.TestSupport.IPC;
import static com.ml.cloudEye4AIPlus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.activity.AboutActivity;
import com.ml.cloudEye4AIPlus.activity.MailLoginActivity;
import com.ml.cloudEye4AIPlus.activity.MailRegisterActivity;
import com.ml.cloudEye4AIPlus.activity.MailResetPasswordActivity;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.SharedPreferencesUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;
import com.p2p.cloudclientsdk.ShadowCloudEyeAPI;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.StubServers;

/**
 * Jobs A1-A9: the start (privacy consent, auto-login) and the account (log in, local and direct modes,
 * register, reset the password, log out, delete the account), each from its screen as the user reaches it,
 * through the server and device stand-ins; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

    /**
     * The tests use this account both in the screens and in direct server calls, so its text goes
     * unescaped into JSON and must not contain quotes.
     */
    private static final String ACCOUNT = "ann@mail.example";
    private static final String PASSWORD = "secret12";

    /**
     * The application doubles as the Context for intents, preferences and system services in every
     * helper.
     */
    private final Application mApp = CloudEyeAPP.getInstance();
    /**
     * launch() adds every ActivityController here so tearDown can destroy what each test opened.
     */
    private final List<ActivityController<? extends Activity>> mStarted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Stops TestSupport's hub first, so nothing from a previous test is still running when the
        // servers start again.
        TestSupport.stopHub();
        StubServers.start();
        ShadowCloudEyeAPI.resetDevices();
        // These fields are static and outlive a single test, so they are cleared here;
        // directModeWithoutWifiSaysSo relies on mSerarchWindow starting as null.
        CloudEyeAPP.getInstance().setSettingLock(null);
        CloudEyeAPP.mLogin2Preview = false;
        CloudEyeAPP.mUid4Preview = "";
        Popup4PortraitUtil.mSerarchWindow = null;
        // getDeviceRecords is read once under each of models 1 to 3, so records visible under any
        // of those models are deleted, not only the current model's.
        for (int model = 1; model <= 3; model++) {
            CloudEyeAPP.mLoginModel = model;
            for (DeviceRecord r : CloudEyeAPP.getDeviceDB().getDeviceRecords()) {
                CloudEyeAPP.getDeviceDB().delDeviceRecord(r.getUid());
            }
        }
        // Ends on model 1, which the account tests assume unless they set another model
        // themselves.
        CloudEyeAPP.mLoginModel = 1;
    }

    @After
    public void tearDown() {
        // Walks backwards so later screens are torn down before the ones that started them, and
        // skips any activity that is already destroyed.
        for (int i = mStarted.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mStarted.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // The confirmation dialog lives in a static field of ShowLoadWindowUtil, so it is
        // dismissed here or it would carry into the next test.
        ShowLoadWindowUtil.dismiss();
        TestSupport.stopHub();
        StubServers.stop();
    }

    // ------------------------------------------------------------------------------------------------ jobs

    /** A1: the first launch asks for consent; agreeing records it and goes on to the login screen. */
    @Test
    public void firstLaunchAsksConsentAndAgreeingGoesToLogin() throws Exception {
        // Launches whatever activity the package's launcher intent names, as a fresh install
        // would.
        Activity boot = launch(launcherIntent());
        assertTrue(boot instanceof BeautyBootActivity);
        // The consent prompt is a Dialog, so it is read through ShadowDialog rather than from the
        // activity's own views.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(boot.getString(R.string.string_privary_note1), text(dialog, R.id.dialog_protection_guidelines_title));

        // The agreement link opens the policy page as an ACTION_VIEW intent; it must be consumed
        // here so that nextStarted later sees the login screen.
        dialog.findViewById(R.id.dialog_protection_guidelines_agreement).performClick();
        Intent policy = shadowOf(boot).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://app.example:8001/static/html/app_file.htm", policy.getDataString());

        dialog.findViewById(R.id.dialog_protection_guidelines_sure).performClick();
        // The default "0" means a key that was never written also fails this check.
        assertEquals("1", SharedPreferencesUtil.get(mApp, "privacy_show2", "0"));
        assertEquals(MailLoginActivity.class.getName(), nextStarted(boot).getComponent().getClassName());
    }

    /** A2: with auto-login saved, the launch logs in to the account server and opens the main screen. */
    @Test
    public void autoLoginOpensTheMainScreen() throws Exception {
        registerAccount(ACCOUNT, PASSWORD);
        savedLogin(ACCOUNT, PASSWORD);
        // Starts in model 2 so the check at the end shows that auto-login itself switches back to
        // model 1.
        CloudEyeAPP.mLoginModel = 2;

        Activity boot = launch(launcherIntent());
        // No consent dialog, because savedLogin already stored privacy_show2 as "1".
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity2.class.getName(), nextStarted(boot).getComponent().getClassName());
        assertEquals(1, CloudEyeAPP.mLoginModel);
    }

    /** A3: logging in with the account opens the main screen and keeps the account for next time. */
    @Test
    public void accountLoginOpensTheMainScreen() throws Exception {
        registerAccount(ACCOUNT, PASSWORD);
        MailLoginActivity login = launch(MailLoginActivity.class, new Intent(mApp, MailLoginActivity.class));
        logIn(login, ACCOUNT, PASSWORD);

        assertEquals(MainActivity2.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(1, CloudEyeAPP.mLoginModel);
        assertEquals(ACCOUNT, SharedPreferencesUtil.get(mApp, "email", ""));
        // The password is expected to stay empty because this login never sets rem_psw, unlike
        // savedLogin.
        assertEquals("", SharedPreferencesUtil.get(mApp, "password", ""));
    }

    /** A5: direct mode searches the LAN (on Wi-Fi), lists the devices found, and adds the picked one by address. */
    @Test
    public void directModeAddsADeviceFoundOnTheLan() throws Exception {
        // The active network is Wi-Fi, which direct mode needs; directModeWithoutWifiSaysSo covers
        // mobile data.
        network(ConnectivityManager.TYPE_WIFI);
        MailLoginActivity login = launch(MailLoginActivity.class, new Intent(mApp, MailLoginActivity.class));
        login.findViewById(R.id.mail_login_direct).performClick();
        assertEquals(3, CloudEyeAPP.mLoginModel);

        // The LAN search runs in the background, so the test polls until the popup is showing and
        // lists IPC.
        waitFor(() -> Popup4PortraitUtil.mSerarchWindow != null && Popup4PortraitUtil.mSerarchWindow.isShowing()
                && found().contains(IPC));
        ListView list = Popup4PortraitUtil.mSerarchWindow.getContentView().findViewById(R.id.login_search_lv);
        int row = found().indexOf(IPC);
        // Clicks the row at IPC's index in the adapter, so the test does not depend on the order
        // in which devices were found.
        list.performItemClick(list.getChildAt(row), row, row);
        Intent next = nextStarted(login);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity add = launch(LoginActivity.class, next);
        // The add screen arrives filled with the found device's UID, address and port; the test
        // only types the password.
        assertEquals(IPC, text(add, R.id.devuid));
        assertEquals("127.0.0.1", text(add, R.id.login_ip));
        assertEquals("9101", text(add, R.id.login_port));
        type(add, R.id.password, "admin123");
        check(add, R.id.mail_rgs_checkbox);
        add.findViewById(R.id.search_save).performClick();

        assertEquals(MainActivity2.class.getName(), nextStarted(add).getComponent().getClassName());
        String key = IPC + ":127.0.0.1:9101";
        assertEquals(2, CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(key).getDevState());
        // A nonzero user id is what these tests take as a device that is logged in.
        assertTrue(CloudEyeAPP.getUserId(key) != 0);
    }

    /** A6: registering asks the server for a code, registers with it and returns to the login screen filled in. */
    @Test
    public void registerAnAccountAndLogInWithIt() throws Exception {
        MailLoginActivity login = launch(MailLoginActivity.class, new Intent(mApp, MailLoginActivity.class));
        login.findViewById(R.id.mail_login_rgs).performClick();
        MailRegisterActivity register = launch(MailRegisterActivity.class, nextStarted(login));

        type(register, R.id.mail_rgs_mail, ACCOUNT);
        register.findViewById(R.id.mail_rgs_getyzm).performClick();
        // The toast is the two strings joined; waiting for it also waits for the server's reply.
        toast(register.getString(R.string.mail_string_get_yzm) + register.getString(R.string.mail_succeed));
        type(register, R.id.mail_rgs_yzm, StubServers.lastCode(ACCOUNT)); // the code the user got by mail
        type(register, R.id.mail_rgs_psw, PASSWORD);
        type(register, R.id.mail_rgs_qrpsw, PASSWORD);
        check(register, R.id.argee);
        register.findViewById(R.id.mail_rgs_rgs).performClick();

        // A successful registration starts the login screen again, carrying the account and
        // password that are checked below.
        Intent back = nextStarted(register);
        toast(register.getString(R.string.mail_string_regist) + register.getString(R.string.mail_succeed));
        MailLoginActivity again = launch(MailLoginActivity.class, back);
        assertEquals(ACCOUNT, text(again, R.id.mail_login_user));
        assertEquals(PASSWORD, text(again, R.id.mail_login_psw));
        // Asks the server directly, so the account is proven to exist whatever the screens show.
        assertEquals(0, serverLogin(ACCOUNT, PASSWORD));
    }

    /** A7: resetting the password with a mailed code changes it on the server and in the saved login. */
    @Test
    public void resetThePassword() throws Exception {
        registerAccount(ACCOUNT, PASSWORD);
        MailLoginActivity login = launch(MailLoginActivity.class, new Intent(mApp, MailLoginActivity.class));
        login.findViewById(R.id.mail_login_modifypsw).performClick();
        MailResetPasswordActivity reset = launch(MailResetPasswordActivity.class, nextStarted(login));

        type(reset, R.id.mail_modifypsw_mail, ACCOUNT);
        reset.findViewById(R.id.mail_modifypsw_getyzm).performClick();
        toast(reset.getString(R.string.mail_string_get_yzm) + reset.getString(R.string.mail_succeed));
        type(reset, R.id.mail_modifypsw_yzm, StubServers.lastCode(ACCOUNT));
        type(reset, R.id.mail_modifypsw_psw, "newpass34");
        type(reset, R.id.mail_modifypsw_qrpsw, "newpass34");
        reset.findViewById(R.id.mail_modifypsw_next).performClick();

        toast(reset.getString(R.string.mail_string_modify_psw) + reset.getString(R.string.mail_succeed));
        // Reset closes itself instead of starting another screen, so there is no started intent to
        // check.
        assertTrue(reset.isFinishing());
        assertEquals("newpass34", SharedPreferencesUtil.get(mApp, "password", ""));
        assertEquals(0, serverLogin(ACCOUNT, "newpass34"));
        // The old password is now answered as a wrong password rather than accepted.
        assertEquals(3, serverLogin(ACCOUNT, PASSWORD));
    }

    /** A8: logging out of the account (after confirming) forgets the login and the account's devices. */
    @Test
    public void logOutOfTheAccount() throws Exception {
        registerAccount(ACCOUNT, PASSWORD);
        savedLogin(ACCOUNT, PASSWORD);
        CloudEyeAPP.mLoginModel = 1;
        // Gives the account a device online, so the checks after logout can show that it was
        // forgotten.
        TestSupport.online(IPC);

        AboutActivity about = launch(AboutActivity.class, new Intent(mApp, AboutActivity.class));
        about.findViewById(R.id.about_exit).performClick();
        // The confirmation text sits in the static ShowLoadWindowUtil dialog, not in the activity.
        assertEquals(about.getString(R.string.mail_string_sure_logout), text(ShowLoadWindowUtil.dialog.getWindow().getDecorView(),
                R.id.load_msg_cs_msg));
        ShowLoadWindowUtil.dialog.findViewById(R.id.load_msg_cs_sure).performClick();

        Intent next = nextStarted(about);
        assertEquals(MailLoginActivity.class.getName(), next.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the intent fails the test, as does
        // a missing task clear.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("", SharedPreferencesUtil.get(mApp, "password", ""));
        assertEquals("", SharedPreferencesUtil.get(mApp, "self_login", ""));
        assertEquals(0, CloudEyeAPP.getDeviceDB().getDeviceRecordCount());
        assertEquals(0, CloudEyeAPP.getUserId(IPC));
    }

    /** A9: deleting the account (after confirming) removes it from the server and returns to the login screen. */
    @Test
    public void deleteTheAccount() throws Exception {
        registerAccount(ACCOUNT, PASSWORD);
        savedLogin(ACCOUNT, PASSWORD);
        CloudEyeAPP.mLoginModel = 1;

        AboutActivity about = launch(AboutActivity.class, new Intent(mApp, AboutActivity.class));
        about.findViewById(R.id.about_untrgister).performClick();
        assertEquals(about.getString(R.string.confirm_you_cancel_account), text(ShowLoadWindowUtil.dialog.getWindow().getDecorView(),
                R.id.load_msg_cs_msg));
        ShowLoadWindowUtil.dialog.findViewById(R.id.load_msg_cs_sure).performClick();

        assertEquals(MailLoginActivity.class.getName(), nextStarted(about).getComponent().getClassName());
        assertEquals(about.getString(R.string.mail_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesUtil.get(mApp, "email", ""));
        // After deletion the server answers this login as an unknown account.
        assertEquals(2, serverLogin(ACCOUNT, PASSWORD));
    }

    // ----------------------------------------------------------------------------------------------- rules

    /** A1: once agreed, the dialog is not shown again; refusing closes the app. */
    @Test
    public void consentIsAskedOnceAndRefusingExits() throws Exception {
        // Consent already given: the launch must show no dialog at all.
        SharedPreferencesUtil.put(mApp, "privacy_show2", "1");
        launch(launcherIntent());
        assertNull(ShadowDialog.getLatestDialog());

        // Consent is reset and the app launched again, so the latest dialog is now the consent
        // prompt from this second launch.
        SharedPreferencesUtil.put(mApp, "privacy_show2", "0");
        launch(launcherIntent());
        View refuse = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_protection_guidelines_cancel);
        // Keeps the current manager so the finally block can put it back.
        SecurityManager before = System.getSecurityManager();
        try {
            // Permits every check except exit, which it turns into a SecurityException;
            // System.exit from the refuse button then unwinds into the catch below instead of
            // ending the JVM.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
        } catch (UnsupportedOperationException e) {
            // On runtimes that refuse to install a security manager, the test is skipped instead
            // of failing.
            Assume.assumeNoException("this Java cannot trap System.exit", e);
        }
        try {
            refuse.performClick();
            fail("refusing did not exit");
        } catch (SecurityException e) {
            // Refusing must exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Refusing leaves the stored consent at "0", so the prompt appears again next time.
        assertEquals("0", SharedPreferencesUtil.get(mApp, "privacy_show2", "0"));
    }

    /** A2: a saved password the server no longer accepts leads to the login screen. */
    @Test
    public void autoLoginWithAStalePasswordShowsTheLoginScreen() throws Exception {
        registerAccount(ACCOUNT, PASSWORD);
        // The server holds PASSWORD while the saved login holds another password, so auto-login is
        // rejected.
        savedLogin(ACCOUNT, "oldpass99");
        Activity boot = launch(launcherIntent());
        assertEquals(MailLoginActivity.class.getName(), nextStarted(boot).getComponent().getClassName());
    }

    /** A3: a wrong password, an unknown account and an unticked agreement are refused with a message. */
    @Test
    public void loginIsRefusedForWrongPasswordUnknownAccountOrNoAgreement() throws Exception {
        registerAccount(ACCOUNT, PASSWORD);
        MailLoginActivity login = launch(MailLoginActivity.class, new Intent(mApp, MailLoginActivity.class));

        logIn(login, ACCOUNT, "wrongpass");
        // Each refusal is a toast that follows a server reply, so it is waited for.
        toast(login.getString(R.string.phone_result_wrong_password));
        logIn(login, "bob@mail.example", PASSWORD);
        toast(login.getString(R.string.phone_result_not_registered));
        ((CheckBox) login.findViewById(R.id.argee)).setChecked(false);
        type(login, R.id.mail_login_psw, PASSWORD);
        type(login, R.id.mail_login_user, ACCOUNT);
        login.findViewById(R.id.mail_login_login).performClick();
        // Read at once without waiting: the missing agreement is refused before any server call,
        // and no screen is started.
        assertEquals(login.getString(R.string.user_agreement_not_agreed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** A3: logging in to another account than the saved one forgets the previous account's devices. */
    @Test
    public void anotherAccountForgetsThePreviousAccountsDevices() throws Exception {
        registerAccount(ACCOUNT, PASSWORD);
        // A saved email that differs from the one logged in below is what triggers forgetting the
        // devices.
        SharedPreferencesUtil.put(mApp, "email", "old@mail.example");
        CloudEyeAPP.mLoginModel = 1;
        TestSupport.online(IPC);

        MailLoginActivity login = launch(MailLoginActivity.class, new Intent(mApp, MailLoginActivity.class));
        logIn(login, ACCOUNT, PASSWORD);
        assertEquals(MainActivity2.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals(0, CloudEyeAPP.getDeviceDB().getDeviceRecordCount());
        assertEquals(0, CloudEyeAPP.getUserId(IPC));
    }

    /** A4: with a saved device, local mode goes straight to the main screen and logs the device in. */
    @Test
    public void localModeWithASavedDeviceGoesToTheMainScreen() throws Exception {
        // Local mode stores the record under the bare UID with its device credentials.
        CloudEyeAPP.mLoginModel = 2;
        DeviceRecord record = new DeviceRecord();
        record.setUid(IPC);
        record.setDevName("Front door");
        record.setUserName("admin");
        record.setPassword("admin123");
        CloudEyeAPP.getDeviceDB().addDeviceRecord(record);

        MailLoginActivity login = launch(MailLoginActivity.class, new Intent(mApp, MailLoginActivity.class));
        login.findViewById(R.id.mail_login_local_rl).performClick();
        assertEquals(MainActivity2.class.getName(), nextStarted(login).getComponent().getClassName());
        // The device login runs asynchronously after the main screen starts, so the test polls for
        // it.
        waitFor(() -> CloudEyeAPP.getUserId(IPC) != 0);
    }

    /** A5: direct mode needs Wi-Fi. */
    @Test
    public void directModeWithoutWifiSaysSo() throws Exception {
        // Mobile data is active, not Wi-Fi.
        network(ConnectivityManager.TYPE_MOBILE);
        MailLoginActivity login = launch(MailLoginActivity.class, new Intent(mApp, MailLoginActivity.class));
        login.findViewById(R.id.mail_login_direct).performClick();
        assertEquals(login.getString(R.string.mail_string_open_wifi), ShadowToast.getTextOfLatestToast());
        // The search popup was never created; the field is still the null that setUp left.
        assertNull(Popup4PortraitUtil.mSerarchWindow);
    }

    /** A6, A7: a wrong code, a code replaced by a newer one, and a reset of an unknown account are refused. */
    @Test
    public void wrongOrReplacedCodesAndUnknownAccountsAreRefused() throws Exception {
        MailRegisterActivity register = launch(MailRegisterActivity.class, new Intent(mApp, MailRegisterActivity.class));
        type(register, R.id.mail_rgs_mail, ACCOUNT);
        register.findViewById(R.id.mail_rgs_getyzm).performClick();
        toast(register.getString(R.string.mail_string_get_yzm) + register.getString(R.string.mail_succeed));
        String first = StubServers.lastCode(ACCOUNT);
        type(register, R.id.mail_rgs_psw, PASSWORD);
        type(register, R.id.mail_rgs_qrpsw, PASSWORD);
        check(register, R.id.argee);
        // Chooses a code that cannot be the real one: if the first code is "000000", "000001" is
        // typed, otherwise "000000".
        type(register, R.id.mail_rgs_yzm, first.equals("000000") ? "000001" : "000000");
        register.findViewById(R.id.mail_rgs_rgs).performClick();
        toast(register.getString(R.string.phone_result_wrong_code));

        // The second success toast has the same text as the first, so old toasts are cleared or
        // the wait below would pass at once.
        ShadowToast.reset();
        register.findViewById(R.id.mail_rgs_getyzm).performClick(); // a new code replaces the first
        toast(register.getString(R.string.mail_string_get_yzm) + register.getString(R.string.mail_succeed));
        // If the new code happens to equal the first, the replaced-code check is skipped because
        // it could not fail.
        if (!first.equals(StubServers.lastCode(ACCOUNT))) {
            type(register, R.id.mail_rgs_yzm, first);
            register.findViewById(R.id.mail_rgs_rgs).performClick();
            toast(register.getString(R.string.phone_result_wrong_code));
        }
        // Neither attempt registered the account, so the server still reports it as unknown.
        assertEquals(2, serverLogin(ACCOUNT, PASSWORD));

        MailResetPasswordActivity reset = launch(MailResetPasswordActivity.class,
                new Intent(mApp, MailResetPasswordActivity.class));
        type(reset, R.id.mail_modifypsw_mail, "bob@mail.example");
        reset.findViewById(R.id.mail_modifypsw_getyzm).performClick();
        // An unknown account is refused as soon as a code is requested.
        toast(reset.getString(R.string.phone_result_not_registered));
    }

    /** A8: in local mode logging out needs no confirmation and keeps the devices on the phone. */
    @Test
    public void localLogoutKeepsTheDevices() throws Exception {
        CloudEyeAPP.mLoginModel = 2;
        TestSupport.online(IPC);
        AboutActivity about = launch(AboutActivity.class, new Intent(mApp, AboutActivity.class));
        assertEquals(View.GONE, about.findViewById(R.id.about_untrgister).getVisibility()); // A9: no account to delete
        about.findViewById(R.id.about_exit).performClick();

        assertEquals(MailLoginActivity.class.getName(), nextStarted(about).getComponent().getClassName());
        // Local logout leaves the record in place but logs the device out.
        assertNotNull(CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(IPC));
        assertEquals(0, CloudEyeAPP.getUserId(IPC));
    }

    // --------------------------------------------------------------------------------------------- helpers

    private Intent launcherIntent() {
        // Resolves the activity the launcher would open for this package.
        return mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
    }

    private Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume to a visible state before
        // the test touches its views.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        mStarted.add(c);
        return c.get();
    }

    /** The next activity the app asks to start, waiting for delayed starts and server replies. */
    private static Intent nextStarted(final Activity from) throws Exception {
        // The lambda can only write into an array cell; getNextStartedActivity removes the intent
        // it returns, so each call yields the next start in order.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void toast(final String text) throws Exception {
        // Compares only the latest toast, so an earlier matching toast does not count once a newer
        // one has replaced it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Sets the text directly, without key events or focus changes.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void check(Activity a, int id) {
        ((CheckBox) a.findViewById(id)).setChecked(true);
    }

    private static String text(Activity a, int id) {
        // Reads text from an activity's views; the View overload below reads from a dialog's decor
        // view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void logIn(MailLoginActivity login, String account, String password) {
        // Ticks the agreement on every call and returns without waiting for the reply.
        type(login, R.id.mail_login_user, account);
        type(login, R.id.mail_login_psw, password);
        check(login, R.id.argee);
        login.findViewById(R.id.mail_login_login).performClick();
    }

    private void savedLogin(String account, String password) {
        // Also stores consent, so a launch goes straight to auto-login without the dialog.
        SharedPreferencesUtil.put(mApp, "privacy_show2", "1");
        SharedPreferencesUtil.put(mApp, "email", account);
        SharedPreferencesUtil.put(mApp, "password", password);
        SharedPreferencesUtil.put(mApp, "rem_psw", "1");
        SharedPreferencesUtil.put(mApp, "self_login", "1");
    }

    private void network(int type) {
        ConnectivityManager cm = mApp.getSystemService(ConnectivityManager.class);
        // Replaces the active network with a connected one of the given ConnectivityManager type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** The UIDs in the search popup. */
    private static List<String> found() {
        List<String> uids = new ArrayList<>();
        ListView list = Popup4PortraitUtil.mSerarchWindow.getContentView().findViewById(R.id.login_search_lv);
        // Treats a missing adapter as an empty list, so waitFor keeps polling until results
        // arrive.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            uids.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return uids;
    }

    // The account server, asked directly: set-up of an account that exists already, and what it accepts.
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static void registerAccount(String account, String password) throws Exception {
        // Requests a code and closes the response; StubServers.lastCode then provides the code the
        // registration needs.
        HTTP.newCall(new Request.Builder().url("http://api.example:8001/api/v1/registerCode?isoCode=EN&vendor=5&account="
                + account).build()).execute().close();
        post("http://api.example:8001/api/v1/registerUser", "{\"vendor\":5,\"isoCode\":\"EN\",\"account\":\"" + account
                + "\",\"password\":\"" + base64(password) + "\",\"verifyCode\":\"" + StubServers.lastCode(account) + "\"}");
    }

    /** The resultCode the account server answers a login with (0 ok, 2 unknown account, 3 wrong password). */
    private static int serverLogin(String account, String password) throws Exception {
        // Sends the password Base64-encoded, as registerAccount does.
        String reply = post("http://api.example:8001/api/v2/loginUser", "{\"vendor\":5,\"isoCode\":\"EN\",\"account\":\""
                + account + "\",\"password\":\"" + base64(password) + "\"}");
        // Takes only resultCode from the reply; a missing field throws instead of returning a
        // value.
        return new org.json.JSONObject(reply).getInt("resultCode");
    }

    private static String post(String url, String json) throws Exception {
        // The response is closed by try-with-resources once its body has been read as a string.
        try (Response r = HTTP.newCall(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build()).execute()) {
            return r.body().string();
        }
    }

    private static String base64(String s) {
        // Encodes the UTF-8 bytes, so the encoding of a non-ASCII password does not depend on the
        // platform.
        return Base64.getEncoder().encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
