package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.universalsdk.InterFace.UniversalLoginCallback;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.UniversalSDK;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** Logs a user in through UniversalSDK's screens as a user would, and the small steps a user takes there. */
public final class SdkLogin {
    private SdkLogin() {
    }

    /** A fresh game activity with the stand-ins up and UniversalSDK initialised (settings in UniversalSdkStub.init). */
    public static Activity initGame() throws Exception {
        StubServer.start();
        SdkState.reset();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // InitController reads ANDROID_ID through Settings.System, which a device redirects to Settings.Secure
        Settings.System.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        AtomicReference<String> done = new AtomicReference<>();
        UniversalSDK.getInstance().universalSDKInit(game, (msg, data) -> done.set("ok"), (msg, data) -> done.set(msg));
        Waits.until(() -> done.get() != null);
        if (!"ok".equals(done.get())) throw new AssertionError(done.get());
        return game;
    }

    /**
     * Calls universalSDKLogin, then {@link #signIn}; returns what the game's LoginSuccess got: account, token,
     * user id. UniversalSDK must have been initialised with {@code game}.
     */
    public static String[] login(Activity game, String account, String password) {
        AtomicReference<String[]> got = new AtomicReference<>();
        UniversalSDK.getInstance().universalSDKLogin(new UniversalLoginCallback() {
            @Override
            public void LoginSuccess(String account, String token, String userId) {
                got.set(new String[]{account, token, userId});
            }

            @Override
            public void Logout() {
            }
        });
        signIn(game, account, password);
        Waits.until(() -> got.get() != null);
        return got.get();
    }

    /**
     * On the page that a started login opened (the login page; on the auto-login page, "change account" first):
     * password login with {@code account} and {@code password}, then on the sub-account page the first
     * sub-account, added with the nickname "小号1" when there is none. Needs login_status 1 or 2 and no
     * default sub-account.
     */
    public static void signIn(Activity game, String account, String password) {
        Activity page = open(game);
        if (page.findViewById(id(page, "autoLogin_changeAccountButton")) != null) tap(page, "autoLogin_changeAccountButton");
        tap(page, "baseLogin_switchPassLogin");
        type(page, "userLogin_accountEdit", account);
        type(page, "userLogin_passEdit", password);
        tap(page, "userLogin_loginButton");
        ListView list = subAccounts(open(game));
        if (list.getAdapter().getCount() == 2) {
            list.getAdapter().getView(0, null, list).findViewById(id(game, "addSubButton_button")).performClick();
            type(ShadowDialog.getLatestDialog().findViewById(id(game, "addSUbAccountDialog_edit")), "小号1");
            ShadowDialog.getLatestDialog().findViewById(id(game, "addAccountDialog_confirmButton")).performClick();
            Waits.until(() -> list.getAdapter().getCount() == 3);
        }
        row(list, 2).performClick();
    }

    /** Opens the UniversalActivity that the SDK starts next from {@code game}. */
    public static Activity open(Activity game) {
        Waits.until(() -> shadowOf(game).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(UniversalActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** The sub-account page's list once the server's sub-accounts are in (row 0 adds one, row 1 is the main account). */
    public static ListView subAccounts(Activity page) {
        ListView list = page.findViewById(id(page, "baseSubAccount_listView"));
        Waits.until(() -> list.getAdapter().getCount() > 1);
        return list;
    }

    /** The row of the list at {@code position}, as the list shows it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static void tap(Activity page, String id) {
        page.findViewById(id(page, id)).performClick();
        Waits.until(() -> true);
    }

    /** Types into the edit field of the commonView_edit (or the EditText) with this id. */
    public static void type(Activity page, String id, String text) {
        type(page.findViewById(id(page, id)), text);
    }

    private static void type(View field, String text) {
        if (!(field instanceof EditText)) field = field.findViewById(id(field.getContext(), "commonEdit_edit"));
        ((EditText) field).setText(text);
    }

    /** The text of the notice dialog shown last. */
    public static String notice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id(dialog.getContext(), "notifyContentView"))).getText().toString();
    }
}
