/*
 * Covers the colour-scheme side of the app: the home group list, one group's palettes, favourites,
 * search, the categories tab and the PaletteDao queries behind them. Screens are either built from
 * MainActivity and reached by clicking, with tab locating the fragment and follow picking up the
 * started activity, or built directly from an Intent carrying the extras the screen reads.
 * Favourites are written with PaletteDao.setFavorite and read back with queryFavoriteColors, so
 * those tests check both the UI and the stored state. Expected titles and colours come from the
 * app's seeded data; for example, group 2 holds four palettes in a fixed order.
 */
package com.jaltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltarix.activity.ChinaTraditionalColorActivity;
import com.jaltarix.activity.ColorTypeActivity;
import com.jaltarix.activity.HomeColorListActivity;
import com.jaltarix.activity.MainActivity;
import com.jaltarix.activity.MineCollectionActivity;
import com.jaltarix.activity.SearchActivity;
import com.jaltarix.entity.PaletteModel;
import com.jaltarix.fragment.ColorTypeFragment;
import com.jaltarix.fragment.HomeFragment;
import com.jaltarix.fragment.MineFragment;
import com.jaltarix.util.PaletteDao;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

/** Colour groups, a group's palettes, favourites, search and the colour categories. */
public class PaletteTest extends AppTest {

    /** The fragment of the type among the main screen's pages and theirs. */
    static <F extends Fragment> F tab(MainActivity main, Class<F> type) {
        // Each top-level fragment is checked first and then its own child fragments, one level
        // deep only, so a fragment nested further down is not found. findFirst keeps that order,
        // and when nothing matches, the AssertionError fails the test instead of returning null.
        return main.getSupportFragmentManager().getFragments().stream()
                .flatMap(page -> java.util.stream.Stream.concat(java.util.stream.Stream.of(page),
                        page.getChildFragmentManager().getFragments().stream()))
                .filter(type::isInstance).map(type::cast).findFirst().orElseThrow(AssertionError::new);
    }

    private static RecyclerView list(Fragment fragment) {
        // Takes a Fragment's list by the id recycler_view; activity lists in these tests are read
        // by their own id, recyclerView, instead.
        return fragment.requireView().findViewById(R.id.recycler_view);
    }

    private static HomeColorListActivity openGroup(int id) {
        // Both id and name are supplied here; the no-id test builds the activity without any
        // extras.
        Intent intent = new Intent(app(), HomeColorListActivity.class).putExtra("id", id).putExtra("name", "清新自然");
        return Robolectric.buildActivity(HomeColorListActivity.class, intent).setup().get();
    }

    @Test
    public void homeListsTheGroupsAndATapOpensTheGroupAtThatPalette() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView groups = list(tab(main, HomeFragment.class));
        TextView title = row(groups, 3).findViewById(R.id.tv_title);
        assertEquals("温暖活力", title.getText().toString());
        // Row 0 of the outer list is a group whose inner recycler_view holds its palettes.
        // Clicking inner item 2 is expected to start HomeColorListActivity with id 1 and position
        // 2, so the group's id and the tapped index travel as extras.
        row(row(groups, 0).findViewById(R.id.recycler_view), 2).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeColorListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("id", -1));
        assertEquals(2, opened.getIntExtra("position", -1));
    }

    @Test
    public void aGroupShowsItsPalettesASwatchTapCopiesAndTheHeartKeepsTheFavourite() {
        HomeColorListActivity screen = openGroup(1);
        RecyclerView palettes = screen.findViewById(R.id.recyclerView);
        // Palettes load asynchronously, so rows are read only once the adapter reports the four
        // palettes of group 1.
        waitFor(() -> palettes.getAdapter().getItemCount() == 4);
        // Inner item 1 of palette 0 is its second swatch, and that swatch's hex is what lands on
        // the clipboard.
        row(row(palettes, 0).findViewById(R.id.recycler_view), 1).performClick();
        assertEquals("#40916C", clipboard());
        assertEquals("已复制到剪贴板", latestToast());

        // The same heart toggles: the first click stores palette 1 as a favourite, and the second
        // click on the same row removes it again.
        row(palettes, 1).findViewById(R.id.iv_collection).performClick();
        assertEquals("收藏成功", latestToast());
        assertEquals(List.of("海边微风"), titles(PaletteDao.queryFavoriteColors()));
        row(palettes, 1).findViewById(R.id.iv_collection).performClick();
        assertTrue(PaletteDao.queryFavoriteColors().isEmpty());
    }

    @Test
    public void aGroupWithoutIdSaysSoAndCloses() {
        // No extras are set, so the id is missing; the screen shows 数据错误 and is already finishing
        // right after setup.
        HomeColorListActivity screen = Robolectric.buildActivity(HomeColorListActivity.class).setup().get();
        assertEquals("数据错误", latestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void favouritesListTheFavouredPalettesAndUnfavouringRemovesTheRow() {
        // Both favourites are stored before MainActivity is built, so the collection screen's
        // first load finds two rows.
        PaletteDao.setFavorite(1, 5);
        PaletteDao.setFavorite(1, 9);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, MineFragment.class).requireView().findViewById(R.id.qib_collection).performClick();
        MineCollectionActivity favourites = follow(main, MineCollectionActivity.class);
        RecyclerView rows = favourites.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Unfavouring row 0 drops it from the adapter at once, with no wait, and also deletes it
        // from the store, leaving only 深空蓝.
        row(rows, 0).findViewById(R.id.iv_collection).performClick();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(List.of("深空蓝"), titles(PaletteDao.queryFavoriteColors()));
    }

    private static String search(SearchActivity screen, String keyword) {
        EditText input = screen.findViewById(R.id.et_input);
        input.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH imitates the keyboard's search key, which starts
        // the query. Returning latestToast lets the empty-keyword test read its prompt directly.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return latestToast();
    }

    @Test
    public void searchFindsPalettesByChinesePinyinOrEnglishKeyword() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView results = screen.findViewById(R.id.recycler_view);
        search(screen, "复古");
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals("老照片", ((TextView) row(results, 0).findViewById(R.id.tv_title)).getText().toString());
        search(screen, "haiyang");
        // Later searches wait on the first row's title rather than on the item count, because the
        // new result set can have the same size as the previous one.
        waitFor(() -> "海边微风".equals(((TextView) row(results, 0).findViewById(R.id.tv_title)).getText().toString()));
        search(screen, "Sunset");
        waitFor(() -> "落日余晖".equals(((TextView) row(results, 0).findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void searchTipsOnAnEmptyKeywordAndSaysWhenNothingMatches() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals("请输入关键字", search(screen, ""));
        // The no-match message shows up asynchronously, so it is awaited rather than read from
        // search's return value.
        search(screen, "zzz");
        waitFor(() -> "无结果".equals(latestToast()));
    }

    @Test
    public void theDatabaseQueriesAGroupInOrderAndSearchesEveryKeywordField() {
        // queryByGroup is compared as an ordered list. The searchPalettes calls show one palette
        // found by its Chinese title, its pinyin and an English word, and another found by part of
        // its title (橙汁 within 夏日橙汁).
        assertEquals(List.of("老照片", "胶片黄昏", "古典红木", "牛皮纸"), titles(PaletteDao.queryByGroup(2)));
        assertEquals(List.of("森林晨雾"), titles(PaletteDao.searchPalettes("森林")));
        assertEquals(List.of("森林晨雾"), titles(PaletteDao.searchPalettes("senlin")));
        assertEquals(List.of("森林晨雾"), titles(PaletteDao.searchPalettes("forest")));
        assertEquals(List.of("夏日橙汁"), titles(PaletteDao.searchPalettes("橙汁")));
    }

    private static List<String> titles(List<PaletteModel> palettes) {
        return palettes.stream().map(PaletteModel::getTitle).collect(Collectors.toList());
    }

    @Test
    public void categoriesOpenTheirSchemesAndTheFixedListsByTitle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ColorTypeFragment categories = tab(main, ColorTypeFragment.class);
        // Category row 5 opens ColorTypeActivity with five schemes; inner item 2 of the first
        // scheme copies #1E88E5.
        row(list(categories), 5).performClick();
        ColorTypeActivity schemes = follow(main, ColorTypeActivity.class);
        RecyclerView rows = schemes.findViewById(R.id.recyclerView);
        assertEquals(5, rows.getAdapter().getItemCount());
        row(row(rows, 0).findViewById(R.id.recycler_view), 2).performClick();
        assertEquals("#1E88E5", clipboard());

        // The traditional-colour entry is a separate view in the categories fragment, not a row of
        // its list.
        categories.requireView().findViewById(R.id.rootChinaPaintingColor).performClick();
        ChinaTraditionalColorActivity colours = follow(main, ChinaTraditionalColorActivity.class);
        row(colours.findViewById(R.id.recyclerView), 0).performClick();
        assertEquals("#003371", clipboard());
        assertEquals("已复制到剪贴板", latestToast());
    }
}
