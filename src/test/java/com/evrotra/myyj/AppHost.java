package com.evrotra.myyj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.evrotra.myyj.common.MyShopApplication;
import com.evrotra.myyj.http.RemoteDataHandler;
import com.google.gson.JsonArray;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.imageio.ImageIO;

import shopserver.ShopServer;

/**
 * The host's part of the start and the tests: the server replacement, the looper, starting the
 * screens the app asks for, and reading what a screen shows.
 */
public final class AppHost {
    private AppHost() {
    }

    public static ShopServer server() {
        return ShopServer.start();
    }

    /** Logs the member in, as a log-in would leave the app. */
    public static void logIn(String memberId) {
        MyShopApplication app = (MyShopApplication) RuntimeEnvironment.getApplication();
        app.setLoginKey(server().store().newSession(memberId));
        app.setMemberID(memberId);
    }

    /** Starts from no orders, so the ones a test places are the store's only orders. */
    public static void removeAllOrders() {
        JsonArray orders = server().store().list("orders");
        while (orders.size() > 0) {
            orders.remove(0);
        }
    }

    /** Taps the view and runs what the tap posted. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Runs the main looper (time included) until the condition holds, while the network answers. */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the looper until the app's calls (okhttputils and RemoteDataHandler) have all answered and their callbacks have run. */
    public static void settle() {
        Dispatcher calls = OkHttpUtils.getOkHttpClient().getDispatcher();
        Dispatcher remote;
        try {
            Field client = RemoteDataHandler.class.getDeclaredField("client");
            client.setAccessible(true);
            remote = ((OkHttpClient) client.get(null)).getDispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        IntSupplier pending = () -> calls.getRunningCallCount() + calls.getQueuedCallCount()
                + remote.getRunningCallCount() + remote.getQueuedCallCount();
        do { // an answer's callback may make the next call
            runUntil(() -> pending.getAsInt() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (pending.getAsInt() > 0);
    }

    /** Starts the screen with the extras its starter gives it, and lets its first requests answer. */
    public static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    /** Taps the button that sends the screen's form and moves on: the next screen, opened as the system would. */
    public static <T extends Activity> T tapToNext(Activity screen, int button, Class<T> type) {
        screen.findViewById(button).performClick();
        runUntil(() -> nextStarted() != null);
        assertTrue("closes after sending", screen.isFinishing());
        T next = launchStarted(type);
        settle();
        return next;
    }

    /** The activity that the app started last, launched as the system would. */
    public static <T extends Activity> T launchStarted(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("started: " + intent, intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches the app as the launcher does, and waits for the first dialog or the main screen's start. */
    public static ActivityController<WelcomeActivity> launch() {
        // The system grants normal permissions at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        runUntil(() -> latestDialog() != null || nextStarted() != null || welcome.get().isFinishing());
        return welcome;
    }

    /** The dialog on screen, or null. */
    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps the view with the id in the dialog on screen. */
    public static void tapInDialog(int id) {
        latestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Picks the named areas, level by level, in the address dialog on screen. */
    public static void pickArea(String... names) {
        for (String name : names) {
            runUntil(() -> latestDialog() != null && position(latestDialog().findViewById(R.id.address_dialog_list), name) >= 0);
            ListView list = latestDialog().findViewById(R.id.address_dialog_list);
            int at = position(list, name);
            list.performItemClick(null, at, at);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the camera in the screen's photo menu; the camera app (as the system has one) writes a small JPEG where the screen asked. */
    public static void takePhoto(Activity screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        forgetFileProviderRoots();
        app.getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue("camera asked", capture != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
        app.getNextStartedActivity(); // the camera app is not one of the app's screens
        forgetFileProviderRoots();
        // The provider's "external_files" root is the app's external files folder (res/xml/file_paths.xml).
        List<String> path = ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPathSegments();
        assertTrue(path.get(0).equals("external_files"));
        File out = new File(screen.getExternalFilesDir(null), String.join("/", path.subList(1, path.size())));
        try {
            Files.write(out.toPath(), jpeg());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** Taps the gallery in the screen's photo menu and picks a small JPEG that the media store lists. */
    public static void pickPhoto(Activity screen) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue("gallery asked", pick != null && Intent.ACTION_PICK.equals(pick.intent.getAction()));
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // nor is the gallery
        File photo = new File(screen.getCacheDir(), "gallery_" + System.nanoTime() + ".jpg");
        try {
            Files.write(photo.toPath(), jpeg());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreStandIn(photo.getPath()));
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * FileProvider keeps its roots in a static cache from their first use, while each test gets new
     * app folders: forget them before and after use, as a new process would.
     */
    public static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] jpeg() {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(8, 8, 32, 24);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", bytes);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return bytes.toByteArray();
    }

    /** The system's media store, listing one picture: its DATA column is the file. */
    private static final class MediaStoreStandIn extends ContentProvider {
        private final String path;

        MediaStoreStandIn(String path) {
            this.path = path;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {1, path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
