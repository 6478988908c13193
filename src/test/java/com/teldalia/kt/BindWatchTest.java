package com.teldalia.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.teldalia.kt.activity.MainActivity;
import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.activity.BindRelationActivity;
import com.teldalia.kt.loc.activity.BindWatchGuideActivity;
import com.teldalia.kt.loc.activity.ChildMessageActivity;
import com.teldalia.kt.loc.activity.HandAddChildActivity;
import com.teldalia.kt.loc.activity.RelationDialog2Activity;
import com.teldalia.kt.loc.activity.RelationDialogActivity;
import com.teldalia.kt.loc.activity.RelationDialogBWActivity;
import com.teldalia.kt.loc.activity.ScanCodeAddActivity;
import com.teldalia.kt.loc.activity.SettingFamilyMembersActivity;
import com.teldalia.kt.loc.activity.account.NewLoginActivity;
import com.teldalia.kt.loc.data.Wearer;
import com.teldalia.kt.loc.longsocket.SocketService;
import com.teldalia.kt.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.BindStandIn;
import standin.HttpStandIn;
import standin.SocketStandIn;

/**
 * Binding a watch from the bind guide the app opens after login: by IMEI with the code
 * the watch shows, and by a QR picture the app reads; the watch is then in the wearer list the
 * home screen shows, and deleting it from the child's page unbinds it on the server. An IMEI of the
 * wrong form is refused with the app's message.
 */
@RunWith(RobolectricTestRunner.class)
public class BindWatchTest {

    private static final String PHONE = "13800000007";
    private static final String PASSWORD = "abc123";
    /** One watch a test: the app's statics (LoveSdk's lists) outlive a test in the same sandbox. */
    private static final String IMEI_TYPED = "861234567890123";
    private static final String IMEI_SCANNED = "861234567890456";
    private static final String IMEI_WRONG = "86123456789012";
    private static final String IMEI_FAMILY = "861234567890789";
    private static final String OTHER_PHONE = "13800000008";
    private static final String IMEI_OLD_SCREEN = "861234567890321";

    private HttpStandIn http;
    private SocketStandIn socket;
    private BindStandIn bind;
    private final SocketServiceRunner socketService = new SocketServiceRunner();

    @Before
    public void setUp() throws Exception {
        http = new HttpStandIn();
        http.start(Utils.HTTP_PORT);
        socket = new SocketStandIn(Utils.LONG_SOCKET_POOT);
        bind = BindStandIn.register(socket);
        socket.addAccount(PHONE, PASSWORD);
    }

    @After
    public void tearDown() {
        socketService.destroy();
        socket.stop();
        http.stop();
    }

    @Test
    public void bindByImeiShowsInWearerListThenUnbind() {
        HandAddChildActivity add = openHandAdd(logInToBindGuide());
        typeImeiAndName(add, IMEI_TYPED);
        askWatchCode(add);
        assertTrue(waitFor(() -> socket.commands().validationCode(IMEI_TYPED) != null));
        ((EditText) add.findViewById(R.id.ed_objectmsg_code)).setText(socket.commands().validationCode(IMEI_TYPED));
        add.findViewById(R.id.btn_save).performClick();

        assertTrue(waitFor(() -> wearerInApp(IMEI_TYPED) != null));
        assertEquals(Arrays.asList(PHONE), bind.members(IMEI_TYPED));
        assertEquals(PHONE, bind.admin(IMEI_TYPED));
        // the app goes on to the relation screen of the watch it just bound
        assertTrue(waitFor(() -> startedAny(add, BindRelationActivity.class, RelationDialogActivity.class,
                RelationDialog2Activity.class, RelationDialogBWActivity.class)));
        assertHomeShows("Lina");

        unbindFromChildPage(IMEI_TYPED);
    }

    @Test
    public void bindByQrPictureShowsInWearerListThenUnbind() throws Exception {
        ScanCodeAddActivity scan = openScan(logInToBindGuide());
        File picture = qrPicture("http://qr.watchmaker.example/lr?c=" + IMEI_SCANNED);
        pickPicture(scan, picture);

        assertTrue(waitFor(() -> wearerInApp(IMEI_SCANNED) != null));
        assertEquals(Arrays.asList(PHONE), bind.members(IMEI_SCANNED));
        // the scan screen hands over to the child's profile of the new watch
        assertTrue(waitFor(() -> startedAny(scan, HandAddChildActivity.class)));
        assertHomeShows(wearerInApp(IMEI_SCANNED).name);

        unbindFromChildPage(IMEI_SCANNED);
    }

    /** A QR code that is not a watch's gets the app's refusal, not the manual add screen. */
    @Test
    public void qrCodeThatIsNotAWatchsIsRefused() throws Exception {
        ScanCodeAddActivity scan = openScan(logInToBindGuide());
        pickPicture(scan, qrPicture("http://shop.example/item/42"));

        String refusal = scan.getString(R.string.scan_code_error);
        assertTrue(waitFor(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            TextView message = shown == null || !shown.isShowing() ? null : shown.findViewById(R.id.dcon_message);
            return message != null && refusal.contentEquals(message.getText());
        }));
        assertFalse(startedAny(scan, HandAddChildActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.dcon_ok).performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void imeiOfWrongFormIsRefused() {
        HandAddChildActivity add = openHandAdd(logInToBindGuide());
        String shortImei = IMEI_WRONG;
        typeImeiAndName(add, shortImei);
        add.findViewById(R.id.objectmsg_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(add.getString(R.string.addobject_imei_hint), AppRun.toastText());
        waitFor(() -> false, 500);
        assertNull(socket.lastRequest("G_TRACKER_VALIDATION_CODE"));
        assertTrue(bind.members(shortImei).isEmpty());
        assertNull(wearerInApp(shortImei));
    }

    @Test
    public void adminHandsTheWatchToAFamilyMember() {
        socket.addAccount(OTHER_PHONE, PASSWORD);
        socket.bindWatch(PHONE, IMEI_FAMILY, "Tom");
        socket.bindWatch(OTHER_PHONE, IMEI_FAMILY, null);
        logIn();
        assertTrue(waitFor(() -> wearerInApp(IMEI_FAMILY) != null));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingFamilyMembersActivity.class);
        intent.putExtra("imei", IMEI_FAMILY);
        SettingFamilyMembersActivity members = Robolectric.buildActivity(SettingFamilyMembersActivity.class, intent).setup().get();
        ListView list = members.findViewById(R.id.familymems_lv);
        // the members besides the admin, as the server lists them
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1));
        assertEquals(OTHER_PHONE, ((Wearer) list.getAdapter().getItem(0)).member.id);

        members.findViewById(com.teldalia.kt.R.id.txt_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.family_item_manager_ll).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.dcon_ok).performClick();

        assertTrue(waitFor(() -> members.isFinishing()));
        assertEquals(OTHER_PHONE, bind.admin(IMEI_FAMILY));
        // the bindings list the app reads next has the new admin
        SettingFamilyMembersActivity again = Robolectric.buildActivity(SettingFamilyMembersActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> isAdminIn(IMEI_FAMILY, OTHER_PHONE) && !isAdminIn(IMEI_FAMILY, PHONE)));
        assertEquals(Arrays.asList(OTHER_PHONE, PHONE), bind.members(IMEI_FAMILY));
    }

    /**
     * A watch bound on the older add-child screen with no birth date picked: the child's details
     * then open for editing with the default birth date.
     */
    @Test
    @Config(shadows = {OldScreensTest.BeepPlayerShadow.class, OldScreensTest.BeepFileShadow.class})
    public void watchBoundWithoutBirthDateOpensForEdit() {
        // the older screen's alert beep, as OldScreensTest plays it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        logInToBindGuide();
        ActivityAddChild add = Robolectric.buildActivity(ActivityAddChild.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityAddChild.class)).setup().get();
        // the child's map marker, then the profile with the birth date left unpicked
        ((ViewGroup) add.findViewById(com.teldalia.kt.R.id.iconselect)).getChildAt(0).performClick();
        ((EditText) add.findViewById(com.teldalia.kt.R.id.ac_name)).setText("Mia");
        ((EditText) add.findViewById(com.teldalia.kt.R.id.ac_height)).setText("120");
        ((EditText) add.findViewById(com.teldalia.kt.R.id.ac_weight)).setText("25");
        ((EditText) add.findViewById(com.teldalia.kt.R.id.ac_sim)).setText("13900000009");
        ((EditText) add.findViewById(com.teldalia.kt.R.id.ac_imei)).setText(IMEI_OLD_SCREEN);
        ((EditText) add.findViewById(com.teldalia.kt.R.id.ac_my_sim)).setText(PHONE);
        add.findViewById(com.teldalia.kt.R.id.acl_but_send_aut).performClick();
        assertTrue(waitFor(() -> socket.commands().validationCode(IMEI_OLD_SCREEN) != null));
        ((EditText) add.findViewById(com.teldalia.kt.R.id.acl_auth)).setText(socket.commands().validationCode(IMEI_OLD_SCREEN));
        add.findViewById(com.teldalia.kt.R.id.line_add_obj_right).performClick();
        assertTrue(waitFor(() -> wearerInApp(IMEI_OLD_SCREEN) != null));
        assertEquals("", wearerInApp(IMEI_OLD_SCREEN).dob);

        // the child's details for editing, as the home screen opens them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandAddChildActivity.class);
        intent.putExtra("index", LoveSdk.getLoveSdk().getWearers().indexOf(wearerInApp(IMEI_OLD_SCREEN)));
        intent.putExtra("isEdit", true);
        HandAddChildActivity edit = Robolectric.buildActivity(HandAddChildActivity.class, intent).setup().get();
        String birth = ((TextView) edit.findViewById(R.id.device_birth_tv)).getText().toString();
        assertTrue(birth, birth.matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    /* ------------------------------------------------------------------ steps */

    /** Logs in on the login screen with PHONE and PASSWORD. */
    private NewLoginActivity logIn() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        AppRun.typeLogin(login, PHONE, PASSWORD);
        return login;
    }

    /** The login screen, then the bind guide the app opens for an account without a watch. */
    private BindWatchGuideActivity logInToBindGuide() {
        NewLoginActivity login = logIn();
        Intent[] guide = new Intent[1];
        assertTrue(waitFor(() -> (guide[0] = AppRun.started(login, BindWatchGuideActivity.class)) != null));
        return Robolectric.buildActivity(BindWatchGuideActivity.class, guide[0]).setup().get();
    }

    private HandAddChildActivity openHandAdd(BindWatchGuideActivity guide) {
        guide.findViewById(R.id.btn_add_wearer).performClick();
        Intent intent = AppRun.started(guide, HandAddChildActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(HandAddChildActivity.class, intent).setup().get();
    }

    private ScanCodeAddActivity openScan(BindWatchGuideActivity guide) {
        // the user lets the app use the camera and read pictures when it asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        guide.findViewById(R.id.btn_scan_add).performClick();
        Intent intent = AppRun.started(guide, ScanCodeAddActivity.class);
        assertNotNull(intent);
        return Robolectric.buildActivity(ScanCodeAddActivity.class, intent).setup().get();
    }

    /** The IMEI (the app then asks the server for the watch's model) and the child's name. */
    private void typeImeiAndName(HandAddChildActivity add, String imei) {
        ((EditText) add.findViewById(R.id.device_imei_et)).setText(imei);
        ((EditText) add.findViewById(R.id.device_name_et)).setText("Lina");
        if (imei.length() == 15) {
            assertTrue(waitFor(() -> LoveSdk.getLoveSdk().trackerRelation != null
                    && imei.equals(LoveSdk.getLoveSdk().trackerRelation.imei)));
        }
    }

    /** "Get code", then OK in the app's question: the watch shows a code. */
    private void askWatchCode(HandAddChildActivity add) {
        add.findViewById(R.id.objectmsg_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.hint_markerdrag_ok).performClick();
    }

    /**
     * The picture the user picks in the gallery: the app asks the system's picker, the picker
     * answers with a content Uri, and the app reads the file path from the media column.
     */
    private void pickPicture(ScanCodeAddActivity scan, File picture) {
        Robolectric.setupContentProvider(PictureProvider.class, PictureProvider.AUTHORITY);
        scan.findViewById(R.id.capture_ecode_image).performClick();
        Intent chooser = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent picked = new Intent().setData(Uri.parse("content://" + PictureProvider.AUTHORITY + "/" + picture.getName()));
        PictureProvider.folder = picture.getParentFile();
        shadowOf(scan).receiveResult(chooser, Activity.RESULT_OK, picked);
    }

    /** The home screen (first tab of the main screen) shows the watch by its child's name. */
    private void assertHomeShows(String childName) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> hasText(main.getWindow().getDecorView(), childName)));
    }

    /** Opens the child's page of the watch and deletes the watch there. */
    private void unbindFromChildPage(String imei) {
        int position = LoveSdk.getLoveSdk().getWearers().indexOf(wearerInApp(imei));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildMessageActivity.class);
        intent.putExtra("position", position);
        ChildMessageActivity child = Robolectric.buildActivity(ChildMessageActivity.class, intent).setup().get();
        child.findViewById(R.id.delete_device).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.dcon_ok).performClick();

        assertTrue(waitFor(() -> wearerInApp(imei) == null));
        assertTrue(bind.members(imei).isEmpty());
        assertFalse(socket.lastRequest("D_WEARER") == null);
    }

    /* ------------------------------------------------------------------ helpers */

    /** A QR code of text as a PNG file, drawn with the served zxing core. */
    private static File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("watch-qr", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The gallery's side: a picture Uri whose media path column names the file. */
    public static class PictureProvider extends ContentProvider {
        static final String AUTHORITY = "com.teldalia.kt.test.pictures";
        static File folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{new File(folder, uri.getLastPathSegment()).getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Whether the bindings list the app holds for the watch names user as its admin. */
    private static boolean isAdminIn(String imei, String user) {
        List<Wearer> bindings = LoveSdk.getLoveSdk().wearersByKey.get(imei);
        if (bindings != null) {
            for (Wearer w : bindings) {
                if (w.member != null && user.equals(w.member.id)) {
                    return w.isAdmin == 1;
                }
            }
        }
        return false;
    }

    /** The watch in the app's wearer list (the one the home screen shows), or null. */
    private static Wearer wearerInApp(String imei) {
        List<Wearer> wearers = LoveSdk.getLoveSdk().getWearers();
        if (wearers != null) {
            for (Wearer w : wearers) {
                if (imei.equals(w.imei)) {
                    return w;
                }
            }
        }
        return null;
    }

    private static boolean startedAny(Activity from, Class<?>... targets) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            for (Class<?> target : targets) {
                if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 15000);
    }

    private boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        return socketService.waitFor(condition, timeoutMs);
    }


}
