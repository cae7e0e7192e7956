/*
 * Robolectric tests that drive MainActivity through its home screen against served data: the
 * category row, the live search list and its filter screen, category place lists, favourites
 * paging, error answers and the settings links. Each test starts with home(), which blocks until
 * four category rows are drawn, so later taps and lookups have views to act on. The helpers find
 * views inside fragments by their tag ("Home", "Categories", "Favourites" or a category name), so
 * a test must wait until the fragment with that tag is shown before it uses them. Started screens
 * are checked from the intents Robolectric records.
 */
package com.zenvania.rehberi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvania.rehberi.b.fragments.CategoryFragment2;
import com.zenvania.rehberi.core.adapter.SearchResultAdapter;
import com.zenvania.rehberi.example.activity.ActivityDetail;
import com.zenvania.rehberi.example.activity.LanguageActivity;
import com.zenvania.rehberi.example.activity.MainActivity;
import com.zenvania.rehberi.example.activity.NearPlaceActivity;
import com.zenvania.rehberi.example.activity.ThemeActivity;
import com.zenvania.rehberi.example.util.AppData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /**
     * Launches MainActivity with a null second argument, then waits for both the
     * AppData.categoriesReady flag and four drawn rows in rv_latest_cat; the tests that tap
     * categories by index 1 and 2 rely on those rows existing.
     */
    private MainActivity home() throws Exception {
        final MainActivity activity = launch(MainActivity.class, null);
        waitFor(() -> AppData.categoriesReady && ((RecyclerView) activity.findViewById(R.id.rv_latest_cat)).getChildCount() == 4);
        return activity;
    }

    // The list the search shows, once it shows the given number of rows
    private static ListView search(MainActivity activity, String text, final int rows) throws Exception {
        ((EditText) activity.findViewById(R.id.edt_search)).setText(text);
        final ListView list = activity.findViewById(R.id.listview);
        // Both the visibility and the row count must hold, so a test passes the count it expects
        // for its text, 3 for "park" and 1 for "camii" once the filter is set.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == rows);
        return list;
    }

    private static String row(ListView list, int position) {
        // Reads the adapter's public items list rather than a drawn row, so any position in the
        // list can be checked, whether or not its row is laid out.
        return ((SearchResultAdapter) list.getAdapter()).items.get(position).getPlaceName();
    }

    private static RecyclerView listOf(MainActivity activity, String tag) {
        // Each list screen puts its rows in a vertical_courses_list recycler inside the fragment
        // added under the given tag.
        return viewOf(activity, tag, R.id.vertical_courses_list);
    }

    private static int visibility(MainActivity activity, String tag, int id) {
        return viewOf(activity, tag, id).getVisibility();
    }

    private static <T extends View> T viewOf(MainActivity activity, String tag, int id) {
        // findFragmentByTag gives null for an unknown tag and requireView throws for a fragment
        // without a view, so a wrong tag or a call made too early fails here rather than at the
        // assertion.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(id);
    }

    @Test
    public void homeShowsTheCategories() throws Exception {
        // Unlike favouritesLoadPageByPageUntilThereAreNoMore, this user likes no place first, and
        // the favourites row is expected to stay GONE.
        signUp();
        MainActivity activity = home();
        RecyclerView categories = activity.findViewById(R.id.rv_latest_cat);
        // The first drawn category row is expected to be titled "Camiler".
        assertEquals("Camiler", ((TextView) categories.getChildAt(0).findViewById(R.id.tv_category)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_fav).getVisibility());
    }

    @Test
    public void searchNarrowsToTheTextAndARowOpensItsPlace() throws Exception {
        MainActivity activity = home();
        ListView list = search(activity, "park", 3);
        assertEquals("Gülhane Parkı", row(list, 0));
        // the next text filters the whole list again
        list = search(activity, "camii", 3);
        assertEquals("Süleymaniye Camii", row(list, 1));
        // The click uses position 1 and id 1, the second row after the "camii" search; the detail
        // intent carries that place's id as the string extra "Id", "2" here.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // getNextStartedActivity removes the intent it returns, so later checks in the test see
        // only screens started after this one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("Id"));

        // back hides the list, then asks to exit
        activity.onBackPressed();
        assertEquals(View.GONE, list.getVisibility());
        activity.onBackPressed();
        // The second back press is expected to show an androidx AlertDialog rather than finish the
        // activity at once.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void theFilterIsSentWithTheNextSearch() throws Exception {
        MainActivity activity = home();
        search(activity, "camii", 3);
        activity.findViewById(R.id.iv_filter).performClick();
        // The cast fails if the filter icon starts any screen other than NearPlaceActivity.
        final NearPlaceActivity filter = (NearPlaceActivity) next(activity);
        final Spinner cities = filter.findViewById(R.id.spinner_city);
        // setSelection(2) below needs the third city loaded, so the test waits for all three
        // entries.
        waitFor(() -> cities.getCount() == 3);
        ((Spinner) filter.findViewById(R.id.spinner_category)).setSelection(1);
        cities.setSelection(2);
        filter.findViewById(R.id.button_apply).performClick();
        // The filter screen closes itself on apply; the filter only shows in the next search,
        // where the same text drops from three rows to one.
        assertTrue(filter.isFinishing());

        ListView list = search(activity, "camii", 1);
        assertEquals("Kocatepe Camii", row(list, 0));
    }

    @Test
    public void aCategoryListsItsPlacesAndAPlaceOpensItsDetail() throws Exception {
        final MainActivity activity = home();
        // "View all" shows the fragment tagged "Categories"; tapping its row 1 shows a fragment
        // tagged with that category's name, "Müzeler", which is also the action bar title.
        activity.findViewById(R.id.category_view_all).performClick();
        waitFor(() -> listOf(activity, "Categories").getChildCount() == 4);
        tap(listOf(activity, "Categories"), 1);
        waitFor(() -> listOf(activity, "Müzeler").getAdapter().getItemCount() == 3);
        assertEquals("Müzeler", activity.getSupportActionBar().getTitle());

        listOf(activity, "Müzeler").getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDetail.class.getName(), intent.getComponent().getClassName());
        // The first place of "Müzeler" opens ActivityDetail with the id "4".
        assertEquals("4", intent.getStringExtra("Id"));

        // a second list on top of the first, then a page of the menu: both leave the back stack
        tap(listOf(activity, "Categories"), 2);
        // Each category list opened from "Categories" adds one back stack entry, so two taps give
        // a count of 2.
        waitFor(() -> activity.fragmentManager.getBackStackEntryCount() == 2);
        activity.showFragment(new CategoryFragment2(), activity.getString(R.string.menu_favorite), activity.fragmentManager);
        // showFragment with a menu page leaves no entry behind, so back from that page cannot
        // return to either category list.
        assertEquals(0, activity.fragmentManager.getBackStackEntryCount());
    }

    @Test
    public void errorAnswersShowNothingFoundAndTheAppGoesOn() throws Exception {
        final MainActivity activity = home();
        activity.findViewById(R.id.category_view_all).performClick();
        waitFor(() -> listOf(activity, "Categories").getChildCount() == 4);
        // The server is switched only after the categories list has loaded, so every later request
        // fails: the category places, the home data, the searches, the filter's cities, the
        // categories and the favourites.
        serveFrom(errorAnswers());
        tap(listOf(activity, "Categories"), 1);
        settle();
        assertEquals(View.VISIBLE, visibility(activity, "Müzeler", R.id.lyt_not_found));

        activity.onBackPressed();
        // Two back presses leave "Müzeler" and then "Categories", bringing back the fragment
        // tagged "Home", whose failed requests then show lyt_not_found.
        activity.onBackPressed();
        settle();
        assertEquals(View.VISIBLE, visibility(activity, "Home", R.id.lyt_not_found));
        assertEquals(View.GONE, visibility(activity, "Home", R.id.rv_fav));
        EditText field = activity.findViewById(R.id.edt_search);
        field.setText("cam");
        settle();
        // Two texts, each followed by settle, so both failed searches are handled and the list is
        // still expected to stay GONE.
        field.setText("cami");
        settle();
        assertEquals(View.GONE, visibility(activity, "Home", R.id.listview));

        activity.findViewById(R.id.iv_filter).performClick();
        NearPlaceActivity filter = (NearPlaceActivity) next(activity);
        settle();
        // With the cities request failing, the spinner holds a single entry instead of the three
        // served ones.
        assertEquals(1, ((Spinner) filter.findViewById(R.id.spinner_city)).getCount());

        activity.findViewById(R.id.category_view_all).performClick();
        settle();
        assertEquals(View.VISIBLE, visibility(activity, "Categories", R.id.lyt_not_found));
        activity.showFragment(new CategoryFragment2(), activity.getString(R.string.menu_favorite), activity.fragmentManager);
        settle();
        // A GONE progress bar shows that the favourites page stopped loading after its request
        // failed.
        assertEquals(View.GONE, visibility(activity, "Favourites", R.id.progressBar));
    }

    @Test
    public void favouritesLoadPageByPageUntilThereAreNoMore() throws Exception {
        String user = signUp();
        // Eleven likes, places "1" to "11": one more than the first page, which the assertion
        // below expects to hold 10.
        for (int place = 1; place <= 11; place++) {
            api.likePlace(user, String.valueOf(place)).execute();
        }
        final MainActivity activity = home();
        waitFor(() -> activity.findViewById(R.id.rv_fav).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.favrite_view_all).performClick();
        waitFor(() -> listOf(activity, "Favourites").getAdapter() != null);
        final RecyclerView list = listOf(activity, "Favourites");
        assertEquals(10, list.getAdapter().getItemCount());
        // scrolling to the end asks for the next page, until one comes back empty
        waitFor(() -> {
            // Each pass scrolls to the last row to ask for the next page: 10 rows bring 1 more
            // (11), then an empty page makes the no_more toast, which ends the wait.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return activity.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void settingsOpenTheLanguageAndThemeScreens() throws Exception {
        MainActivity activity = home();
        activity.findViewById(R.id.iv_famuse).performClick();
        // The language row appears only once the settings page is shown, so the test waits for the
        // view to exist before clicking it.
        waitFor(() -> activity.findViewById(R.id.lyt_language) != null);
        activity.findViewById(R.id.lyt_language).performClick();
        assertEquals(LanguageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lyt_theme).performClick();
        // The language intent was removed by getNextStartedActivity above, so this one is the
        // theme screen's.
        assertEquals(ThemeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
