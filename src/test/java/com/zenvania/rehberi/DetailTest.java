/*
 * Checks the place detail screen and the screens it opens against the stub server: what it shows,
 * liking, commenting, rating, the contact links, and what happens when the server has nothing or
 * answers with errors. Tests prepare server state through the api client, for example by signing a
 * user up, storing a location or adding a rating. They then launch ActivityDetail with the place
 * id as the "Id" extra and check its views. Calling serveFrom(errorAnswers()) partway through a
 * test makes every later call get a 404.
 */
package com.zenvania.rehberi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenvania.rehberi.example.activity.ActivityDetail;
import com.zenvania.rehberi.example.activity.AllComment;
import com.zenvania.rehberi.example.activity.ImageActivity;
import com.zenvania.rehberi.example.activity.MainActivity;
import com.zenvania.rehberi.example.activity.SignInActivity;
import com.zenvania.rehberi.example.util.AppData;
import com.zenvania.rehberi.model.PlaceInfo;
import com.zenvania.rehberi.model.ReviewItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

public class DetailTest extends AppTest {

    /**
     * Waits until the title has text, taken as the sign that the place's details arrived and were
     * bound.
     */
    private static ActivityDetail detail(String placeId) throws Exception {
        final ActivityDetail activity = launch(ActivityDetail.class, new Intent().putExtra("Id", placeId));
        waitFor(() -> ((TextView) activity.findViewById(R.id.text_place_title)).length() > 0);
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the view's drawable was created from, so icon states can be compared
     * by resource.
     */
    private static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailShowsThePlaceItsDistanceAndItsGallery() throws Exception {
        String user = signUp();
        // The user's location and one rating of 4 for place 4 are stored on the server before the
        // screen opens, so the average and the count below are known.
        api.updateLocation(user, "41.0082", "28.9784").execute();
        api.addRating(user, "4", "4").execute();
        // A non-null gpsLocation is set before the screen opens, since the test expects the
        // distance row to be shown.
        AppData.gpsLocation = new Location("gps");
        final ActivityDetail activity = detail("4");
        assertEquals("Topkapı Sarayı Müzesi", text(activity, R.id.text_place_title));
        assertEquals("4.0", text(activity, R.id.text_place_rate_Avg));
        // With one rating, the count reads "1" plus the rating title, and the average equals that
        // single rating, shown as "4.0".
        assertEquals("1 " + activity.getString(R.string.rate_place_title), text(activity, R.id.text_place_rate_total));
        assertTrue(text(activity, R.id.text_address).startsWith("Cankurtaran"));
        assertEquals("+90 212 512 04 80", text(activity, R.id.text_phone));
        assertEquals("0.56 km", text(activity, R.id.text_distance));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_distance).getVisibility());

        final RecyclerView gallery = activity.findViewById(R.id.rv_gallery);
        // The gallery is filled after the details arrive, so the test waits for its three rows.
        waitFor(() -> gallery.getChildCount() == 3);
        // Tapping the second row (position 1) should open the photo viewer on that same page.
        tap(gallery, 1);
        ImageActivity photos = (ImageActivity) next(activity);
        ViewPager pager = photos.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        ArrayList<String> numbers = new ArrayList<>();
        // A ViewPager only creates pages near the current one, so the labels are gathered from the
        // pages that exist and checked with contains.
        for (int i = 0; i < pager.getChildCount(); i++) {
            numbers.add(((TextView) pager.getChildAt(i).findViewById(R.id.textNumber)).getText().toString());
        }
        // Labels count from one, so page 1 of 3 reads "2/3".
        assertTrue(numbers.contains("2/3"));
        photos.findViewById(R.id.txt_close).performClick();
        assertTrue(photos.isFinishing());
    }

    @Test
    public void likingAndUnlikingChangesTheIconAndTheHomeFavourites() throws Exception {
        signUp();
        final ActivityDetail activity = detail("3");
        final ImageView icon = activity.findViewById(R.id.image_video);
        assertEquals(R.drawable.btn_favorite_unpress, drawable(icon));
        icon.performClick();
        // The icon changes only after the server answers, so the test waits for the pressed
        // drawable.
        waitFor(() -> drawable(icon) == R.drawable.btn_favorite_press);
        final MainActivity home = launch(MainActivity.class, null);
        // A fresh home screen shows the favourites strip once it has loaded at least one liked
        // place.
        waitFor(() -> home.findViewById(R.id.rv_fav).getVisibility() == View.VISIBLE);
        // Only place 3 is liked, so the favourites list holds exactly one item.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.vertical_courses_list)).getAdapter().getItemCount());

        icon.performClick();
        waitFor(() -> drawable(icon) == R.drawable.btn_favorite_unpress);
        final MainActivity again = launch(MainActivity.class, null);
        // An adapter on the list means the home screen has finished loading, and only then is the
        // hidden strip a real result.
        waitFor(() -> ((RecyclerView) again.findViewById(R.id.vertical_courses_list)).getAdapter() != null);
        assertEquals(View.GONE, again.findViewById(R.id.rv_fav).getVisibility());
    }

    @Test
    public void aCommentIsPostedAndListedAndAnEmptyOneIsRefused() throws Exception {
        signUp();
        final ActivityDetail activity = detail("2");
        EditText input = activity.findViewById(R.id.editText_dialogbox_comment);
        // Sending with an empty field sets an error on the field at once and posts nothing.
        activity.findViewById(R.id.iv_ad_rating).performClick();
        assertEquals(activity.getString(R.string.please_enter_comment), input.getError().toString());

        input.setText("Çok güzel");
        activity.findViewById(R.id.iv_ad_rating).performClick();
        final RecyclerView comments = activity.findViewById(R.id.recyclerView_comment_scd);
        // The new comment appears only after the post is answered and the reviews are fetched
        // again.
        waitFor(() -> comments.getChildCount() == 1);
        assertEquals("Çok güzel", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_comment_text)).getText().toString());
        // The author's name is the name signUp registered for this user.
        assertEquals("Test User", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_comment_user)).getText().toString());

        // all comments shows the newest first, and leaves the page's own list as it was
        input.setText("Harika");
        activity.findViewById(R.id.iv_ad_rating).performClick();
        waitFor(() -> comments.getChildCount() == 2);
        activity.findViewById(R.id.button_allComment_scd).performClick();
        // The screen opened by "all comments" is launched as the system would, using the intent
        // the button started.
        final RecyclerView all = next(activity).findViewById(R.id.recyclerView_all_comment);
        waitFor(() -> all.getChildCount() == 2);
        // The newest comment is first in the all-comments list.
        assertEquals("Harika", ((TextView) all.getChildAt(0).findViewById(R.id.tv_comment_text)).getText().toString());
        // ActivityDetail.reviews still has the first comment at index 0, which shows its order was
        // left alone.
        assertEquals("Çok güzel", ActivityDetail.reviews.get(0).getReviewText());
    }

    /**
     * Checks that a sign-in or sign-up started from a place screen goes back to ActivityDetail for
     * place "2".
     */
    private static void backToThePlace(final Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("Id"));
    }

    @Test
    public void aSignedOutUserIsSentToSignInToComment() throws Exception {
        ActivityDetail activity = detail("2");
        // With no user signed in, tapping send opens SignInActivity and not a post.
        activity.findViewById(R.id.iv_ad_rating).performClick();
        assertEquals(SignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Both a sign-in and a new sign-up lead back to the same place afterwards.
        backToThePlace(signIn("secret1"));
        backToThePlace(signUpForm("ali" + System.nanoTime() + "@test.example"));
    }

    @Test
    public void theRatingDialogSendsTheReviewAndTheRating() throws Exception {
        final String user = signUp();
        ActivityDetail activity = detail("7");
        // Tapping the rating bar opens a dialog, and its positive button is pressed without
        // changing anything, so the values it sends are the dialog's own starting ones.
        activity.findViewById(R.id.ratingView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test polls the server directly until the rating count reaches "1", because the
        // rating is stored asynchronously.
        waitFor(() -> api.getPlaceDetails(user, "7").execute().body().get(0).getRateCount().equals("1"));
        PlaceInfo place = api.getPlaceDetails(user, "7").execute().body().get(0);
        // With this single rating, the average equals the value the untouched dialog sent.
        assertEquals("2.0", place.getRate());
        ReviewItem review = api.getReviews(user, "7").execute().body().get(0);
        // The review text stored is the fixed string the dialog's comment field holds when left
        // untouched.
        assertEquals("L\u00fctfen yorumunuzu buraya yaz\u0131n !", review.getReviewText());
    }

    @Test
    public void theContactIconsOpenTheirApps() throws Exception {
        ActivityDetail activity = detail("1");
        activity.findViewById(R.id.image_phone).performClick();
        // The phone intent's data carries the number exactly as the place lists it.
        assertEquals("+90 212 458 44 68", shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart());
        activity.findViewById(R.id.text_web).performClick();
        assertEquals("https://sultanahmetcamii.org", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.image_dire).performClick();
        // The directions link puts the place's latitude and longitude after "loc:" in a maps
        // query.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://maps.google.com/maps?q=loc:41.0054,28.9768"));
        assertEquals("info@sultanahmetcamii.org", text(activity, R.id.text_email));
        activity.findViewById(R.id.text_email).performClick();
        // The e-mail link starts a chooser, and the intent it wraps has the address as its data.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("info@sultanahmetcamii.org", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());

        // a place with no website opens nothing
        ActivityDetail noWebsite = detail("11");
        // Place 11 has no website, so tapping the web link starts no activity.
        noWebsite.findViewById(R.id.text_web).performClick();
        assertNull(shadowOf(noWebsite).getNextStartedActivity());
    }

    @Test
    public void whatTheServerDoesNotGiveIsShownAsNotFound() throws Exception {
        signUp();
        // Place 99 is unknown to the server, so the screen ends on its not-found layout; no title
        // ever appears, so settle is used rather than detail().
        ActivityDetail unknown = launch(ActivityDetail.class, new Intent().putExtra("Id", "99"));
        settle();
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.lyt_not_found).getVisibility());

        // This screen loads while the server still answers normally, so it can be used below after
        // the switch to failing calls.
        ActivityDetail activity = detail("2");
        serveFrom(errorAnswers());
        // The same place loaded after the switch shows both not-found and the no-comment text.
        ActivityDetail failing = launch(ActivityDetail.class, new Intent().putExtra("Id", "2"));
        settle();
        assertEquals(View.VISIBLE, failing.findViewById(R.id.lyt_not_found).getVisibility());
        assertEquals(View.VISIBLE, failing.findViewById(R.id.textView_noComment_scd).getVisibility());

        // a comment or a rating whose reviews can't be fetched again leaves the list as it was
        ((EditText) activity.findViewById(R.id.editText_dialogbox_comment)).setText("Güzel");
        activity.findViewById(R.id.iv_ad_rating).performClick();
        settle();
        activity.findViewById(R.id.ratingView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Neither the comment nor the rating adds a row, because every request now fails.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView_comment_scd)).getChildCount());
    }

    @Test
    public void allCommentsPostsACommentAndListsIt() throws Exception {
        signUp();
        // ActivityDetail.reviews is static and outlives earlier tests, so it is emptied before
        // AllComment opens.
        ActivityDetail.reviews = new ArrayList<>();
        final AllComment activity = launch(AllComment.class, new Intent().putExtra("placeId", "6"));
        // The floating button shows the comment input, which starts hidden.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayout_all_comment).getVisibility());
        ((EditText) activity.findViewById(R.id.editText_dialogbox_comment)).setText("Harika");
        activity.findViewById(R.id.imageView_dialogBox_comment).performClick();
        final RecyclerView list = activity.findViewById(R.id.recyclerView_all_comment);
        // The list fills only after the post is answered, so the test waits for the one row.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Harika", ((TextView) list.getChildAt(0).findViewById(R.id.tv_comment_text)).getText().toString());
        // Once there is a comment, the no-comment text is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.textView_noComment_all_Comment).getVisibility());

        // From here on, the post and any fetch get 404 answers.
        serveFrom(errorAnswers());
        ((EditText) activity.findViewById(R.id.editText_dialogbox_comment)).setText("Yine harika");
        activity.findViewById(R.id.imageView_dialogBox_comment).performClick();
        settle();
        // The adapter still holds one item, so a failed post neither adds the comment nor clears
        // the list.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
