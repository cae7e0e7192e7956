package com.zenvania.rehberi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.zenvania.rehberi.b.api.ApiClient;
import com.zenvania.rehberi.b.api.ApiService;
import com.zenvania.rehberi.example.activity.SignInActivity;
import com.zenvania.rehberi.example.activity.SignUpActivity;
import com.zenvania.rehberi.example.util.AppData;
import com.zenvania.rehberi.model.UserProfile;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import server.RehberiServer;

// Runs the app in Robolectric against one stub server for the whole run
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiService api;

    @Before
    public void startServer() throws Exception {
        // The property is set once, so a single server on a free port (0) serves every test in the
        // JVM.
        if (System.getProperty("rehberi.api") == null) {
            System.setProperty("rehberi.api", RehberiServer.start(0));
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Clears any address a previous test switched to with serveFrom.
        serveFrom(null);
        api = ApiClient.getRetrofit().create(ApiService.class);
        // These are statics that outlive a test, so they are reset to keep one test's filter,
        // location or sign-in origin from reaching the next.
        AppData.categoryId = AppData.distance = AppData.cityId = "";
        AppData.gpsLocation = null;
        SignInActivity.fromDetail = false;
    }

    // Points the app's calls at another address (null: the stub server again)
    protected static void serveFrom(String baseUrl) throws Exception {
        // Replaces ApiClient's private static Retrofit, which changes the address of every call
        // the app makes afterwards.
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, baseUrl == null ? null : new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build());
    }

    // A path of the stub server that it serves nothing from: every call is answered 404
    protected static String errorAnswers() {
        // Relies on the stub server's base URL containing "/API/".
        return System.getProperty("rehberi.api").replace("/API/", "/none/");
    }

    // Waits until the app's calls are answered and their callbacks have run
    protected static void settle() throws Exception {
        // The app's Retrofit is taken to use OkHttp as its call factory. Running calls and pending
        // main-thread work must both reach zero.
        final okhttp3.Dispatcher calls = ((OkHttpClient) ApiClient.getRetrofit().callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    // Signs a new user up on the server and keeps them signed in
    protected String signUp() throws Exception {
        // The name is sent already percent-encoded. The comment tests expect it back as "Test
        // User".
        UserProfile user = api.signUp("Test%20User", "u" + System.nanoTime() + "@test.example", "secret1", "",
                null, null, "", "", "", "", "").execute().body().getResults().get(0);
        AppData.saveUser(RuntimeEnvironment.getApplication(), user);
        return user.getUserId();
    }

    // Fills the sign-up form with a new e-mail and sends it
    protected static SignUpActivity signUpForm(String email) {
        SignUpActivity activity = launch(SignUpActivity.class, null);
        fill(activity, R.id.editText_name_register, "Ali Veli");
        fill(activity, R.id.editText_email_register, email);
        fill(activity, R.id.editText_password_register, "secret1");
        fill(activity, R.id.editText_phoneNo_register, "0532 123 45 67");
        activity.findViewById(R.id.button_submit).performClick();
        return activity;
    }

    // Signs the seed's demo user in with the password
    protected static SignInActivity signIn(String password) {
        SignInActivity activity = launch(SignInActivity.class, null);
        fill(activity, R.id.editText_email_login, "demo@rehberi.example");
        fill(activity, R.id.editText_password_login, password);
        activity.findViewById(R.id.button_login).performClick();
        return activity;
    }

    protected static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // Lets the server answer and the main thread run until the condition holds (a view not there yet is a no)
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 400 rounds of 20 ms main-looper time plus a 10 ms real sleep, roughly 12 s of
        // wall time.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (condition.call()) {
                    return;
                }
            } catch (NullPointerException notThereYet) {
            }
            Thread.sleep(10);
        }
        // The last check runs outside the catch, so a value still missing fails with its own
        // exception.
        assertTrue("timed out", condition.call());
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // The screen the activity opened, started as the system would
    protected static Activity next(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so a second call sees the activity started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected static void tap(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        long now = SystemClock.uptimeMillis();
        // Down and up land 1 px inside the row's top-left corner, 10 ms apart: short enough to be
        // a tap rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, item.getLeft() + 1, item.getTop() + 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, item.getLeft() + 1, item.getTop() + 1, 0));
    }
}
