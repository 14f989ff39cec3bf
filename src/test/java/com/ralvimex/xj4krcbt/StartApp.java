package com.ralvimex.xj4krcbt;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenredor.data.server.DataReportServer;
import com.tencent.tmsdual.shark.SharkServer;
import com.unity3d.player.UnityPlayer;
import com.velberia.server.SdkServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: it starts the stand-in servers, the Application, then the launcher activity (or the SDK
 * plug-in activity with -Dstart.activity=plugin), then makes the calls that -Dstart.calls lists, as the Unity game
 * would, and prints what the app shows. Run only when named: mvn -q test -Dtest=StartApp -Dstart.calls="..."
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final List<Activity> stack = new ArrayList<Activity>();
    private Application app;
    private int toastsSeen, dialogsSeen;
    private ShadowActivity.PermissionsRequest answered;

    /** The stand-in servers start before the Application does. */
    @BeforeClass
    public static void startServers() {
        DataReportServer.setPrint(true);
        DataReportServer.start();
        SharkServer.start();
        SdkServer.start();
        System.out.println("Servers started: data report, shark, account/pay");
    }

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + app.getClass().getName());
        // the device's SIM: -Dstart.imsi names its subscriber id (the shark server's -Dshark.kingCards may list it)
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId(System.getProperty("start.imsi", "460011234567890"));
        // the phone's store apps: the Play Store, and OneStore with -Dstart.onestore=true
        installed("com.android.vending");
        if (Boolean.getBoolean("start.onestore")) {
            installed("com.skt.skaf.A000Z00040");
        }
        Intent launch = "plugin".equals(System.getProperty("start.activity"))
                ? new Intent().setClassName(app, "com.velberia.kssdkplugin.MainActivity")
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        settle();
        String calls = System.getProperty("start.calls", "");
        for (String step : calls.split(";")) {
            if (step.trim().length() > 0) {
                System.out.println("> " + step.trim());
                act(step.trim());
                settle();
            }
        }
        // the data-report SDK sends its batches within 10 s: wait for them (-Dstart.linger, ms)
        Thread.sleep(Long.getLong("start.linger", 12000L));
    }

    private void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, intent).setup().get());
        System.out.println("Activity started: " + cls.getName());
    }

    private Activity current() {
        while (stack.size() > 1 && stack.get(stack.size() - 1).isFinishing()) {
            System.out.println("Activity finished: " + stack.remove(stack.size() - 1).getClass().getName());
        }
        return stack.get(stack.size() - 1);
    }

    private void act(String step) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : current().getWindow().getDecorView();
        if (step.equals("back")) {
            if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else {
                current().onBackPressed();
            }
        } else if (step.startsWith("tap:")) {
            find(root, step.substring(4)).performClick();
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            ((EditText) find(root, kv[0])).setText(kv[1]);
        } else {
            call(step);
        }
    }

    private View find(View root, String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            view = current().findViewById(app.getResources().getIdentifier(name, "id", "android"));
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on the screen");
        }
        return view;
    }

    /**
     * Calls a method of the current Unity activity by name, as the game does (Unity reaches protected ones too). An
     * Activity or Context parameter is the activity itself and a Bundle is null; the step lists the other arguments.
     */
    private void call(String step) throws Exception {
        String[] nameArgs = step.split(":", 2);
        Object target = UnityPlayer.currentActivity != null ? UnityPlayer.currentActivity : current();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] types = m.getParameterTypes();
                int n = 0;
                for (Class<?> type : types) {
                    n += Context.class.isAssignableFrom(type) || type == Bundle.class ? 0 : 1;
                }
                String[] args = n == 0 ? new String[0] : nameArgs.length > 1 ? nameArgs[1].split(",", n) : new String[0];
                if (!m.getName().equals(nameArgs[0]) || args.length != n) {
                    continue;
                }
                Object[] values = new Object[types.length];
                for (int i = 0, a = 0; i < types.length; i++) {
                    values[i] = Context.class.isAssignableFrom(types[i]) ? target
                            : types[i] == Bundle.class ? null : convert(types[i], args[a++].trim());
                }
                m.setAccessible(true);
                Object result = m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, values);
                System.out.println(m.getName() + Arrays.toString(args) + " -> " + result);
                return;
            }
        }
        throw new IllegalArgumentException("no method " + step + " on " + target.getClass().getName());
    }

    private static Object convert(Class<?> type, String s) {
        if (type == int.class) return Integer.parseInt(s);
        if (type == long.class) return Long.parseLong(s);
        if (type == float.class) return Float.parseFloat(s);
        if (type == double.class) return Double.parseDouble(s);
        if (type == boolean.class) return Boolean.parseBoolean(s);
        return s;
    }

    /** Runs the main looper for a while, answering permission prompts and printing what the app shows. */
    private void settle() throws Exception {
        long until = System.currentTimeMillis() + Long.getLong("start.wait", 1500L);
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity activity = current();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("Permission prompt " + Arrays.toString(request.requestedPermissions) + ": granted");
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] grants = new int[request.requestedPermissions.length];
                Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(started);
                } else if ("com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(started.getAction())) {
                    System.out.println("Google sign-in: the account chosen is answered");
                    shadowOf(activity).receiveResult(started, Activity.RESULT_OK, started);
                } else {
                    System.out.println("Intent started: " + started);
                }
            }
            Thread.sleep(50);
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            StringBuilder texts = new StringBuilder();
            texts(dialogs.get(dialogsSeen).getWindow().getDecorView(), texts);
            System.out.println("Dialog: " + texts);
        }
        StringBuilder screen = new StringBuilder();
        texts(current().getWindow().getDecorView(), screen);
        System.out.println("Screen " + current().getClass().getSimpleName() + ": " + screen);
    }

    private String idName(View view) {
        try {
            return app.getResources().getResourceEntryName(view.getId()) + "=";
        } catch (RuntimeException noName) {
            return "";
        }
    }

    private void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            out.append("[page ").append(((WebView) view).getUrl()).append("] ");
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append('[').append(idName(view)).append(shown).append("] ");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
