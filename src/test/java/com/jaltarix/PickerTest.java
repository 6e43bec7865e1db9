/*
 * Exercises the colour-picking tab and the app's media picker under native graphics mode, so
 * Bitmaps hold real pixels that can be written and decoded. SelectColorFragment is fed a colour
 * through ColorPickerView.fireColorListener, while ImageColorFragment is handed a picture as if
 * returned by PickerMediaActivity; its MultiColorPickerView is then laid out and touched. Before
 * building PickerMediaActivity, the picker tests register Pictures as the media content provider
 * and set the all-files access app-op, so the activity sees a chosen list of paths and a chosen
 * permission state. The confirm button finishes with result code 1000, which is also the code
 * PickerMediaContract treats as a pick.
 */
package com.jaltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltarix.activity.MainActivity;
import com.jaltarix.activity.PickerMediaActivity;
import com.jaltarix.entity.MediaModel;
import com.jaltarix.entity.PickerMediaParameter;
import com.jaltarix.entity.PickerMediaResult;
import com.jaltarix.fragment.CustomColorFragment;
import com.jaltarix.fragment.ImageColorFragment;
import com.jaltarix.fragment.SelectColorFragment;
import com.jaltarix.view.PickerMediaContract;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.multicolorpicker.MultiColorPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The 取色 tab with its two pages, the media picker and its contract. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest extends AppTest {

    /** The device's pictures, as MediaStore gives them. */
    public static class Pictures extends ContentProvider {
        /**
         * The list is static and shared between tests, so each test that relies on it clears it
         * before adding its own paths, keeping an earlier test's rows out.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, selection, arguments and sort order are ignored; every row holds just one
            // value, the path, in the order of paths.
            MatrixCursor cursor = new MatrixCursor(projection);
            paths.forEach(path -> cursor.addRow(new Object[]{path}));
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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

    private static String picture(String name, int left, int right) throws Exception {
        // Builds a 40×40 picture split down the middle: columns 0–19 take left and 20–39 take
        // right. It is saved as a lossless PNG in the cache dir, so the fragment decodes the exact
        // colours from its path.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, x < 20 ? left : right);
            }
        }
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void thePickerWritesHexAndRgbAndATapCopiesThemAndTheTitlesSwitchPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = PaletteTest.tab(main, SelectColorFragment.class).requireView();
        ((ColorPickerView) page.findViewById(R.id.colorPicker)).fireColorListener(0xFF336699, true);
        TextView hex = page.findViewById(R.id.tvColorValue1);
        TextView rgb = page.findViewById(R.id.tvColorValue2);
        assertEquals("#336699", hex.getText().toString());
        assertEquals("RGB(51,102,153)", rgb.getText().toString());
        // Each value view copies its own text on click, so the clipboard follows whichever was
        // tapped last.
        rgb.performClick();
        assertEquals("RGB(51,102,153)", clipboard());
        hex.performClick();
        assertEquals("#336699", clipboard());

        View tab = PaletteTest.tab(main, CustomColorFragment.class).requireView();
        tab.findViewById(R.id.tv_title_2).performClick();
        // The page switch completes only after the main looper is idled, so selection and
        // underline visibility are checked after that.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(tab.findViewById(R.id.tv_title_2).isSelected());
        assertFalse(tab.findViewById(R.id.tv_title_1).isSelected());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.view_line_2).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.view_line_1).getVisibility());
    }

    @Test
    public void aPickedPictureGoesIntoTheMultiColourPickerWhichShowsTheColourUnderTheSelector() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = PaletteTest.tab(main, ImageColorFragment.class).requireView();
        page.findViewById(R.id.iv_image).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PickerMediaActivity.class.getName(), request.getComponent().getClassName());
        // The request limits the picker to pictures and to one pick.
        PickerMediaParameter options = request.getParcelableExtra("PickerMediaOptions");
        assertEquals(PickerMediaParameter.TYPE_PICTURE, options.getType());
        assertEquals(1, options.getMax());

        ArrayList<MediaModel> picked = new ArrayList<>(List.of(new MediaModel(picture("two.png", Color.RED, Color.BLUE), "", 0)));
        // Delivers one picked picture, red on its left half and blue on its right, under the same
        // PickerMediaOptions key the picker's result uses.
        shadowOf(main).receiveResult(request, PickerMediaParameter.RESULT_OK, new Intent().putExtra("PickerMediaOptions", picked));
        MultiColorPickerView picker = page.findViewById(R.id.multiColorPickerView);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals("更换图片", ((TextView) page.findViewById(R.id.iv_replace)).getText().toString());
        TextView value = page.findViewById(R.id.tv_color_value);
        // The view is given a 400×400 size by hand, since nothing lays it out in this test; the
        // shown value moves off #FFFFFF only after the selector has a position.
        picker.layout(0, 0, 400, 400);
        waitFor(() -> !"#FFFFFF".equals(value.getText().toString()));
        // The selector starts at the centre of the picture (blue), not at its red corner.
        assertEquals("#0000FF", value.getText().toString());

        long now = SystemClock.uptimeMillis();
        // The picture is scaled to 400 view pixels, so x=300 maps to picture column 30 (blue) and
        // x=50 to column 5 (red). The down event keeps blue, and the move switches the value and
        // the selector's label to red.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
        assertEquals("#0000FF", value.getText().toString());
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 200, 0));
        assertEquals("#FF0000", value.getText().toString());
        assertEquals("#FF0000", texts(picker).trim());
    }

    @Test
    public void theContractReadsPicksOnlyFromResultCode1000() {
        PickerMediaContract contract = new PickerMediaContract();
        ArrayList<MediaModel> earlier = new ArrayList<>(List.of(new MediaModel("/a.png", "", 0)));
        // The options go under PickerMediaOptions and the earlier picks under PickerMedia, as the
        // two extras checked below show.
        Intent intent = contract.createIntent(app(), new PickerMediaParameter().video().max(3).requestCode(7).pickerData(earlier));
        assertEquals(PickerMediaParameter.TYPE_VIDEO, ((PickerMediaParameter) intent.getParcelableExtra("PickerMediaOptions")).getType());
        assertEquals(earlier, intent.getParcelableArrayListExtra("PickerMedia"));

        // The request code 7 passed to createIntent comes back from parseResult, so the same
        // contract instance carries it between the calls, and createIntent has to come first.
        PickerMediaResult picked = contract.parseResult(1000, new Intent().putExtra("PickerMediaOptions", earlier));
        assertTrue(picked.isPicker());
        assertEquals(7, picked.getRequestCode());
        assertEquals(earlier, picked.getResultData());
        // RESULT_CANCELED with a null Intent gives isPicker false and an empty list rather than
        // null.
        PickerMediaResult cancelled = contract.parseResult(Activity.RESULT_CANCELED, null);
        assertFalse(cancelled.isPicker());
        assertTrue(cancelled.getResultData().isEmpty());
    }

    /** The user's all-files access setting for the app. */
    private static void allFilesAccess(int mode) {
        // Sets the MANAGE_EXTERNAL_STORAGE app-op for this app's uid and package; the picker tests
        // below rely on it to get either the grant prompt or the media grid.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app().getApplicationInfo().uid, app().getPackageName(), mode);
    }

    private static PickerMediaActivity openPicker(PickerMediaParameter options) {
        // Registers Pictures under the media authority, so MediaStore queries made by the activity
        // reach the paths list.
        ShadowContentResolver.registerProviderInternal("media", new Pictures());
        Intent intent = new Intent(app(), PickerMediaActivity.class).putExtra("PickerMediaOptions", options);
        return Robolectric.buildActivity(PickerMediaActivity.class, intent).setup().get();
    }

    private static String tip() {
        // The picker's tips appear as dialogs, so the latest dialog's text is read and trimmed.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim();
    }

    @Test
    public void withoutStorageAccessThePickerOffersToGrantIt() {
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        PickerMediaActivity picker = openPicker(new PickerMediaParameter().picture());
        // With access refused, setup already starts the all-files access settings screen for a
        // result. Cancelling it leaves the empty view, whose 去授权 button opens the same settings
        // again.
        Intent settings = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        shadowOf(picker).receiveResult(settings, Activity.RESULT_CANCELED, null);
        QMUIEmptyView empty = picker.findViewById(R.id.empty_view);
        assertTrue(texts(empty).contains("未授予访问存储权限，无法访问本地图片！"));
        assertTrue(texts(empty).contains("去授权"));
        empty.findViewById(com.qmuiteam.qmui.R.id.empty_view_button).performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(picker).getNextStartedActivity().getAction());
    }

    @Test
    public void selectionKeepsToMaxAndMinAndConfirmReturnsThePicks() {
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        Pictures.paths.clear();
        Pictures.paths.addAll(List.of("/p/1.png", "/p/2.png", "/p/3.png"));
        PickerMediaActivity picker = openPicker(new PickerMediaParameter().picture().min(2).max(2));
        RecyclerView grid = picker.findViewById(R.id.recycler_picker_media);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        View confirm = picker.findViewById(R.id.top_bar_right_text);
        // Confirming with nothing picked, confirming with one pick under min 2, and tapping a
        // third picture past max 2 each raise a tip. The third tap is refused, so the result keeps
        // only the first two paths in tap order.
        confirm.performClick();
        assertEquals("请选择图片", tip());
        row(grid, 0).performClick();
        confirm.performClick();
        assertEquals("最少2张图片", tip());
        row(grid, 1).performClick();
        row(grid, 2).performClick();
        assertEquals("最多2张图片", tip());
        confirm.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(1000, shadowOf(picker).getResultCode());
        ArrayList<MediaModel> result = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("PickerMediaOptions");
        assertEquals(List.of("/p/1.png", "/p/2.png"), result.stream().map(MediaModel::getPath).toList());
    }

    @Test
    public void withOneSlotATapSwapsThePick() {
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        Pictures.paths.clear();
        Pictures.paths.addAll(List.of("/p/1.png", "/p/2.png"));
        // No max is set, and the picker allows a single pick: tapping the second picture replaces
        // the first instead of raising a tip.
        PickerMediaActivity picker = openPicker(new PickerMediaParameter().picture());
        RecyclerView grid = picker.findViewById(R.id.recycler_picker_media);
        row(grid, 0).performClick();
        row(grid, 1).performClick();
        picker.findViewById(R.id.top_bar_right_text).performClick();
        ArrayList<MediaModel> result = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("PickerMediaOptions");
        assertEquals(List.of("/p/2.png"), result.stream().map(MediaModel::getPath).toList());
    }
}
