package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.InterFace.UniversalLoginCallback;
import com.example.universalsdk.UniversalActivity;
import com.example.universalsdk.UniversalSDK;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.SdkAccountStub;
import stubserver.StubServer;

/** Logs a user in through UniversalSDK's screens as a user would, and the small steps a user takes there. */
public final class SdkLogin {
    private SdkLogin() {
    }

    /** A fresh game activity with the stand-ins up and UniversalSDK initialised (settings in UniversalSdkStub.init). */
    public static Activity initGame() throws Exception {
        StubServer.start();
        Waits.until(() -> true); // what earlier pages still had to do, before their SDK state goes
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
        AtomicReference<String[]> got = startLogin();
        signIn(game, account, password);
        Waits.until(() -> got.get() != null);
        return got.get();
    }

    /** Calls universalSDKLogin; the game's LoginSuccess sets {account, token, user id}. */
    public static AtomicReference<String[]> startLogin() {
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
        return got;
    }

    /**
     * On the login page that a started login opened: password login with {@code account} and {@code password}, then on the sub-account page the first
     * sub-account, added with the nickname "小号1" when there is none. Needs login_status 1 or 2 and no
     * default sub-account.
     */
    public static void signIn(Activity game, String account, String password) {
        passLogin(loginPage(game), account, password);
        ListView list = subAccounts(open(game));
        if (list.getAdapter().getCount() == 2) {
            list.getAdapter().getView(0, null, list).findViewById(id(game, "addSubButton_button")).performClick();
            type(ShadowDialog.getLatestDialog().findViewById(id(game, "addSUbAccountDialog_edit")), "小号1");
            ShadowDialog.getLatestDialog().findViewById(id(game, "addAccountDialog_confirmButton")).performClick();
            Waits.until(() -> list.getAdapter().getCount() == 3);
        }
        row(list, 2).performClick();
    }

    /**
     * Opens the login page that a started login opened; on the auto-login page "change account" is tapped before
     * the looper runs (its endless animation lets Robolectric's clock run through the countdown at once).
     */
    public static Activity loginPage(Activity game) {
        return loginPageController(game).get();
    }

    /** {@link #loginPage}, with its controller (to recreate or close the page). */
    public static ActivityController<UniversalActivity> loginPageController(Activity game) {
        Intent intent = next(game);
        ActivityController<UniversalActivity> page = Robolectric.buildActivity(UniversalActivity.class, intent).create().start().postCreate(null).resume();
        if (intent.hasExtra("pass")) tap(page.get(), "autoLogin_changeAccountButton");
        return page.visible();
    }

    /**
     * Holds UniversalSDK's worker while the steps run (a tap queues its request, the user leaves or taps again),
     * then lets the worker go and waits until the SDK is quiet; fails if that crashed the worker.
     */
    public static void whileBusy(Runnable... steps) throws Exception {
        ExecutorService worker = CommonStatus.getInstance().singleThreadExecutor;
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            CountDownLatch hold = new CountDownLatch(1);
            Future<Thread> held = worker.submit(() -> {
                hold.await();
                return Thread.currentThread();
            });
            for (Runnable step : steps) step.run();
            hold.countDown();
            Thread thread = held.get(15, TimeUnit.SECONDS);
            boolean idle;
            do {
                Thread next = worker.submit(Thread::currentThread).get(15, TimeUnit.SECONDS);
                if (next != thread) thread.join(); // a worker that crashed was replaced: its crash is reported when it ends
                thread = next;
                idle = shadowOf(Looper.getMainLooper()).isIdle();
                shadowOf(Looper.getMainLooper()).idle();
            } while (!idle);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        if (crash.get() != null) throw new AssertionError("the worker crashed", crash.get());
    }

    /** On the login page: the password tab, account and password typed, login tapped. */
    public static void passLogin(Activity page, String account, String password) {
        tap(page, "baseLogin_switchPassLogin");
        type(page, "userLogin_accountEdit", account);
        type(page, "userLogin_passEdit", password);
        tap(page, "userLogin_loginButton");
    }

    /** Opens the UniversalActivity that the SDK starts next from {@code game}. */
    public static Activity open(Activity game) {
        return Robolectric.buildActivity(UniversalActivity.class, next(game)).setup().get();
    }

    /** Waits for the next UniversalActivity intent that {@code game} starts (passing over others, such as a permission request). */
    public static Intent next(Activity game) {
        Waits.until(() -> {
            Intent intent = shadowOf(game).peekNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(UniversalActivity.class.getName())) return true;
            if (intent != null) shadowOf(game).getNextStartedActivity();
            return false;
        });
        return shadowOf(game).getNextStartedActivity();
    }

    /** Opens the sub-account page that the SDK starts next and waits for its list; returns the account that logged in. */
    public static String subAccountPageFor(Activity game) {
        Activity page = open(game);
        subAccounts(page);
        return page.getIntent().getStringExtra("account");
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

    /** The view reached through the views with these ids, each inside the one before. */
    public static View find(Activity page, String... ids) {
        View view = page.getWindow().getDecorView();
        for (String id : ids) view = view.findViewById(id(page, id));
        return view;
    }

    public static void tap(Activity page, String... ids) {
        find(page, ids).performClick();
        Waits.until(() -> true);
    }

    /** Types into the EditText, or the commonView_edit's field, with this id. */
    public static void type(Activity page, String id, String text) {
        type(find(page, id), text);
    }

    private static void type(View field, String text) {
        if (!(field instanceof EditText)) field = field.findViewById(id(field.getContext(), "commonEdit_edit"));
        ((EditText) field).setText(text);
    }

    /** Taps the send-code button in this field, expects the "sent" notice and returns the code the stand-in sent. */
    public static String sendCode(Activity page, String field, String type, String phone) {
        tap(page, field, "sendSms");
        notice("验证码已发送，请注意查收");
        return SdkAccountStub.code(type, phone);
    }

    /** Waits until the notice dialog shown last says {@code text}, then taps its button. */
    public static void notice(String text) {
        AtomicReference<String> shown = new AtomicReference<>();
        try {
            Waits.until(() -> {
                shown.set(notice());
                return text.equals(shown.get()) && ShadowDialog.getLatestDialog().isShowing();
            });
        } catch (AssertionError e) {
            throw new AssertionError("notice expected: " + text + ", shown: " + shown.get());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id(dialog.getContext(), "notifyExitButton")).performClick();
        Waits.until(() -> true);
    }

    /** The text of the notice dialog shown last (null when there is none). */
    public static String notice() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null ? null : dialog.findViewById(id(dialog.getContext(), "notifyContentView"));
        return content == null ? null : content.getText().toString();
    }
}
