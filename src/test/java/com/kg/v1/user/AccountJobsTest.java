/*
 * Robolectric tests that drive the account flows screen by screen: phone registration and password
 * login, SMS code login, the quick login dialog, password reset, profile editing with a cropped
 * avatar, and logging in again from a saved token. Each test starts from a reset stub server and a
 * logged-out UserSession, and launches screens from an empty host activity; the Screens helpers
 * type, tap and take the next started activity. KgState is read for the SMS codes the stub issued
 * and the user records it holds, and requests() counts hits on a path in the stub's request log.
 */
package com.kg.v1.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.kg.v1.common.AbTestManager;
import com.kg.v1.crop.CropImageActivity;

import com.kg.v1.mine.MineBaseActivity;
import com.kg.v1.user.login.utils.LoginHelper;
import com.kg.v1.user.login.utils.UserCommonDialogActivity;
import com.kg.v1.user.login.utils.UserInfoSaver;
import com.kg.v1.user.protocol.UserProtocolController;
import com.lanveto.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import stubserver.KgState;
import stubserver.StubServer;
import testutil.Loop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Screens.host;
import static testutil.Screens.next;
import static testutil.Screens.tap;
import static testutil.Screens.type;

/** Phone accounts through the login screens (UserMainActivity) and the account screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private StubServer server;
    private FragmentActivity host;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        server.reset();
        UserSession.getInstance().logout();
        host = host();
    }

    private long requests(String path) {
        // Log entries end with a space and then the path, so matching is by that suffix.
        return server.requests().stream().filter(r -> r.endsWith(" " + path)).count();
    }

    /** An unknown number at the password login is offered registration; the SMS code the server sent registers it. */
    @Test
    public void registerLogOutAndLogInByPassword() {
        // Mode 1 is followed here by the tap that switches to the password form, while mode 2
        // further down opens with that form's fields directly.
        LoginHelper.startLogin(host, 1);
        UserMainActivity login = next(host, UserMainActivity.class);
        tap(login, R.id.user_phone_account_login_tip);
        type(login, R.id.account_num_input_et, "13900000009");
        type(login, R.id.account_password_input_et, "secret9");
        tap(login, R.id.user_phone_login_tx);
        String offer = login.getString(R.string.kg_user_phone_no_register_tip);
        // Matching the message, not just any latest dialog, keeps the loop from accepting an
        // unrelated alert.
        Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && offer.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loop.until(() -> KgState.get().smsCodes.containsKey("13900000009"));
        // The code is read from the stub's record of sent codes, so the test never needs to know
        // how codes are made.
        type(login, R.id.phone_verify_input_et, KgState.get().smsCodes.get("13900000009"));
        type(login, R.id.phone_password_input_et, "secret9");
        tap(login, R.id.user_phone_commit_tx);
        Loop.until(login::isFinishing);
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("User0009", UserSession.getInstance().getNickname());

        MineBaseActivity.launchWithType(host, 8);
        Activity account = next(host, MineBaseActivity.class);
        tap(account, R.id.account_logout_tx);
        // Logout is checked without waiting, so the click must end the session synchronously.
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(account.isFinishing());

        LoginHelper.startLogin(host, 2);
        login = next(host, UserMainActivity.class);
        type(login, R.id.account_num_input_et, "13900000009");
        type(login, R.id.account_password_input_et, "secret9");
        tap(login, R.id.user_phone_login_tx);
        Loop.until(login::isFinishing);
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("User0009", UserSession.getInstance().getNickname());
    }

    /** The SMS login sends no code to a malformed number, and a wrong code logs no one in. */
    @Test
    public void invalidPhoneAndWrongCodeAreRefused() {
        LoginHelper.startLogin(host, 1);
        UserMainActivity login = next(host, UserMainActivity.class);
        type(login, R.id.phone_num_input_et, "23900000000");
        tap(login, R.id.phone_send_verify);
        // The count is checked at once with no wait, so the malformed number must be refused
        // before any request is sent.
        assertEquals(0, requests("/kg/account/sms_code"));

        type(login, R.id.phone_num_input_et, "13900000008");
        tap(login, R.id.phone_send_verify);
        Loop.until(() -> KgState.get().smsCodes.containsKey("13900000008")
                && !login.findViewById(R.id.phone_send_verify).isEnabled()); // held back once sent
        String code = KgState.get().smsCodes.get("13900000008");
        // The typed code is chosen to differ from the real one: if the stub sent 1234, 4321 is
        // typed, otherwise 1234.
        type(login, R.id.phone_verify_input_et, code.equals("1234") ? "4321" : "1234");
        tap(login, R.id.user_phone_login_tx);
        // Exactly one login request proves the attempt reached the server; the extra 300 ms lets
        // its answer be handled before checking that no one is logged in.
        Loop.until(() -> requests("/kg/account/login_by_code") == 1);
        Loop.runFor(300);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    /** A wrong password at the password login shows the server's message (U0031). */
    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginHelper.startLogin(host, 2);
        UserMainActivity login = next(host, UserMainActivity.class);
        type(login, R.id.account_num_input_et, "13800000001");
        type(login, R.id.account_password_input_et, "secret2");
        tap(login, R.id.user_phone_login_tx);
        Loop.until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    /** The quick login dialog logs a new number in by SMS code and offers to change the nickname it got. */
    @Test
    public void quickLoginBySmsCodeOffersTheNicknameEditor() {
        // Without a mode, startLogin opens the quick login dialog, where the same confirm button
        // first sends the code and then submits it.
        LoginHelper.startLogin(host);
        Activity dialog = next(host, UserCommonDialogActivity.class);
        type(dialog, R.id.dialog_phone_num_input_et, "13900000007");
        tap(dialog, R.id.common_dialog_confirmTx);
        Loop.until(() -> KgState.get().smsCodes.containsKey("13900000007")
                && dialog.findViewById(R.id.dialog_phone_verify_input_et).isShown()); // the sent code's answer came
        type(dialog, R.id.dialog_phone_verify_input_et, KgState.get().smsCodes.get("13900000007"));
        tap(dialog, R.id.common_dialog_confirmTx);
        Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)); // the nickname prompt came
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertFalse(dialog.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loop.runFor(100);
        assertTrue(dialog.isFinishing());
        // Confirming the prompt finishes the dialog and opens the editor, prefilled with the
        // nickname the stub gave the new account.
        Activity editor = next(dialog, UserMainActivity.class);
        assertEquals("User0007", ((TextView) editor.findViewById(R.id.account_name_input_et)).getText().toString());
    }

    /** A forgotten password is set again with the SMS code sent to the number. */
    @Test
    public void findPasswordSetsANewOne() {
        LoginHelper.startLogin(host, 2);
        UserMainActivity login = next(host, UserMainActivity.class);
        type(login, R.id.account_num_input_et, "13800000001");
        tap(login, R.id.account_find_password);
        tap(login, R.id.user_phone_next_tx);
        Loop.until(() -> KgState.get().smsCodes.containsKey("13800000001"));
        // The password field of the reset form is polled for before typing, since it may not exist
        // yet when the code arrives.
        Loop.until(() -> login.findViewById(R.id.phone_password_input_et) != null);
        String code = KgState.get().smsCodes.get("13800000001");
        type(login, R.id.phone_verify_input_et, code.equals("1234") ? "4321" : "1234"); // a wrong code is told
        type(login, R.id.phone_password_input_et, "secret7");
        tap(login, R.id.user_phone_commit_tx);
        String failed = login.getString(R.string.kg_user_phone_set_password_fail_tip);
        Loop.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The same form is retried with the real code; the new password typed earlier stays in its
        // field.
        type(login, R.id.phone_verify_input_et, code);
        tap(login, R.id.user_phone_commit_tx);
        Loop.until(login::isFinishing);
        // Success is read from the stub's record for user u1, the account behind the number used.
        assertEquals("secret7", KgState.get().users.get("u1").password);
    }

    private void logIn(String phone, String password) {
        // Logs in through the protocol layer with UserInfoSaver::save as the success handler,
        // skipping the screens, and waits until the session reports logged in.
        UserProtocolController.loginByPassword(phone, password, "test", UserInfoSaver::save, null);
        Loop.until(() -> UserSession.getInstance().isLoggedIn());
    }

    /** The profile screen saves a new nickname and the avatar picked from the gallery, cropped square. */
    @Test
    public void editProfileWithCroppedAvatar() throws Exception {
        logIn("13800000001", "secret1");
        LoginHelper.startLogin(host, 4, true, true);
        UserMainActivity editor = next(host, UserMainActivity.class);
        assertEquals("Lin Xiao", ((TextView) editor.findViewById(R.id.account_name_input_et)).getText().toString());
        tap(editor, R.id.phone_login_image);
        // The gallery choice starts an activity for result; the test writes a 400×300 PNG to the
        // cache and hands its file URI back as that activity's result.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_pick_gallery).performClick();
        File picked = new File(editor.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // Receiving the picture makes the editor start the crop screen for result; the crop
        // activity is built from that exact intent and saved, and then its OK result is passed
        // back by hand.
        Intent cropRequest = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        tap(crop, R.id.crop_save);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(editor).receiveResult(cropRequest, Activity.RESULT_OK, null);
        type(editor, R.id.account_name_input_et, "Lin");
        tap(editor, R.id.user_phone_info_commit_tx);
        Loop.until(editor::isFinishing);

        assertEquals("Lin", UserSession.getInstance().getNickname());
        byte[] avatar = KgState.get().avatarFiles.values().iterator().next();
        Bitmap uploaded = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        // A 200×200 upload from a 400×300 source shows the crop is square and scaled down, not
        // just the 300×300 centre.
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
        assertTrue(UserSession.getInstance().getAvatarUrl().endsWith(".jpg"));
    }

    private static void newProcess() throws Exception {
        // Clearing the static singleton field makes the next getInstance build a fresh, logged-out
        // session, while the saved token under kgUserToken is still read by LoginHelper.init.
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** At start the saved token logs the user in again; a token the server no longer knows logs out. */
    @Test
    public void autoLoginFromTheSavedToken() throws Exception {
        logIn("13800000002", "secret1");
        newProcess();
        assertFalse(UserSession.getInstance().isLoggedIn());
        LoginHelper.init();
        Loop.until(() -> UserSession.getInstance().isLoggedIn());
        assertEquals("u2", UserSession.getInstance().getUserId());

        // Removing the user from the stub makes the saved token unknown to the server; the test
        // waits for the token key to be cleared from storage before checking the session.
        KgState.get().users.remove("u2");
        newProcess();
        LoginHelper.init();
        Loop.until(() -> AbTestManager.getInstance().getString("kgUserToken", null) == null);
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
