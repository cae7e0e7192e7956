/*
 * Shows one place's detail screen: it reads a place id from the launching intent, fetches the
 * place record, its gallery images and its reviews through ApiService, and fills the views as each
 * response arrives. LoadPlaceTask starts the place and image requests. A successful place response
 * stores the list in places, enables favourite toggling and calls bindPlace, which attaches every
 * handler that needs the place field. Comments are posted either from the inline input via
 * submitComment or from the rating dialog via onPositiveButtonClicked. Both then fetch the reviews
 * again into the static reviews list and CommentAdapter2.
 */
package com.zenvania.rehberi.example.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ornolfr.ratingview.RatingView;
import com.zenvania.rehberi.MyApplication;
import com.zenvania.rehberi.R;
import com.zenvania.rehberi.core.adapter.CommentAdapter2;
import com.zenvania.rehberi.core.adapter.GalleryAdapter;
import com.zenvania.rehberi.b.api.ApiClient;
import com.zenvania.rehberi.b.api.ApiService;
import com.zenvania.rehberi.b.cache.FavouriteDbHelper;
import com.zenvania.rehberi.model.PlaceImage;
import com.zenvania.rehberi.model.PlaceInfo;
import com.zenvania.rehberi.model.ReviewItem;
import com.zenvania.rehberi.example.util.AppData;
import com.zenvania.rehberi.example.util.ConnectivityUtil;
import com.zenvania.rehberi.example.util.LocaleContextWrapper;
import com.zenvania.rehberi.example.util.PermissionUtil;
import com.zenvania.rehberi.example.util.RecyclerItemClickListener;
import com.zenvania.rehberi.example.util.ThemeUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements RatingDialogListener so the dialog built in showRatingDialog reports its three
 * buttons back to the last methods of this class.
 */
public class ActivityDetail extends AppCompatActivity implements RatingDialogListener {

    TextView titleText, emailText, webText, phoneText, addressText;
    TextView ratingAvgText, ratingCountText;
    RatingView ratingView;
    ImageView placeImage, shareIcon, directionIcon, phoneIcon, favoriteIcon, mapIcon, commentButton;
    ScrollView scrollView;
    ProgressBar progressBar, commentProgress;
    LinearLayout notFoundLayout;
    TextView noCommentText, noGalleryText;


    RecyclerView galleryView;
    GalleryAdapter galleryAdapter;
    TextView descriptionText, photoViewAllText;
    TextView distanceText;
    /**
     * Taken from the "Id" extra and null if that extra is missing. It is sent with every API call
     * and handed on to AllComment and to AppData before sign-in.
     */
    String placeId;
    /**
     * Null until bindPlace assigns it. The email, phone, website, direction, map and share
     * handlers all read it, and every one of them is attached inside bindPlace, after the
     * assignment.
     */
    PlaceInfo place;
    private CommentAdapter2 commentAdapter;
    /**
     * Read at the end of onCreate and consulted only by onBackPressed.
     */
    boolean fromNotification;
    private TextView allCommentsButton;
    private Toolbar toolbar;
    /**
     * Created empty in onCreate and passed to GalleryAdapter and AppData.imageList. The image
     * callback appends to this list and notifies the adapter instead of replacing the reference.
     */
    ArrayList<PlaceImage> photos;
    /**
     * Replaced by the place-details response; bindPlace reads only its first element.
     */
    ArrayList<PlaceInfo> places;
    // true when a favourite toggle may be sent
    private boolean favoriteReady = false;
    /**
     * 0 means not liked and any other value means liked. It is seeded from getLiked in bindPlace
     * and then set to 1 or 0 only inside a like or unlike onResponse.
     */
    private int favoriteState = 0;
    private RecyclerView commentView;
    /**
     * Static, so it is shared across instances. Each onCreate resets it to an empty list, and
     * every reviews response replaces it; the rating-failure callback reads isEmpty on it.
     */
    public static List<ReviewItem> reviews;


    EditText commentInput;
    PermissionUtil permissionHelper;



    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout picks it up;
        // moving it after inflation would leave views on the manifest theme.
        setTheme(ThemeUtil.getThemeId(getApplicationContext()));
        setContentView(R.layout.details_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // The toolbar's up arrow goes through onBackPressed, so the notification case also returns
        // to MainActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        permissionHelper = new PermissionUtil(this);
        permissionHelper.setupWindow(getWindow());

        places = new ArrayList<>();
        photos = new ArrayList<>();
        new FavouriteDbHelper(this);
        MyApplication.getInstance();
        placeId = getIntent().getStringExtra("Id");


        commentButton = (ImageView) findViewById(R.id.iv_ad_rating);
        mapIcon = findViewById(R.id.dgflh);

        commentProgress = (ProgressBar) findViewById(R.id.progress_ad_rating);
        commentInput = (EditText) findViewById(R.id.editText_dialogbox_comment);
        // A user id equal to "0" is treated as signed out. In that case the place id is stored in
        // AppData, SignInActivity.fromDetail is set and SignInActivity opens. Otherwise empty
        // input shows an error on the field. With a connection, the text is posted and then
        // cleared right after the request is queued, before any reply.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppData.getUserId(ActivityDetail.this).equals("0")) {

                    // Clears the previous error first so a corrected entry does not keep the old
                    // message.
                    commentInput.setError(null);
                    if (commentInput.getText().toString().isEmpty()) {
                        commentInput.requestFocus();
                        commentInput.setError(getResources().getString(R.string.please_enter_comment));
                    } else {
                        if (PermissionUtil.isConnected(ActivityDetail.this)) {
                            String myComment = commentInput.getText().toString();
                            // submitComment swaps the button for the spinner until its callback
                            // fires; the field is emptied here regardless of the outcome.
                            submitComment(myComment);
                            commentInput.clearFocus();
                            commentInput.getText().clear();


                        } else
                            ConnectivityUtil.showMessage(getResources().getString(R.string.internet_connection), ActivityDetail.this);
                    }
                } else {
                    SignInActivity.fromDetail = true;
                    AppData.placeId = placeId;
                    startActivity(new Intent(ActivityDetail.this, SignInActivity.class));
                }
            }
        });


        titleText = (TextView) findViewById(R.id.text_place_title);
        ratingCountText = (TextView) findViewById(R.id.text_place_rate_total);
        ratingAvgText = (TextView) findViewById(R.id.text_place_rate_Avg);
        addressText = (TextView) findViewById(R.id.text_address);
        emailText = (TextView) findViewById(R.id.text_email);
        webText = (TextView) findViewById(R.id.text_web);
        phoneText = (TextView) findViewById(R.id.text_phone);
        placeImage = (ImageView) findViewById(R.id.image_place);
        phoneIcon = (ImageView) findViewById(R.id.image_phone);
        favoriteIcon = (ImageView) findViewById(R.id.image_video);
        directionIcon = (ImageView) findViewById(R.id.image_dire);
        shareIcon = (ImageView) findViewById(R.id.image_share);
        descriptionText = (TextView) findViewById(R.id.text_description);
        photoViewAllText = (TextView) findViewById(R.id.photo_view_all);
        ratingView = (RatingView) findViewById(R.id.ratingView);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        notFoundLayout = (LinearLayout) findViewById(R.id.lyt_not_found);
        noCommentText = findViewById(R.id.textView_noComment_scd);
        noGalleryText = findViewById(R.id.no_gallery);


        galleryView = (RecyclerView) findViewById(R.id.rv_gallery);
        galleryView.setHasFixedSize(true);
        // Horizontal, non-reversed strip for the gallery thumbnails.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        galleryView.setLayoutManager(llm);
        galleryView.setFocusable(false);

        distanceText = (TextView) findViewById(R.id.text_distance);
        // Resets the static list so a previous screen's reviews are not shown before this place's
        // reviews arrive.
        reviews = new ArrayList<>();

        allCommentsButton = findViewById(R.id.button_allComment_scd);
        allCommentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityDetail.this, AllComment.class).putExtra("placeId", placeId));
            }
        });
        commentView = (RecyclerView) findViewById(R.id.recyclerView_comment_scd);
        commentView.setHasFixedSize(true);
        LinearLayoutManager commentLayoutManager = new LinearLayoutManager(ActivityDetail.this);
        commentView.setLayoutManager(commentLayoutManager);
        commentView.setFocusable(false);
        // Disabling nested scrolling lets the comment list move with the outer ScrollView instead
        // of scrolling on its own.
        commentView.setNestedScrollingEnabled(false);


        // The first reviews fetch runs in parallel with the place load below; neither waits for
        // the other.
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        Call<List<ReviewItem>> call = service.getReviews(AppData.getUserId(ActivityDetail.this),placeId);
        call.enqueue(new Callback<List<ReviewItem>>() {
            @Override
            public void onFailure(Call<List<ReviewItem>> call, Throwable t) {
                noCommentText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<List<ReviewItem>> call, Response<List<ReviewItem>> response) {
                // Retrofit gives a null body for non-2xx responses. Routing that to onFailure with
                // an HttpException makes server errors and network errors both show the no-comment
                // text.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                reviews = response.body();
                // On an empty list no adapter is set and commentAdapter stays null; the later
                // refresh paths then create one.
                if (reviews.size() == 0) {
                    noCommentText.setVisibility(View.VISIBLE);
                } else {
                    commentAdapter = new CommentAdapter2(ActivityDetail.this, reviews);
                    commentView.setAdapter(commentAdapter);
                }
            }
        });

        photoViewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo list is passed to ImageActivity through the static AppData.imageList,
                // not through intent extras.
                AppData.imageList = photos;
                startActivity(new Intent(ActivityDetail.this, ImageActivity.class));
            }
        });


        // Both branches start the same load when connected; the only difference is the toast when
        // neither the GPS nor the network location is known. Without a connection no request is
        // made here.
        if (AppData.gpsLocation != null || AppData.networkLocation != null) {
            if (PermissionUtil.isConnected(this)) {
                // The instance is not kept; its constructor queues the requests and their
                // callbacks do the rest.
                new LoadPlaceTask();
            }
        } else {
            Toast.makeText(ActivityDetail.this, getString(R.string.location_permission), Toast.LENGTH_SHORT).show();
            if (PermissionUtil.isConnected(this)) {
                new LoadPlaceTask();
            }

        }

        fromNotification = getIntent().getBooleanExtra("isNotification", false);
    }

    private void sendEmail() {
        // Builds a mailto URI addressed to the place's email and uses the place name as the
        // subject, then lets the user pick a mail app.
        Intent intent =
                new Intent(
                        Intent.ACTION_SENDTO, Uri.fromParts("mailto", place.getPlaceEmail(), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, place.getPlaceName());
        startActivity(Intent.createChooser(intent, "Send suggestion..."));
    }

    private void dialPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved; an empty phone value still opens the dialer.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", place.getPlacePhone(), null));
        startActivity(intent);
    }

    private void openWebsite() {
        if (place.getPlaceWebsite() == null || place.getPlaceWebsite().equals("")) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ensureHttp(place.getPlaceWebsite())));
        startActivity(intent);
    }

    /**
     * Precondition: places holds at least one element, which the place onResponse guarantees. It
     * runs once per successful load, copying fields into views and attaching click handlers.
     */
    private void bindPlace() {
        // The liked flag is read before place is assigned; 0 selects the unpressed heart and
        // anything else the pressed one.
        int id = places.get(0).getLiked();
        favoriteState = id;
        if (id == 0) {
            favoriteIcon.setImageResource(R.drawable.btn_favorite_unpress);
        } else {
            favoriteIcon.setImageResource(R.drawable.btn_favorite_press);
        }

        place = places.get(0);
        toolbar.setTitle(place.getPlaceName());
        titleText.setText(place.getPlaceName());
        ratingCountText.setText(place.getRateCount() + " " + getString(R.string.rate_place_title));
        addressText.setText(place.getPlaceAddress());
        emailText.setText(place.getPlaceEmail());
        // The website and phone texts are only written when non-empty, so otherwise the layout's
        // own text stays.
        if (place.getPlaceWebsite() != null && !place.getPlaceWebsite().equals("")) {
            webText.setText(place.getPlaceWebsite());
        }
        if (place.getPlacePhone() != null && !place.getPlacePhone().equals("")) {
            phoneText.setText(place.getPlacePhone());
        }
        distanceText.setText(place.getDistance());
        // Distance is shown only when at least one of the two AppData locations is set.
        if (AppData.gpsLocation == null && AppData.networkLocation == null) {
            distanceText.setVisibility(View.GONE);
        } else {
            distanceText.setVisibility(View.VISIBLE);
        }

        // An empty rate shows "0" and a zero-star view. Any other value goes through
        // Float.parseFloat, so "4.5" gives 4.5 stars; the code relies on rate being empty or
        // numeric.
        ratingAvgText.setText(place.getRate().isEmpty() ? "0" : place.getRate());

        ratingView.setRating(place.getRate().isEmpty() ? 0 : Float.parseFloat(place.getRate()));
        // Tapping the stars opens the rating dialog; its result arrives in
        // onPositiveButtonClicked.
        ratingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRatingDialog();
            }
        });
        // The image path from the place is appended to a fixed base URL, and the placeholder shows
        // until Picasso loads it.
        RequestCreator request = Picasso.get().load("https://places.example/" + (place.getPlaceImage()));
        request.placeholder(R.drawable.place_holder_big);
        request.into(placeImage);

        descriptionText.setText(place.getPlaceAddress());

        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone();
            }
        });

        favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // favoriteReady is cleared before the request is queued, so taps are ignored until
                // one of its callbacks reopens it. Icon and state change only in onResponse, which
                // Retrofit also calls for HTTP error codes. For example, state 0 sends likePlace,
                // then the icon turns pressed and the state becomes 1. A failure only reopens the
                // gate and leaves the state as it was.
                if (favoriteReady) {
                    favoriteReady = false;
                    ApiService service = ApiClient.getRetrofit().create(ApiService.class);
                    Call<List<String>> call;
                    Callback<List<String>> callback;
                    if (favoriteState == 0) {
                        call = service.likePlace(AppData.getUserId(ActivityDetail.this), placeId);
                        callback = new Callback<List<String>>() {
                            @Override
                            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                                favoriteIcon.setImageResource(R.drawable.btn_favorite_press);
                                favoriteState = 1;
                                favoriteReady = true;
                            }

                            @Override
                            public void onFailure(Call<List<String>> call, Throwable t) {
                                favoriteReady = true;

                            }
                        };
                    } else {
                        call = service.unlikePlace(AppData.getUserId(ActivityDetail.this), placeId);
                        callback = new Callback<List<String>>() {
                            @Override
                            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                                favoriteIcon.setImageResource(R.drawable.btn_favorite_unpress);
                                favoriteState = 0;
                                favoriteReady = true;
                            }

                            @Override
                            public void onFailure(Call<List<String>> call, Throwable t) {
                                favoriteReady = true;
                            }
                        };
                    }
                    call.enqueue(callback);
                }
            }
        });

        // Builds a maps query from latitude, longitude and the name in parentheses. For example,
        // "41.0", "29.0" and "Cafe" give "loc:41.0,29.0 (Cafe)" as the q value. The space and name
        // pass through Uri.parse without encoding.
        directionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lat = place.getPlaceLat();
                String longi = place.getPlaceLong();
                String label = place.getPlaceName();
                String uriBegin = "http://maps.google.com/maps?q=loc:" + lat + "," + longi + " (" + label + ")";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBegin));
                startActivity(intent);
            }
        });
        // Same maps query as the direction icon, from a second button.
        mapIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lat = place.getPlaceLat();
                String longi = place.getPlaceLong();
                String label = place.getPlaceName();
                String uriBegin = "http://maps.google.com/maps?q=loc:" + lat + "," + longi + " (" + label + ")";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBegin));
                startActivity(intent);
            }
        });


        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads the main image off the main thread and then opens the share chooser
                // with text and, if saved, the image.
                new ShareImageTask(ActivityDetail.this).execute("https://places.example/" + place.getPlaceImage());
            }
        });

        // The adapter is built here over photos. If the images arrived first, the count check
        // below sees them; if they arrive later, the image callback takes its non-null adapter
        // branch and updates the view.
        galleryAdapter = new GalleryAdapter(ActivityDetail.this, photos);
        galleryView.setAdapter(galleryAdapter);
        if (galleryAdapter.getItemCount() == 0) noGalleryText.setVisibility(View.VISIBLE);
        else noGalleryText.setVisibility(View.GONE);
        // A tap passes the whole list through AppData.imageList and the tapped index as
        // "POSITION_ID"; long taps do nothing.
        galleryView.addOnItemTouchListener(
                new RecyclerItemClickListener(ActivityDetail.this, galleryView, new RecyclerItemClickListener.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        AppData.imageList = photos;
                        Intent intent = new Intent(ActivityDetail.this, ImageActivity.class);
                        intent.putExtra("POSITION_ID", position);
                        startActivity(intent);

                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }

                })

        );

        emailText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendEmail();
            }
        });

        phoneText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialPhone();
            }
        });

        webText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openWebsite();
            }
        });
    }

    /**
     * Configures the AppRatingDialog text, colours and animation and shows it on this activity.
     * The default is two stars and comment input is enabled.
     */
    private void showRatingDialog() {
        AppRatingDialog.Builder builder = new AppRatingDialog.Builder();
        builder.setPositiveButtonText("G\u00f6nder");
        builder.setNegativeButtonText("Vazge\u00e7");
        builder.setNeutralButtonText("Daha sonra hat\u0131rlat");
        // Five note descriptions, matched to the five possible star counts.
        builder.setNoteDescriptions(Arrays.asList(new String[]{"\u00c7ok K\u00f6t\u00fc", "iyi de\u011fil",
                "Olduk\u00e7a iyi", "\u00c7ok iyi", "M\u00fckemmel !!!"}));
        builder.setDefaultRating(2);
        builder.setTitle("Bu lokasyona oy ver");
        builder.setDescription("L\u00fctfen birka\u00e7 y\u0131ld\u0131z se\u00e7in ve g\u00f6r\u00fc\u015flerinizi bildirin");
        builder.setCommentInputEnabled(true);
        builder.setDefaultComment("L\u00fctfen yorumunuzu buraya yaz\u0131n !");
        builder.setStarColor(R.color.starColor);
        builder.setNoteDescriptionTextColor(R.color.noteDescriptionTextColor);
        builder.setTitleTextColor(R.color.titleTextColor);
        builder.setDescriptionTextColor(R.color.second_text_rate);
        builder.setHint("L\u00fctfen yorumunuzu buraya yaz\u0131n ...");
        builder.setHintTextColor(R.color.second_text_rate);
        builder.setCommentTextColor(R.color.commentTextColor);
        builder.setCommentBackgroundColor(R.color.bg_rate);
        builder.setWindowAnimation(R.style.MyDialogFadeAnimation);
        // With both cancel flags false, the dialog closes only through one of its buttons.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.create(ActivityDetail.this).show();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity uses it, so every resource lookup goes
        // through the context returned by LocaleContextWrapper.wrap.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    // Requests the place details and its gallery images as soon as it is constructed.
    @SuppressLint("StaticFieldLeak")
    private class LoadPlaceTask {

        private LoadPlaceTask() {
            // Shows the spinner and hides both the content and the not-found layout before the two
            // independent requests. Their replies can come back in either order.
            showLoading(true);
            ApiService service = ApiClient.getRetrofit().create(ApiService.class);
            Call<List<PlaceInfo>> placeCall = service.getPlaceDetails(AppData.getUserId(ActivityDetail.this), placeId);
            placeCall.enqueue(new Callback<List<PlaceInfo>>() {
                @Override
                public void onResponse(Call<List<PlaceInfo>> call, Response<List<PlaceInfo>> response) {
                    // A null or empty list is treated as a failure, so bindPlace never sees an
                    // empty places list.
                    if (response.body() == null || response.body().isEmpty()) { onFailure(call, new HttpException(response)); return; }
                    places = (ArrayList<PlaceInfo>) response.body();
                    // Favourite toggling is enabled only once favoriteState can be seeded from the
                    // loaded place.
                    favoriteReady = true;
                    bindPlace();
                    showLoading(false);
                }

                @Override
                public void onFailure(Call<List<PlaceInfo>> call, Throwable t) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                    showLoading(false);

                }


            });
            // The gallery request is independent of the place request; its failure also shows the
            // not-found layout.
            Call<List<PlaceImage>> imageCall = service.getPlace(AppData.getUserId(ActivityDetail.this), placeId);

            imageCall.enqueue(new Callback<List<PlaceImage>>() {
                @Override
                public void onResponse(Call<List<PlaceImage>> call, Response<List<PlaceImage>> response) {
                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                    // Appends rather than replaces, keeping the list that was passed to
                    // GalleryAdapter.
                    photos.addAll(response.body());
                    // The adapter is still null if images arrive before bindPlace. In that case
                    // bindPlace later builds the adapter over the already-filled list and sets the
                    // empty text itself.
                    if (galleryAdapter != null) {
                        galleryAdapter.notifyDataSetChanged();
                        noGalleryText.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<List<PlaceImage>> call, Throwable t) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    /**
     * true shows only the spinner and hides the not-found layout. false shows the content but
     * leaves the not-found layout as it is, which is why the failure callback makes it visible
     * before calling this.
     */
    private void showLoading(boolean status) {
        if (status) {
            progressBar.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }


    @SuppressLint("StaticFieldLeak")
    public class ShareImageTask extends AsyncTask<String, String, String> {
        URL imageUrl;
        Bitmap image = null;
        File imageFile;

        private ShareImageTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // strings[0] is the full image URL. An IOException leaves image null and the
                // method returns before touching storage.
                imageUrl = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                image = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Without a decoded bitmap no file is written; imageFile stays null and the share goes
            // out as text only.
            if (image == null) return null;

            try {
                String filePath = imageUrl.getPath();
                // Uses the last path segment as the file name, so a path ending in "/img/a.png"
                // saves as "a.png". The content is JPEG at quality 75 whatever the name says.
                String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
                File sdCardRoot = Environment.getExternalStorageDirectory();
                File yourDir = new File(sdCardRoot.getAbsolutePath() + "/Places/");
                // mkdirs returns false when the folder already exists; the result is ignored and
                // the write proceeds either way.
                yourDir.mkdirs();
                imageFile = new File(yourDir, fileName);
                FileOutputStream fos = new FileOutputStream(imageFile);
                image.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            // The share text joins the string-resource labels with the place name, address and
            // phone, a message, and a store link built from this app's package name.
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_place_title) + place.getPlaceName() + "\n" + getString(R.string.share_place_address) + place.getPlaceAddress() + "\n" + getString(R.string.share_place_phone) + place.getPlacePhone() + "\n" + getString(R.string.share_message) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            // The stream extra is added only when a file was written.
            if (imageFile != null) share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imageFile.getAbsolutePath()));
            startActivity(Intent.createChooser(share, "Share Image"));

        }
    }

    @Override
    public void onBackPressed() {
        // When opened from a notification, back starts MainActivity with CLEAR_TOP and finishes
        // this screen, instead of the normal back behaviour.
        if (fromNotification) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    protected String ensureHttp(String urlString) {
        String mLink;
        if (urlString.startsWith("http://") || urlString.startsWith("https://"))
            mLink = urlString;
        else
            mLink = "http://" + urlString;
        return mLink;
    }

    /**
     * No action for the dialog's negative button.
     */
    @Override
    public void onNegativeButtonClicked() {

    }

    /**
     * No action for the dialog's neutral button.
     */
    @Override
    public void onNeutralButtonClicked() {

    }

    @Override
    public void onPositiveButtonClicked(int rate, String comment) {
        Log.e("TAG", "Comment: " + AppData.getUserId(ActivityDetail.this));
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        Log.e("TAG", "Comment: " + AppData.getUserId(ActivityDetail.this));
        Log.e("TAG", "Comment: " + placeId);
        Log.e("TAG", "Comment: " + comment);

        Call<List<Object>> call = service.addReview(AppData.getUserId(ActivityDetail.this), placeId, comment);
        call.enqueue(new Callback<List<Object>>() {
            @Override
            public void onResponse(Call<List<Object>> call, Response<List<Object>> response) {

                // Sets the same end state as submitComment's callbacks, in case an inline post
                // left the button hidden.
                if (commentButton.getVisibility() != View.VISIBLE)
                    commentButton.setVisibility(View.VISIBLE);
                if (commentProgress.getVisibility() != View.GONE)
                    commentProgress.setVisibility(View.GONE);

                // The reviews are fetched again after any response, error codes included, because
                // onResponse does not check isSuccessful.
                ApiService service = ApiClient.getRetrofit().create(ApiService.class);
                Call<List<ReviewItem>> call2 = service.getReviews(AppData.getUserId(ActivityDetail.this),placeId);
                call2.enqueue(new Callback<List<ReviewItem>>() {
                    @Override
                    public void onFailure(Call<List<ReviewItem>> call, Throwable t) {
                        Log.e("TAG", "Comment: " + t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<List<ReviewItem>> call, Response<List<ReviewItem>> response) {
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        reviews = response.body();
                        Log.e("TAG", "Comment: " + reviews.size());
                        // If an earlier fetch already created the adapter, it gets the new list
                        // and a refresh. Otherwise the first adapter is created here.
                        if (commentAdapter != null) {
                            commentAdapter.reviews = reviews;
                            commentAdapter.refresh();
                        } else {
                            commentAdapter = new CommentAdapter2(ActivityDetail.this, reviews);
                            commentView.setAdapter(commentAdapter);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<List<Object>> call, Throwable t) {
                Log.e("TAG", "Comment: " + t.getMessage());
                if (commentButton.getVisibility() != View.VISIBLE)
                    commentButton.setVisibility(View.VISIBLE);
                if (commentProgress.getVisibility() != View.GONE)
                    commentProgress.setVisibility(View.GONE);
            }
        });

        // The star count is sent as text, so 4 stars becomes "4".
        String ratingScore = String.valueOf(rate);

        Call<List<String>> call2 = service.addRating(AppData.getUserId(ActivityDetail.this), placeId, ratingScore);
        call2.enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {

                if (commentButton.getVisibility() != View.VISIBLE)
                    commentButton.setVisibility(View.VISIBLE);
                if (commentProgress.getVisibility() != View.GONE)
                    commentProgress.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                Log.e("TAG", "Comment: " + t.getMessage());
                if (commentButton.getVisibility() != View.VISIBLE)
                    commentButton.setVisibility(View.VISIBLE);
                if (commentProgress.getVisibility() != View.GONE)
                    commentProgress.setVisibility(View.GONE);
                // On a rating failure, the no-comment text is shown if the static list is still
                // empty.
                if (reviews.isEmpty()) noCommentText.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Hides the comment button and shows the spinner until the addReview callback, which undoes
     * both. Only a response, not a failure, triggers the reviews fetch that refreshes the list.
     */
    void submitComment(String myComment) {


        if (commentButton.getVisibility() != View.GONE)
            commentButton.setVisibility(View.GONE);
        if (commentProgress.getVisibility() != View.VISIBLE)
            commentProgress.setVisibility(View.VISIBLE);
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        Log.e("TAG", "Comment: " + AppData.getUserId(ActivityDetail.this));
        Log.e("TAG", "Comment: " + placeId);
        Log.e("TAG", "Comment: " + myComment);
        Call<List<Object>> call = service.addReview(AppData.getUserId(ActivityDetail.this), placeId, myComment);
        call.enqueue(new Callback<List<Object>>() {
            @Override
            public void onResponse(Call<List<Object>> call, Response<List<Object>> response) {
                Log.e("TAG", "Comment: iv_ad_rating");

                if (commentButton.getVisibility() != View.VISIBLE)
                    commentButton.setVisibility(View.VISIBLE);
                if (commentProgress.getVisibility() != View.GONE)
                    commentProgress.setVisibility(View.GONE);
                // Reuses the service created in the enclosing method; the fetch runs whether or
                // not the post succeeded on the server.
                Call<List<ReviewItem>> call2 = service.getReviews(AppData.getUserId(ActivityDetail.this),  placeId);
                call2.enqueue(new Callback<List<ReviewItem>>() {
                    @Override
                    public void onFailure(Call<List<ReviewItem>> call, Throwable t) {
                        Log.e("TAG", "Comment: " + t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<List<ReviewItem>> call, Response<List<ReviewItem>> response) {
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        reviews = response.body();
                        Log.e("TAG", "Comment: " + reviews.size());
                        // Same adapter update as the dialog path: refresh the existing adapter, or
                        // create the first one if none exists.
                        if (commentAdapter != null) {
                            commentAdapter.reviews = reviews;
                            commentAdapter.refresh();
                        } else {
                            commentAdapter = new CommentAdapter2(ActivityDetail.this, reviews);
                            commentView.setAdapter(commentAdapter);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<List<Object>> call, Throwable t) {
                Log.e("TAG", "Comment: " + t.getMessage());
                if (commentButton.getVisibility() != View.VISIBLE)
                    commentButton.setVisibility(View.VISIBLE);
                if (commentProgress.getVisibility() != View.GONE)
                    commentProgress.setVisibility(View.GONE);
            }
        });
    }




}
