package com.tencent.qqmusicbaby;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app the way Android would, inside Robolectric: the manifest's Application
 * (attachBaseContext, onCreate), then the MAIN/LAUNCHER activity through its lifecycle. Prints
 * the visible view tree and writes target/screenshot.png. Not named *Test: run it with ./start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceMedia.class)
public class AppLauncher {

    private static List<String> args = Arrays.asList();

    public static void main(String[] argv) {
        args = Arrays.asList(argv);
        // The test runs in Robolectric's own class loader, where this field is not set: hand the
        // arguments on through a system property.
        System.setProperty("launcher.args", String.join("\u001f", argv));
        // The app's backend: a local stand-in, reached through the JVM's proxy setting.
        com.tencent.qqmusic.backend.LocalBackend.startAsProxy();
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // what the WNS native stand-in sent the backend (its sign-ins, binds and push registrations)
        for (String request : com.tencent.qqmusic.backend.LocalBackend.received()) {
            if (request.startsWith("/wns/")) {
                System.out.println("Backend <- " + request);
            }
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A device has an Android id (Robolectric's settings start without one).
        android.provider.Settings.Secure.putString(app.getContentResolver(),
            android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        System.out.println("Application: " + app.getClass().getName());
        // Its media: players, extractors and decoders that read the files it can, a speaker and a
        // microphone that take their time.
        DeviceMedia.install();
        // The device has room on its storage (Robolectric's reports none), and the app's bound
        // player service answers a bind, as Android's would.
        for (File dir : new File[] {app.getFilesDir(), app.getExternalFilesDir(null),
                android.os.Environment.getExternalStorageDirectory()}) {
            ShadowStatFs.registerStats(dir, 1 << 20, 1 << 20, 1 << 20);
        }
        bindable(app, Robolectric.setupService(com.tencent.qqmusic.framework.player.PlayerService.class));
        // So do the WNS service (WnsMain) and the record service, and, as on Android, unbinding
        // calls no onServiceDisconnected.
        Shadows.shadowOf((android.app.Application) app).setUnbindServiceCallsOnServiceDisconnected(false);
        bindable(app, Robolectric.setupService(com.tencent.wns.service.WnsMain.class));
        bindable(app, Robolectric.setupService(com.tencent.karaoke.recordsdk.media.KaraRecordService.class));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        List<String> argv = Arrays.asList(System.getProperty("launcher.args", "").split("\u001f", -1));
        int link = argv.indexOf("--link");
        if (link >= 0 && link + 1 < argv.size()) {
            // The user opens a link while nothing runs: Android starts the activity that takes it,
            // and the screen that activity starts is the one shown.
            Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(argv.get(link + 1)))
                .setPackage(app.getPackageName());
            String taker = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
            Robolectric.buildActivity(Class.forName(taker).asSubclass(Activity.class), view).setup();
            ShadowLooper.idleMainLooper();
            launch = Shadows.shadowOf((android.app.Application) app).getNextStartedActivity();
            System.out.println("Link " + view.getData() + ": " + taker + " started "
                + (launch == null ? "no screen" : launch.getComponent().getClassName() + " with " + launch.getData()));
            if (launch == null) {
                return;
            }
        }
        Class<? extends Activity> activityClass =
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // The user answers the permission dialog: everything asked for is granted.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
            ShadowLooper.idleMainLooper();
            System.out.println("Permissions granted: " + Arrays.toString(request.requestedPermissions));
        }
        System.out.println("Launcher activity: " + activity.getClass().getName()
            + ", title \"" + activity.getTitle() + "\"");
        View root = activity.getWindow().getDecorView();
        dump(root, "  ");
        screenshot(root);
        HippyJsSide.run(activity);
    }

    /** Draws the window into the screenshot file. */
    static void screenshot(View root) throws java.io.IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("launcher.screenshot", "target/screenshot.png"));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot (" + root.getWidth() + "x" + root.getHeight() + "): "
            + png.getAbsolutePath());
    }

    /**
     * A bind to that running service (an intent naming its class) gets its own binder, and a start
     * reaches it, as on Android.
     */
    private static void bindable(Context app, android.app.Service service) {
        HippyJsSide.running.put(service.getClass().getName(), service);
        Shadows.shadowOf((android.app.Application) app).setComponentNameAndServiceForBindServiceForIntent(
            new Intent(app, service.getClass()), new ComponentName(app, service.getClass()), service.onBind(null));
    }

    static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " #" + safeName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(view.getId());
        }
    }
}
