package com.ralvimex.xj4krcbt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.compat.Compatibility;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenredor.data.server.DataReportServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.tmsdual.shark.SharkServer;
import com.unity3d.player.UnityPlayer;
import com.velberia.server.SdkServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.egl.EGLContext;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run: it starts the stand-in servers, the Application, then the launcher activity (or the SDK
 * plug-in activity with -Dstart.activity=plugin), then makes the calls that -Dstart.calls lists, as the Unity game
 * would, and prints what the app shows. Run only when named: mvn -q test -Dtest=StartApp -Dstart.calls="..."
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemory.class)
public class StartApp {
    /**
     * Activities are kept in the order opened, with the launched one at the bottom.
     */
    private final List<Activity> stack = new ArrayList<Activity>();
    private Application app;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private int toastsSeen, dialogsSeen, broadcastsSeen;
    /**
     * The last permission request answered, compared by identity.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Notifications already printed, compared by identity rather than equals.
     */
    private final Set<Notification> notified = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());

    /** The stand-in servers start before the Application does. */
    @BeforeClass
    public static void startServers() throws Exception {
        DataReportServer.setPrint(true);
        DataReportServer.start();
        SharkServer.start();
        SdkServer.start();
        // The patch file server starts only when -Dpatch.files is set.
        if (System.getProperty("patch.files") != null) {
            com.tencent.tmsdual.server.PatchFileServer.start();
        }
        System.out.println("Servers started: data report, shark, account/pay");
    }

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + app.getClass().getName());
        // the device's SIM: -Dstart.imsi names its subscriber id (the shark server's -Dshark.kingCards may list it)
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId(System.getProperty("start.imsi", "460011234567890"));
        // notifications the user turned off for the app: -Dstart.notifications=off
        if ("off".equals(System.getProperty("start.notifications"))) {
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OP_POST_NOTIFICATION,
                    app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        }
        // the phone's store apps: the Play Store, and OneStore with -Dstart.onestore=true
        installed("com.android.vending");
        if (Boolean.getBoolean("start.onestore")) {
            installed("com.skt.skaf.A000Z00040");
        }
        // the app targets SDK 23, for which the phone asks no MediaProjection callback before a capture
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.<Long>emptySet(),
                Collections.singleton(269849258L)));
        // The phone's state is set before the first activity opens, so its onCreate already sees
        // it.
        phone(telephony);
        // The manifest must declare a launcher activity unless the plugin is chosen.
        Intent launch = "plugin".equals(System.getProperty("start.activity"))
                ? new Intent().setClassName(app, "com.velberia.kssdkplugin.MainActivity")
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        settle();
        String calls = System.getProperty("start.calls", "");
        // Steps are separated by ";" and blank ones are skipped, so an empty start.calls runs
        // none.
        for (String step : calls.split(";")) {
            if (step.trim().length() > 0) {
                System.out.println("> " + step.trim());
                try {
                    act(step.trim());
                } catch (Exception e) {
                    // A failing step is printed and the run goes on. The cause is shown instead of
                    // the reflection wrapper.
                    System.out.println("Step failed: " + (e instanceof InvocationTargetException ? e.getCause() : e));
                }
                // Every step is followed by a settle, so its effects show before the next one
                // acts.
                settle();
            }
        }
        // the data-report SDK sends its batches within 10 s: wait for them (-Dstart.linger, ms)
        Thread.sleep(Long.getLong("start.linger", 12000L));
    }

    /**
     * The phone's state: its battery (-Dstart.battery, percent), memory (-Dstart.memory=<total MiB>,<available MiB>),
     * external storage with the main expansion file -Dstart.obb names, a GPU with OpenGL ES 3 (-Dstart.gles=2: 2) and
     * its network (-Dstart.network).
     */
    private void phone(TelephonyManager telephony) throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("start.battery", 80))
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Both numbers are needed. MiB shift to bytes, so 4096 becomes 4,294,967,296.
        String[] memory = System.getProperty("start.memory", "4096,2048").split(",");
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = Long.parseLong(memory[0].trim()) << 20;
        info.availMem = Long.parseLong(memory[1].trim()) << 20;
        info.threshold = info.totalMem / 16; // the low-memory line
        // With the defaults the line is 4096 / 16 = 256 MiB, so 2048 MiB available is not low.
        // Equal counts as low.
        info.lowMemory = info.availMem <= info.threshold;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        ShadowEnvironment.addExternalDir("sdcard");
        if (System.getProperty("start.obb") != null) {
            // named as MainActivity.GetObbPath builds it: main.<version 10>.<package>.obb
            Files.copy(new File(System.getProperty("start.obb")).toPath(),
                    new File(app.getObbDir(), "main.10.com.ralvimex.xj4krcbt.obb").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        // Any value but "2", and no value at all, means OpenGL ES 3.
        EGLContext.deviceGles3 = !"2".equals(System.getProperty("start.gles"));
        // the phone's network, -Dstart.network: wifi, 4g (a fast mobile network), 2g (a slow one) or none connected
        String network = System.getProperty("start.network");
        // Without -Dstart.network, Robolectric's default network is left as it is.
        if (network != null) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    "none".equals(network) ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            "wifi".equals(network) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0,
                            true, NetworkInfo.State.CONNECTED));
            // Only "4g" reports LTE. Wifi, 2g, none and any other value report EDGE.
            shadowOf(telephony).setNetworkType(
                    "4g".equals(network) ? TelephonyManager.NETWORK_TYPE_LTE : TelephonyManager.NETWORK_TYPE_EDGE);
        }
    }

    private void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void open(Intent intent) throws Exception {
        // The intent must name a component whose class is an Activity. Only that class name is
        // used.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through creation to resumed and visible before the next step.
        stack.add(Robolectric.buildActivity(cls, intent).setup().get());
        System.out.println("Activity started: " + cls.getName());
    }

    private Activity current() {
        // The bottom activity is never removed, so one is always returned, even if it is
        // finishing.
        while (stack.size() > 1 && stack.get(stack.size() - 1).isFinishing()) {
            System.out.println("Activity finished: " + stack.remove(stack.size() - 1).getClass().getName());
        }
        return stack.get(stack.size() - 1);
    }

    /** The activity the game's calls go to: Unity's current activity, else the one shown. */
    private Activity unity() {
        return UnityPlayer.currentActivity != null ? UnityPlayer.currentActivity : current();
    }

    private void act(String step) throws Exception {
        // The dialog and screen are read before the step acts. "back" goes to a showing dialog
        // first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = shown();
        if (step.equals("back")) {
            if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else {
                current().onBackPressed();
            }
        } else if (step.startsWith("tap:")) {
            find(root, step.substring(4)).performClick();
        } else if (step.startsWith("type:")) {
            // The form is type:<id>=<text>. Only the first "=" splits, so the text may contain
            // more.
            String[] kv = step.substring(5).split("=", 2);
            // "@mailcode": the code the account server mailed last, as the user reads it from the mail
            ((EditText) find(root, kv[0])).setText("@mailcode".equals(kv[1]) ? SdkServer.start().state.accounts.lastCode : kv[1]);
        } else if (step.startsWith("js:")) {
            // the page's script calls a JavaScript interface of the WebView shown: js:<name>.<method>[:args]
            String[] nameArgs = step.substring(3).split(":", 2);
            // The form is js:<name>.<method>. The method is everything after the first dot.
            String[] names = nameArgs[0].split("\\.", 2);
            Object bridge = shadowOf(findWebView(root)).getJavascriptInterface(names[0]);
            // The args keep their leading colon, or are "" when there are none, as invoke expects.
            invoke(bridge, bridge.getClass(), names[1], step.substring(3 + nameArgs[0].length()));
        } else {
            call(step);
        }
    }

    private View find(View root, String name) {
        // getIdentifier gives 0 for unknown names, and then the framework's android ids are tried.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            view = root.findViewById(app.getResources().getIdentifier(name, "id", "android"));
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on the screen");
        }
        return view;
    }

    private WebView findWebView(View view) {
        // Depth-first, the first visible WebView wins. Only the WebView itself is checked for
        // visibility.
        if (view instanceof WebView && view.getVisibility() == View.VISIBLE) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Calls a method as the game does: a method of the current Unity activity by name (Unity reaches protected ones
     * too), or {@code <class>.<name>[.<name>...]}, the longest prefix that is a class, then each name before the last
     * a no-argument method whose result is the next object (a static method is called on the class, another on an
     * instance made with the class's (Context) or no-argument constructor).
     */
    private void call(String step) throws Exception {
        String[] nameArgs = step.split(":", 2);
        String[] names = nameArgs[0].split("\\.");
        Object target = unity();
        Class<?> cls = target.getClass();
        int first = 0;
        // The longest prefix is tried first, down to the first name alone, and the last name is
        // never part of it. With "a.b.C.get.run", a.b.C is the class, get is called on it and run
        // on get's result. If no prefix is a class, first stays 0 and every name works on the
        // Unity activity.
        for (int i = names.length - 1; i > 0 && first == 0; i--) {
            try {
                cls = Class.forName(String.join(".", Arrays.copyOfRange(names, 0, i)));
                // A null target means an instance is made only if the method reached is not
                // static.
                target = null;
                first = i;
            } catch (ClassNotFoundException notClass) {
                // a shorter prefix may be the class
            }
        }
        for (int i = first; i < names.length - 1; i++) {
            target = invoke(target, cls, names[i], null);
            // Each chain step must return an object, since the next name is looked up on its
            // class.
            cls = target.getClass();
        }
        invoke(target, cls, names[names.length - 1], step.substring(nameArgs[0].length()));
    }

    /**
     * Calls the method of that name whose parameters the arguments fill (args: the step's part from its colon on, ""
     * for no arguments, ":" for one empty one; null: no parameters at all) and returns its result, printing it for a
     * step's last call. A Context parameter is the Unity activity, a Bundle is null, an interface (outside java.*) a
     * proxy printing each call it receives; the other arguments come from the step, separated by commas, a class other
     * than String read as JSON with Gson.
     */
    private Object invoke(Object target, Class<?> cls, String name, String args) throws Exception {
        Context context = unity();
        // Searches the class, then its superclasses, private methods included. The first
        // same-named method whose counts fit wins, in the order getDeclaredMethods lists them,
        // which is not fixed.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name)) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                int n = 0;
                for (Class<?> type : types) {
                    n += given(type) ? 1 : 0;
                }
                // Args keep their leading colon. ":1,{\"a\":2}" with n = 2 gives "1" and
                // "{\"a\":2}", and ":" gives one empty value. When n is 0 there are no values, so
                // any args fit.
                String[] values = args == null || args.isEmpty() || n == 0 ? new String[0] : split(args.substring(1), n);
                // Null args, from a chain step, accept only methods with no parameters at all, not
                // even supplied ones.
                if (values.length != n || args == null && types.length > 0) {
                    continue;
                }
                Object[] params = new Object[types.length];
                for (int i = 0, a = 0; i < types.length; i++) {
                    // Step values fill only the parameters given() accepts, in order. The rest are
                    // supplied here.
                    params[i] = given(types[i]) ? convert(types[i], values[a++].trim())
                            : Context.class.isAssignableFrom(types[i]) ? context
                            : types[i] == Bundle.class ? null : callback(types[i]);
                }
                // An instance is made for the first non-static method that fits, with the Unity
                // activity as its Context.
                if (target == null && !Modifier.isStatic(m.getModifiers())) {
                    target = instance(cls, context);
                }
                // This lets protected and private methods be called, as Unity can.
                m.setAccessible(true);
                Object result = m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, params);
                // Only a step's last call prints, and chain steps stay silent.
                if (args != null) {
                    System.out.println(m.getName() + Arrays.toString(values) + " -> " + json(result));
                }
                return result;
            }
        }
        throw new IllegalArgumentException("no method " + name + " on " + cls.getName());
    }

    /** Whether the step gives this parameter (not the Context, Bundle or callbacks the runner supplies). */
    private static boolean given(Class<?> type) {
        // Interfaces inside java.*, such as List, still come from the step as JSON.
        return !Context.class.isAssignableFrom(type) && type != Bundle.class
                && !(type.isInterface() && !type.getName().startsWith("java."));
    }

    private static Object instance(Class<?> cls, Context context) throws Exception {
        try {
            // The (Context) constructor is preferred, then the no-argument one. With neither,
            // NoSuchMethodException reaches the step.
            Constructor<?> made = cls.getDeclaredConstructor(Context.class);
            made.setAccessible(true);
            return made.newInstance(context);
        } catch (NoSuchMethodException noContext) {
            Constructor<?> made = cls.getDeclaredConstructor();
            made.setAccessible(true);
            return made.newInstance();
        }
    }

    /** A callback the game hands in: it prints each call it receives with its arguments. */
    private static Object callback(final Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Object's own methods are answered here, so proxies compare by identity, hash by
                // identity and print as the interface name.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
                }
                System.out.println("Callback " + type.getSimpleName() + "." + method.getName() + json(args));
                Class<?> r = method.getReturnType();
                // Returns a default for the return type: false for boolean, "0" read as the type
                // for other primitives, and null for objects and void.
                return r == boolean.class ? false : r.isPrimitive() && r != void.class ? convert(r, "0") : null;
            }
        });
    }

    private static String json(Object value) {
        try {
            return GSON.toJson(value);
        } catch (RuntimeException | StackOverflowError notJson) {
            return String.valueOf(value);
        }
    }

    /** Splits a step's arguments into n at the commas outside JSON brackets; the last takes the rest. */
    private static String[] split(String args, int n) {
        List<String> parts = new ArrayList<String>();
        int depth = 0, start = 0;
        // Splitting stops once n - 1 parts are cut, so the last keeps its commas: "a,b,c" with n =
        // 2 gives "a" and "b,c". Commas inside {} or [] never split, so "[1,2],x" gives "[1,2]"
        // and "x".
        for (int i = 0; i < args.length() && parts.size() < n - 1; i++) {
            char c = args.charAt(i);
            depth += c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
            if (c == ',' && depth == 0) {
                parts.add(args.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(args.substring(start));
        return parts.toArray(new String[0]);
    }

    private static Object convert(Class<?> type, String s) {
        // String, CharSequence and Object parameters take the raw text, and every other type is
        // parsed as JSON.
        return type.isAssignableFrom(String.class) ? s : GSON.fromJson(s, type);
    }

    /** Runs the main looper for a while, answering permission prompts and printing what the app shows. */
    private void settle() throws Exception {
        // The wait is real time, 1500 ms unless -Dstart.wait is set.
        long until = System.currentTimeMillis() + Long.getLong("start.wait", 1500L);
        MediaProjectionManager capture = (MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        while (System.currentTimeMillis() < until) {
            // the phone's clock runs on with the run, so delayed work and alarms come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Activity activity = current();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Each request object is answered once. A new request for the same permissions is
            // answered again.
            if (request != null && request != answered) {
                answered = request;
                System.out.println("Permission prompt " + Arrays.toString(request.requestedPermissions) + ": granted");
                // Granted before the result is delivered, so permission checks inside
                // onRequestPermissionsResult already pass.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] grants = new int[request.requestedPermissions.length];
                Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                // Activities of the app itself are opened and pushed. Others are answered, or just
                // printed.
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(started);
                } else if (started.filterEquals(capture.createScreenCaptureIntent())) {
                    System.out.println("Screen capture consent: allowed");
                    Binder binder = new Binder();
                    // attachInterface lets queryLocalInterface on this binder return the
                    // Projection itself, within the process.
                    binder.attachInterface(new Projection(), "android.media.projection.IMediaProjection");
                    shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                            new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder));
                } else if ("com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(started.getAction())) {
                    System.out.println("Google sign-in: the account chosen is answered");
                    // The request intent comes back as its own result data.
                    shadowOf(activity).receiveResult(started, Activity.RESULT_OK, started);
                } else {
                    System.out.println("Intent started: " + started);
                }
            }
            // alarms are fired once due (the app sets them on the wall clock, which Robolectric does not run)
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                // Wall-clock alarms are compared with System.currentTimeMillis, and the others
                // with SystemClock.elapsedRealtime, which idleFor advances.
                boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
                if (alarm.getTriggerAtMs() <= (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                    shadowOf(alarms).fireAlarm(alarm);
                }
            }
            for (Notification posted : shadowOf(notifications).getAllNotifications()) {
                // add is true only the first time an object is seen, so a repost with a new object
                // prints again.
                if (notified.add(posted)) {
                    System.out.println("Notification: " + posted.extras.get(Notification.EXTRA_TITLE) + " / "
                            + posted.extras.get(Notification.EXTRA_TEXT));
                }
            }
            Thread.sleep(50);
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Broadcasts, toasts and dialogs are printed once, after the waiting loop, from the counts
        // kept across steps.
        for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
            System.out.println("Broadcast: " + broadcasts.get(broadcastsSeen));
        }
        // Only the latest toast's text is printed, even when several came since the last settle.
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
        View shown = shown();
        texts(shown, screen);
        System.out.println("Screen " + current().getClass().getSimpleName()
                + (shown == current().getWindow().getDecorView() ? ": " : " (dialog): ") + screen);
    }

    /** The view the user sees: the dialog shown, else the current activity. */
    private View shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** The screen the consent hands over; the capture starts it. */
    private static class Projection extends IMediaProjection.Default {
        @Override
        public void start(IMediaProjectionCallback callback) {
            System.out.println("Screen capture started");
        }
    }

    private String idName(View view) {
        try {
            // getResourceEntryName throws for views without an id or with an unknown one, and then
            // no name is shown.
            return app.getResources().getResourceEntryName(view.getId()) + "=";
        } catch (RuntimeException noName) {
            return "";
        }
    }

    private void texts(View view, StringBuilder out) {
        // Invisible and gone views are skipped together with everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            out.append("[page ").append(((WebView) view).getUrl()).append("] ");
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text shows its hint instead.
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
