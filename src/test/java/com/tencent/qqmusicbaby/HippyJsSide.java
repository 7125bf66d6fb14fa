package com.tencent.qqmusicbaby;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.View;

import com.tencent.kg.hippy.loader.HippyBusinessBundleInfo;
import com.tencent.kg.hippy.loader.HippyGlobal;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.HippyModuleManager;
import com.tencent.mtt.hippy.modules.HippyModuleManager.ArgumentUtils;
import com.tencent.mtt.hippy.modules.PromiseImpl;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays the Hippy JS side for ./start, through the engine stand-in and an engine made from the
 * app's own host params (its API providers): "--call MODULE METHOD JSON" calls a native module
 * method with the JSON as its argument and prints what the Promise receives; "--view NAME JSON"
 * creates a view through its controller with the JSON as props and prints it. "--push xiaomi"
 * plays the phone's part: it is a Xiaomi phone, and its push service delivers the app's register
 * id by broadcast. It plays the user of the app's native screens too: "--tap NAME" taps the view
 * of that id name, text or content description on the frontmost screen (its dialog first),
 * "--wait MS" lets that time pass, prints the frontmost screen and writes its screenshot.
 */
final class HippyJsSide {

    private static final long WAIT_MS = 15000;

    private static Activity launcher;

    /** The screens started meanwhile; one that finishes is destroyed, as Android would. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** The services running, by class name: a start reaches the running one, as on Android. */
    static final Map<String, Service> running = new HashMap<>();
    private static int startIds;

    static void run(Activity activity) throws Exception {
        String joined = System.getProperty("launcher.args", "");
        List<String> args = joined.isEmpty() ? Arrays.<String>asList() : Arrays.asList(joined.split("\u001f", -1));
        if (!args.contains("--call") && !args.contains("--view") && !args.contains("--push")
                && !args.contains("--tap") && !args.contains("--wait")) {
            return;
        }
        launcher = activity;
        HippyModuleManager.setJsReceiver((module, method, values) ->
            System.out.println("JS <- " + module + "." + method + Arrays.toString(values)));
        HippyEngine.EngineInitParams params =
            HippyGlobal.INSTANCE.getHippyFrameworkHost().createEngineParams(new HippyBusinessBundleInfo());
        params.context = activity;
        HippyEngine engine = HippyEngine.create(params);
        AtomicBoolean ready = new AtomicBoolean();
        engine.initEngine((status, msg) -> {
            System.out.println("Hippy engine initialized: " + status + (msg == null ? "" : " " + msg));
            ready.set(true);
        });
        waitFor(ready);
        for (int i = 0; i < args.size(); i++) {
            if ("--call".equals(args.get(i)) && i + 3 < args.size()) {
                call(engine, args.get(i + 1), args.get(i + 2), args.get(i + 3));
                i += 3;
            } else if ("--view".equals(args.get(i)) && i + 2 < args.size()) {
                view(activity, engine, args.get(i + 1), args.get(i + 2));
                i += 2;
            } else if ("--push".equals(args.get(i)) && i + 1 < args.size() && "xiaomi".equals(args.get(i + 1))) {
                xiaomiRegister(activity);
                i += 1;
            } else if ("--tap".equals(args.get(i)) && i + 1 < args.size()) {
                tap(args.get(++i));
            } else if ("--wait".equals(args.get(i)) && i + 1 < args.size()) {
                pass(Long.parseLong(args.get(++i)));
                Object screen = frontmost();
                System.out.println("After " + args.get(i) + " ms: " + screen.getClass().getName());
                AppLauncher.dump(window(screen), "  ");
                AppLauncher.screenshot(window(screen));
            }
        }
    }

    private static void call(HippyEngine engine, String module, String method, String json) throws Exception {
        HippyArray arguments = new HippyArray();
        arguments.pushObject(ArgumentUtils.parse(json));
        AtomicBoolean settled = new AtomicBoolean();
        PromiseImpl promise = new PromiseImpl(module, method, (resolved, value) -> {
            System.out.println("Promise " + module + "." + method + (resolved ? " resolve: " : " reject: ")
                + ArgumentUtils.toJson(value));
            settled.set(true);
        });
        System.out.println("JS -> " + module + "." + method + " " + json);
        engine.getEngineContext().getModuleManager().callNatives(module, method, arguments, promise);
        if (!waitFor(settled)) {
            System.out.println("Promise " + module + "." + method + " not settled after " + WAIT_MS + " ms");
        }
    }

    private static void view(Activity activity, HippyEngine engine, String name, String json) throws Exception {
        Object props = ArgumentUtils.parse(json);
        View view = engine.getEngineContext().getRenderManager()
            .createView(activity, null, View.generateViewId(), name, props instanceof HippyMap ? (HippyMap) props : new HippyMap());
        ShadowLooper.idleMainLooper();
        if (view == null) {
            System.out.println("View " + name + ": no controller registered under that name");
            return;
        }
        System.out.println("View " + name + " " + json + ": " + view);
        AppLauncher.dump(view, "  ");
    }

    /** The phone is a Xiaomi phone, and its push service hands the app its register id. */
    private static void xiaomiRegister(Activity activity) throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        String regId = UUID.randomUUID().toString();
        System.out.println("Xiaomi push -> register id " + regId);
        activity.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(activity.getPackageName())
            .putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                new MiPushCommandMessage("register", Collections.singletonList(regId), 0L, null)));
        // the app hands it on in the background
        waitFor(new AtomicBoolean(), 3000);
    }

    private static boolean waitFor(AtomicBoolean flag) throws Exception {
        return waitFor(flag, WAIT_MS);
    }

    /**
     * The user taps the view so named on the frontmost screen (the clickable view it is in takes
     * the tap), then a moment passes.
     */
    private static void tap(String name) throws Exception {
        Object screen = frontmost();
        View view = find(window(screen), name);
        System.out.println("Tap " + name + " on " + screen.getClass().getName() + (view == null ? ": no such view" : ""));
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view != null) {
            view.performClick();
            pass(500);
        }
    }

    /** The frontmost screen: the dialog shown, else the last screen started. */
    private static Object frontmost() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog;
        }
        return started.isEmpty() ? launcher : started.get(started.size() - 1).get();
    }

    private static View window(Object screen) {
        return (screen instanceof android.app.Dialog ? ((android.app.Dialog) screen).getWindow()
            : ((Activity) screen).getWindow()).getDecorView();
    }

    private static View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() != View.NO_ID && name.equals(AppLauncher.safeName(view))
                || view instanceof android.widget.TextView && name.contentEquals(((android.widget.TextView) view).getText())
                || name.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * That time passes on the device: its clock runs with the main looper, screens start and end,
     * and the frontmost one is shown.
     */
    private static void pass(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            startRequestedActivities();
            startRequestedServices();
            DeviceMedia.surfaces(window(frontmost()));
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper, and starts the app's screens and services that the app asks for as
     * Android would, until the flag is set or the time is up.
     */
    private static boolean waitFor(AtomicBoolean flag, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!flag.get() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            startRequestedActivities();
            startRequestedServices();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        startRequestedActivities();
        startRequestedServices();
        return flag.get();
    }

    private static void startRequestedServices() throws ClassNotFoundException {
        if (launcher == null) {
            return;
        }
        Intent intent;
        while ((intent = Shadows.shadowOf(launcher.getApplication()).getNextStartedService()) != null) {
            ResolveInfo info = launcher.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                continue;
            }
            Service service = running.get(info.serviceInfo.name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent)
                    .create().get();
                running.put(info.serviceInfo.name, service);
                System.out.println("Service started: " + info.serviceInfo.name);
            }
            service.onStartCommand(intent, 0, ++startIds);
        }
    }

    private static void startRequestedActivities() {
        if (launcher == null) {
            return;
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            if (controller.get().isFinishing()) {
                started.remove(controller);
                controller.pause().stop().destroy();
            }
        }
        Intent intent;
        while ((intent = Shadows.shadowOf(launcher.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(launcher.getPackageName())) {
                System.out.println("Activity asked for, not of this app: " + intent);
                continue;
            }
            try {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                started.add(controller);
                System.out.println("Activity started: " + controller.get().getClass().getName()
                    + (controller.get().isFinishing() ? " (finished)" : ""));
            } catch (Exception | LinkageError e) {
                System.out.println("Activity " + intent.getComponent().getClassName() + " failed to start: " + e);
            }
        }
    }
}
