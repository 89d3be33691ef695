/*
 * Runs the app under Robolectric against the cloud stand-in (not product code): starts the stand-in
 * on loopback, stores its address as the app's server setting (and as the address of a robot's
 * hotspot, which the stand-in serves too), launches activities as Android would
 * and lets the main looper and the network run. The start command and the screen tests build on it.
 */
package standin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import com.quadanex.robotsdk.conn.network.RobotNetWork;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppRun {
    protected final CloudServer server = new CloudServer();
    protected String serverUrl;
    protected final List<ActivityController<?>> shown = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // each test is a new start of the app: its singletons and shared statics start as in a new process
        java.lang.reflect.Field buttons = com.mivevo.utils.ButtonUtil.class.getDeclaredField("instance");
        buttons.setAccessible(true);
        buttons.set(null, null);
        java.lang.reflect.Field bridge = com.quadanex.cleanrobot.BridgeService.class.getDeclaredField("instance");
        bridge.setAccessible(true);
        bridge.set(null, null);
        com.quadanex.cleanrobot.ui.BaseActivity.mOrderExtInfo = new com.quadanex.robotsdk.conn.rsp.SubscribeTask6090.DataBean.CleanOrder();
        com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew.mAreaCleanFlag = -1;
        serverUrl = server.start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("appConfigue", Context.MODE_PRIVATE).edit()
                .putString("serverUrlJava", serverUrl).putString("serverUrl", serverUrl)
                .putString("robotHotspotUrl", serverUrl).commit();
    }

    @After
    public void stopServer() throws Exception {
        // the app's process ends: the next start has an event bus of its own
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        RobotNetWork.getInstance().disconnectPush();
        server.stop();
    }

    /** Launches the activity the launcher would, from the manifest. */
    protected Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertNotNull("the manifest declares no launcher activity", found.isEmpty() ? null : found.get(0));
        Intent intent = new Intent(main).setClassName(app, found.get(0).activityInfo.name);
        return show(intent);
    }

    /** Shows the activity of an intent over the one in front, as Android would, and lets it run. */
    @SuppressWarnings("unchecked")
    protected Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<?> top = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        if (top != null && !top.get().isFinishing()) {
            top.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Activities that finished leave; the one below comes to the front again, unless the app started
     * another screen (or the home screen) that comes to the front instead.
     */
    private void backStack() {
        while (!shown.isEmpty() && shown.get(shown.size() - 1).get().isFinishing()) {
            ActivityController<?> finished = shown.remove(shown.size() - 1);
            finished.pause().stop().destroy();
            if (!shown.isEmpty()) {
                deliverResult(finished.get(), shown.get(shown.size() - 1).get());
            }
            boolean started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            if (!started && !shown.isEmpty() && !shown.get(shown.size() - 1).get().isFinishing()) {
                shown.get(shown.size() - 1).restart().resume();
            }
        }
    }

    /** A screen started for a result hands its result to the screen that started it, as Android does. */
    private static void deliverResult(Activity finished, Activity below) {
        try {
            shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started with startActivity: no result goes back
        }
    }

    /** Lets the main looper and the network threads run for a second, of the app's clock too. */
    protected void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            backStack();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the condition holds, for ten seconds at most. */
    protected void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 10 && !condition.getAsBoolean(); i++) {
            idle();
        }
    }

    /**
     * Follows the next screen the app started: shows it, or, for FLAG_ACTIVITY_CLEAR_TOP with that
     * screen in the stack, closes the screens above it and brings it back.
     */
    protected Activity followStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            // nothing, or another app's screen (settings, browser, home)
            return null;
        }
        if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).get().getClass().getName().equals(next.getComponent().getClassName())) {
                    for (int j = shown.size() - 1; j > i; j--) {
                        shown.get(j).get().finish();
                    }
                    idle();
                    return shown.get(i).get();
                }
            }
        }
        return show(next);
    }

    protected static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
