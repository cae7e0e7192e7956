/*
 * Lists a place's reviews and lets a signed-in user add one. The list starts as a reversed copy of
 * ActivityDetail.reviews. After each post, sendComment fetches the place's reviews from the
 * server, reverses them and swaps them into the same CommentAdapter2. The floating button only
 * reveals the input row, and the send icon checks sign-in and empty text before posting.
 */
package com.zenvania.rehberi.example.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvania.rehberi.R;
import com.zenvania.rehberi.b.api.ApiClient;
import com.zenvania.rehberi.b.api.ApiService;
import com.zenvania.rehberi.core.adapter.CommentAdapter2;
import com.zenvania.rehberi.model.ReviewItem;
import com.zenvania.rehberi.example.util.AppData;
import com.zenvania.rehberi.example.util.ConnectivityUtil;
import com.zenvania.rehberi.example.util.ThemeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AllComment extends AppCompatActivity {

    public Toolbar toolbar;
    private List<ReviewItem> comments;
    /**
     * Kept so onBackPressed can hide the keyboard.
     */
    private InputMethodManager inputMethodManager;
    private TextView noCommentText;
    private ImageView addCommentButton;
    private LinearLayout commentLayout;
    private CommentAdapter2 commentAdapter;

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the activity closes; with no focused view there is no window
        // token to pass.
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.onBackPressed();
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtil.getThemeId(getApplicationContext()));
        setContentView(R.layout.activity_all_comment);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Keeps the keyboard closed when the screen opens, even though the layout contains an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Null if the caller did not set the extra; it is passed unchanged to addReview and
        // getReviews.
        String placeId = getIntent().getStringExtra("placeId");
        // Copies the static list, so the reversal below does not change the order ActivityDetail
        // holds.
        comments = new ArrayList<>(ActivityDetail.reviews);

        toolbar = findViewById(R.id.toolbar_all_comment);
        toolbar.setTitle(getResources().getString(R.string.title_review));
        setSupportActionBar(toolbar);


        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        noCommentText = findViewById(R.id.textView_noComment_all_Comment);
        final EditText editText = findViewById(R.id.editText_dialogbox_comment);

        RecyclerView commentRecyclerView = findViewById(R.id.recyclerView_all_comment);
        ImageView addComment = findViewById(R.id.imageView_dialogBox_comment);

        commentLayout = findViewById(R.id.linearLayout_all_comment);
        addCommentButton = findViewById(R.id.fab);

        // The empty-state text starts hidden and becomes visible only when the copied list has no
        // reviews.
        noCommentText.setVisibility(View.GONE);

        if (comments.size() == 0)
            noCommentText.setVisibility(View.VISIBLE);

        commentRecyclerView.setHasFixedSize(true);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Reversing before the adapter is built means the adapter shows the reversed order from
        // its first draw.
        Collections.reverse(comments);

        commentAdapter = new CommentAdapter2(this, comments);
        commentRecyclerView.setAdapter(commentAdapter);


        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input row stays visible after posting; only this click hides the button.
                commentLayout.setVisibility(View.VISIBLE);
                addCommentButton.setVisibility(View.GONE);
            }
        });

        addComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user id of "0" opens sign-in instead of posting, and the typed text is kept.
                if (AppData.getUserId(AllComment.this).equals("0")) {
                    startActivity(new Intent(AllComment.this, SignInActivity.class));
                } else if (editText.getText().toString().isEmpty()) {
                    editText.requestFocus();
                    editText.setError(getString(R.string.please_enter_comment));
                } else {
                    // The field is cleared as soon as the request is queued, before the server
                    // answers, so the text is gone even if the post fails.
                    sendComment(placeId, editText.getText().toString());
                    editText.getText().clear();
                }
            }
        });
    }


    // Sends the comment, then shows the place's reviews again, newest first
    private void sendComment(final String placeId, String text) {
        final ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        // The refetch in onResponse runs for any HTTP reply, including error statuses; only a
        // transport failure reaches the onFailure below.
        service.addReview(AppData.getUserId(this), placeId, text).enqueue(new Callback<List<Object>>() {
            @Override
            public void onResponse(Call<List<Object>> call, Response<List<Object>> response) {
                service.getReviews(AppData.getUserId(AllComment.this), placeId).enqueue(new Callback<List<ReviewItem>>() {
                    @Override
                    public void onResponse(Call<List<ReviewItem>> call, Response<List<ReviewItem>> response) {
                        // A missing body is routed to onFailure, so the user sees the connection
                        // message rather than the code reversing a null list.
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        comments = response.body();
                        Collections.reverse(comments);
                        // The adapter's list is replaced, not merged, so the screen shows exactly
                        // the server's latest reply.
                        commentAdapter.reviews = comments;
                        commentAdapter.refresh();
                        noCommentText.setVisibility(comments.size() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<List<ReviewItem>> call, Throwable t) {
                        ConnectivityUtil.showMessage(getString(R.string.internet_connection), AllComment.this);
                    }
                });
            }

            @Override
            public void onFailure(Call<List<Object>> call, Throwable t) {
                ConnectivityUtil.showMessage(getString(R.string.internet_connection), AllComment.this);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up arrow behaves like Back, which includes hiding the keyboard.
        onBackPressed();
        return true;
    }

}
