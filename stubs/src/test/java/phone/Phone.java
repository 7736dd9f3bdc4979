// Stand-in for the phone: Robolectric is the host, this class is its screen and finger.
// Run: mvn -q test -Dtest=Phone -Dphone.steps="click lyStart; click ll_one" [-Dphone.photos=DIR] [-Dphone.start=CLASS]
// Tests call its methods, so that a job's test reads like the user's steps.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.zennomex.pipcollage.android.utils.Constant;
import com.zennomex.pipcollage.android.utils.Utils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    /** The command-line run: the steps of -Dphone.steps on the launcher (or -Dphone.start). */
    @Test
    public void run() throws Exception {
        boot(System.getProperty("phone.photos"));
        String start = System.getProperty("phone.start");
        launch(start == null || start.isEmpty() ? null : Class.forName(start));
        String steps = System.getProperty("phone.steps", "");
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                step(step.trim());
            }
        }
        finish();
    }

    /** One screen of the stack, with what it asked for when it was started. */
    static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity get() {
            return controller.get();
        }
    }

    public final List<Screen> stack = new ArrayList<>();
    public final List<Intent> sentOutside = new ArrayList<>();
    public final List<File> photos = new ArrayList<>();
    public ContentServer server;
    private Screen pickerCaller;
    private int pickerRequest = -1;
    private Screen outsideCaller;
    private int outsideRequest = -1;
    private int shot;
    private int toasts;
    private int notes;
    private final File out = new File("target/phone");

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Before launch: content server, photos on the device, permissions granted, network up. */
    public void boot(String photoDir) throws Exception {
        // The native graphics fill their table of java.nio/FileDescriptor classes once, on the first call needing it, and
        // that is not safe when two threads arrive at once (image slots decoding their photos together): the lookup fails
        // and the JVM aborts ("JniConstants: Class not found: java/nio/FloatBuffer"). Fill it here, on the main thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        out.mkdirs();
        server = new ContentServer(ContentServer.defaultCatalogue(), ContentServer.defaultSettings());
        server.start(0);
        Utils.setPref(app(), Constant.BASE_URL, server.getBaseUrl());
        // one external storage, as on a phone: Pictures and DCIM beside the app's own folders
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (photoDir != null && !photoDir.isEmpty()) {
            addPhotos(new File(photoDir));
        }
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // A new phone has a new storage folder: forget the roots the support FileProvider cached statically before.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                android.support.v4.content.FileProvider.class, "sCache")).clear();
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000; // OpenGL ES 2.0, as every phone has (GPUImage checks it)
        shadowOf((android.app.ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature("0123456789abcdef")};
    }

    /** Copies the image files of a folder into the device's Pictures folder. */
    public void addPhotos(File dir) throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            String n = f.getName().toLowerCase();
            if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")) {
                File to = new File(pictures, f.getName());
                Files.copy(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                to.setLastModified(System.currentTimeMillis() - 1000L * (files.length - photos.size()));
                photos.add(to);
            }
        }
    }

    /** Turns the network on or off, as the user would in the settings. */
    public void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            shadowOf(info).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Launches the manifest's launcher, as the user's tap on the app icon. */
    public Activity launch() throws Exception {
        return launch((Class<?>) null);
    }

    /** Launches the manifest's launcher, or the given activity class. */
    public Activity launch(Class<?> cls) throws Exception {
        Intent intent;
        if (cls == null) {
            intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        } else {
            intent = new Intent(app(), cls);
        }
        return launch(intent);
    }

    public Activity launch(Intent intent) throws Exception {
        start(intent, -1);
        settle();
        report("launch " + intent.getComponent().getClassName());
        return top();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            Screen below = stack.get(stack.size() - 1);
            below.controller.pause();
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(new Screen(c, requestCode));
        c.setup();
        if (!stack.isEmpty() && stack.size() > 1) {
            stack.get(stack.size() - 2).controller.stop();
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog shown on top of the top activity, if any. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The root view of the top screen: a shown dialog first, else the top activity. */
    public View screen() {
        Dialog d = dialog();
        if (d != null) {
            return d.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** Runs one step in the syntax of -Dphone.steps. */
    public void step(String step) throws Exception {
        String[] w = step.split("\\s+", 3);
        String verb = w[0];
        switch (verb) {
            case "click":
                view(w[1]).performClick();
                break;
            case "long":
                if (!view(w[1]).performLongClick()) {
                    press(view(w[1]));
                }
                break;
            case "item":
                item(view(w[1]), Integer.parseInt(w[2].trim()));
                break;
            case "choose": {
                ListView list = listOf(dialog());
                item(list, Integer.parseInt(w[1]));
                break;
            }
            case "tap":
                tap(step.substring(4).trim());
                break;
            case "menu":
                menu(w[1]);
                break;
            case "type":
                ((EditText) view(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                back();
                break;
            case "pick":
                pick(Integer.parseInt(w[1]));
                break;
            case "alarm":
                alarm();
                break;
            case "notification":
                notification();
                break;
            case "wait":
                ShadowLooper.idleMainLooper(Long.parseLong(w[1]), TimeUnit.MILLISECONDS);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        // A back press lets less time pass than the 3 s in which a second press leaves the home screen.
        settle(verb.equals("back") ? 2000 : 6000);
        report(step);
    }

    /** Holds a finger on the view's centre past the long-press time (for views that watch touches, not long clicks). */
    private void press(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        top().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        top().dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    public View view(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        if (id == 0) {
            id = app().getResources().getIdentifier(idName, "id", "android");
        }
        View v = shownView(screen(), id);
        if (v == null) {
            v = screen().findViewById(id);
        }
        if (v == null && dialog() != null) {
            v = top().getWindow().getDecorView().findViewById(id);
        }
        if (v == null) {
            throw new IllegalStateException("no view " + idName + " on " + describeTop());
        }
        return v;
    }

    /** The view with that id the user sees (a hidden fragment below may hold one with the same id). */
    private static View shownView(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shownView(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private ListView listOf(Dialog d) {
        if (d instanceof android.app.AlertDialog) {
            return ((android.app.AlertDialog) d).getListView();
        }
        if (d instanceof android.support.v7.app.AlertDialog) {
            return ((android.support.v7.app.AlertDialog) d).getListView();
        }
        throw new IllegalStateException("no dialog list on " + describeTop());
    }

    /** Taps item n of a list, grid or strip: an AdapterView reports it, else the nth child is clicked. */
    public void item(View v, int n) {
        if (v instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) v;
            View child = a.getAdapter().getView(n, null, (ViewGroup) a);
            a.performItemClick(child, n, a.getAdapter().getItemId(n));
            return;
        }
        if (v instanceof com.jess.ui.TwoWayAdapterView) {
            com.jess.ui.TwoWayAdapterView<?> a = (com.jess.ui.TwoWayAdapterView<?>) v;
            a.performItemClick(a.getChildAt(n), n, a.getAdapter().getItemId(n));
            return;
        }
        ViewGroup g = (ViewGroup) v;
        while (g.getChildCount() == 1 && g.getChildAt(0) instanceof ViewGroup && !g.getChildAt(0).hasOnClickListeners()) {
            g = (ViewGroup) g.getChildAt(0);
        }
        g.getChildAt(n).performClick();
    }

    /** Taps the visible view or dialog button whose text is the given one. */
    public void tap(String text) {
        View v = findText(screen(), text);
        if (v == null) {
            throw new IllegalStateException("no \"" + text + "\" on " + describeTop());
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public void menu(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        if (id == 0) {
            id = app().getResources().getIdentifier(idName, "id", "android");
        }
        ShadowActivity s = shadowOf(top());
        if (!s.clickMenuItem(id) && !inMenu(top().getWindow().getDecorView(), id)) {
            throw new IllegalStateException("no menu item " + idName);
        }
    }

    /** Whether a toolbar under v has that menu item (a handler may return false and still act). */
    private static boolean inMenu(View v, int id) {
        if (v instanceof android.support.v7.widget.Toolbar && ((android.support.v7.widget.Toolbar) v).getMenu().findItem(id) != null
                || v instanceof android.widget.Toolbar && ((android.widget.Toolbar) v).getMenu().findItem(id) != null) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (inMenu(((ViewGroup) v).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void back() {
        Dialog d = dialog();
        if (outsideCaller != null) {
            // The app launched outside (market, share sheet, mail, picker) is on top: back leaves it.
            Screen caller = outsideCaller;
            outsideCaller = null;
            pickerCaller = null;
            deliver(caller, outsideRequest, Activity.RESULT_CANCELED, null);
        } else if (d != null) {
            d.onBackPressed();
        } else {
            top().onBackPressed();
        }
    }

    /** Answers the pending system image picker with the nth photo on the device (from 1). */
    public void pick(int n) {
        if (pickerCaller == null) {
            throw new IllegalStateException("no image picker is open");
        }
        Intent data = new Intent();
        data.setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(n)));
        Screen caller = pickerCaller;
        pickerCaller = null;
        outsideCaller = null;
        deliver(caller, pickerRequest, Activity.RESULT_OK, data);
    }

    /** Fires the next alarm the app set. */
    public void alarm() throws Exception {
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).getNextScheduledAlarm();
        if (next == null) {
            throw new IllegalStateException("no alarm set");
        }
        next.operation.send();
    }

    /** Taps the newest notification the app posted. */
    public void notification() throws Exception {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        if (all.isEmpty()) {
            throw new IllegalStateException("no notification");
        }
        PendingIntent pi = all.get(all.size() - 1).contentIntent;
        Intent[] intents = shadowOf(pi).getSavedIntents();
        while (!stack.isEmpty()) {
            Screen s = stack.remove(stack.size() - 1);
            s.controller.pause().stop().destroy();
        }
        nm.cancelAll();
        notes = 0;
        start(intents[intents.length - 1], -1);
    }

    /** Lets the app run until idle: main looper, background tasks, HTTP; follows started activities and services. */
    public void settle() throws Exception {
        settle(6000);
    }

    /** As settle(), letting deviceMillis of device time pass. */
    private void settle(int deviceMillis) throws Exception {
        int quiet = 0;
        long end = System.currentTimeMillis() + 60000;
        int virtual = 0;
        while (quiet < 6 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            boolean moved = follow();
            frame();
            if (virtual < deviceMillis) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                virtual += 100;
            }
            Thread.sleep(20);
            if (moved || busy() || virtual < deviceMillis) {
                quiet = 0;
            } else {
                quiet++;
            }
        }
    }

    /** Draws the top screen as the display would: views that load their content on draw (image tiles) need it. */
    private void frame() {
        View root = top() == null ? null : top().getWindow().getDecorView();
        if (root != null && root.isDirty() && root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private boolean busy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            return true;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getName();
            boolean worker = n.startsWith("pool-") || n.startsWith("uil-") || n.startsWith("Picasso")
                    || n.startsWith("fifo-pool") || n.startsWith("Thread-") || n.startsWith("IntentService");
            if (worker && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /** Starts what the app asked to start, hands results down, runs started services. */
    private boolean follow() throws Exception {
        boolean moved = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app()).getNextStartedActivityForResult()) != null) {
            moved = true;
            Intent i = next.intent;
            ComponentName c = i.getComponent();
            if (c == null) {
                ActivityInfo ai = i.resolveActivityInfo(app().getPackageManager(), 0);
                if (ai != null && ai.packageName.equals(app().getPackageName())) {
                    c = new ComponentName(ai.packageName, ai.name);
                    i.setComponent(c);
                }
            }
            if (c != null && c.getPackageName().equals(app().getPackageName())) {
                start(i, next.requestCode);
            } else {
                sentOutside.add(i);
                System.out.println("  sent outside: " + describe(i));
                if (isImagePicker(i)) {
                    pickerCaller = stack.get(stack.size() - 1);
                    pickerRequest = next.requestCode;
                }
                if (next.requestCode >= 0) {
                    outsideCaller = stack.get(stack.size() - 1);
                    outsideRequest = next.requestCode;
                }
            }
        }
        shadowOf(app()).clearNextStartedActivities();
        Intent service;
        while ((service = shadowOf(app()).getNextStartedService()) != null) {
            moved = true;
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            Robolectric.buildService(cls, service).create().startCommand(0, 1);
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            moved = true;
            Screen done = stack.remove(stack.size() - 1);
            int code = shadowOf(done.get()).getResultCode();
            Intent data = shadowOf(done.get()).getResultIntent();
            done.controller.pause().stop().destroy();
            if (!stack.isEmpty()) {
                deliver(stack.get(stack.size() - 1), done.requestCode, code, data);
            }
        }
        return moved;
    }

    private void deliver(Screen to, int requestCode, int resultCode, Intent data) {
        to.controller.restart();
        if (requestCode >= 0) {
            shadowOf(to.get()).callOnActivityResult(requestCode, resultCode, data);
        }
        to.controller.resume();
    }

    private static boolean isImagePicker(Intent i) {
        String type = i.getType();
        return (Intent.ACTION_GET_CONTENT.equals(i.getAction()) || Intent.ACTION_PICK.equals(i.getAction()))
                && ((type != null && type.startsWith("image")) || MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(i.getData()));
    }

    private static String describe(Intent i) {
        if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
            Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
            return "chooser \"" + i.getStringExtra(Intent.EXTRA_TITLE) + "\" of " + (inner == null ? "?" : describe(inner));
        }
        StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) {
            b.append(" ").append(i.getData());
        }
        if (i.getType() != null) {
            b.append(" type=").append(i.getType());
        }
        if (i.getPackage() != null) {
            b.append(" package=").append(i.getPackage());
        }
        if (i.getExtras() != null) {
            for (String k : i.getExtras().keySet()) {
                b.append(" ").append(k).append("=").append(i.getExtras().get(k));
            }
        }
        return b.toString();
    }

    private String describeTop() {
        Dialog d = dialog();
        return (top() == null ? "no screen" : top().getClass().getName()) + (d == null ? "" : " + " + d.getClass().getSimpleName());
    }

    /** Prints the step, the top screen, its visible texts and new toasts; saves a screenshot. */
    public void report(String step) throws IOException {
        System.out.println("[" + (shot + 1) + "] " + step + " -> " + describeTop());
        List<Notification> posted = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (; notes < posted.size(); notes++) {
            Notification n = posted.get(notes);
            System.out.println("  notification: " + n.extras.get(Notification.EXTRA_TITLE) + ": " + n.extras.get(Notification.EXTRA_TEXT));
        }
        if (top() == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        texts(top().getWindow().getDecorView(), texts);
        Dialog d = dialog();
        if (d != null) {
            texts.add("|dialog:");
            texts(d.getWindow().getDecorView(), texts);
        }
        System.out.println("  texts: " + String.join(" | ", texts));
        List<Toast> shown = shadowOf(app()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        screenshot(new File(out, String.format("%02d.png", ++shot)));
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) {
                out.add(t.replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup && !(v instanceof AbsListView && ((AbsListView) v).getCount() > 50)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the top activity and the dialog over it into a PNG. */
    public Bitmap screenshot(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return null;
        }
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        root.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            canvas.translate(Math.max(0, (root.getWidth() - dv.getWidth()) / 2f), Math.max(0, (root.getHeight() - dv.getHeight()) / 2f));
            dv.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return b;
    }

    /** At the end: the device's external storage copied to target/phone/sdcard/ and listed. */
    public void finish() throws IOException {
        File sd = Environment.getExternalStorageDirectory();
        File to = new File(out, "sdcard");
        org.apache.commons.io.FileUtils.deleteQuietly(to);
        copy(sd, to);
        System.out.println("sdcard:");
        list(to, to);
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            if (names != null) {
                for (String n : names) {
                    copy(new File(from, n), new File(to, n));
                }
            }
        } else if (from.isFile()) {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void list(File root, File f) {
        if (f.isDirectory()) {
            String[] names = f.list();
            if (names != null) {
                Arrays.sort(names);
                for (String n : names) {
                    list(root, new File(f, n));
                }
            }
        } else {
            System.out.println("  " + root.toPath().relativize(f.toPath()) + " (" + f.length() + " bytes)");
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The phone's media store: the photos in Pictures and DCIM, by their index from 1, as a gallery app hands them out. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Each item is a file of Pictures and then of DCIM, each folder sorted by name, numbered
         * from 1 in that order rather than by the platform's row ids. Subfolders and files of any
         * kind count too. A number outside 1..count gives null. A last segment that is not a
         * number, such as the plain images collection URI, makes parseInt throw
         * NumberFormatException, where the platform's media store lists the whole collection.
         */
        static File photo(Uri uri) {
            List<File> all = new ArrayList<>();
            for (String dir : new String[] {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
                File[] fs = Environment.getExternalStoragePublicDirectory(dir).listFiles();
                if (fs != null) {
                    Arrays.sort(fs);
                    all.addAll(Arrays.asList(fs));
                }
            }
            int n = Integer.parseInt(uri.getLastPathSegment());
            return n >= 1 && n <= all.size() ? all.get(n - 1) : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            File f = photo(uri);
            String[] cols = projection != null ? projection
                    : new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
            MatrixCursor c = new MatrixCursor(cols);
            if (f != null) {
                Object[] row = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    if (MediaStore.MediaColumns.DATA.equals(cols[i])) {
                        row[i] = f.getAbsolutePath();
                    } else if (MediaStore.MediaColumns.DISPLAY_NAME.equals(cols[i])) {
                        row[i] = f.getName();
                    } else if (MediaStore.MediaColumns.SIZE.equals(cols[i])) {
                        row[i] = f.length();
                    } else if (MediaStore.MediaColumns._ID.equals(cols[i])) {
                        row[i] = uri.getLastPathSegment();
                    }
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            File f = photo(uri);
            if (f == null) {
                throw new java.io.FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/jpeg, even for a .png copied in by addPhotos. The platform's
            // media store gives each image its own recorded MIME type.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored and null comes back, where the platform's media store adds a row
            // and returns that row's URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // No row is ever removed and the count is always 0. The platform's media store deletes
            // the matching rows and their files.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // No row is ever changed and the count is always 0, unlike the platform's media store,
            // which updates the matching rows.
            return 0;
        }
    }
}
