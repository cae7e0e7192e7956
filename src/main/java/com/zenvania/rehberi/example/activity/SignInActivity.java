/*
 * Signs a user in by email and password. The login button runs Saripaar validation over the
 * annotated fields, and only when it succeeds are the credentials sent through the API client. The
 * first profile of a non-empty reply is saved through AppData. The user then goes back to the
 * detail page when fromDetail is set, or otherwise to a fresh MainActivity with the rest of the
 * task finished. A failed request and an empty reply show the same toast.
 */
package com.zenvania.rehberi.example.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.zenvania.rehberi.R;
import com.zenvania.rehberi.b.api.ApiClient;
import com.zenvania.rehberi.b.api.ApiService;
import com.zenvania.rehberi.example.util.AppData;
import com.zenvania.rehberi.example.util.LocaleContextWrapper;
import com.zenvania.rehberi.example.util.ThemeUtil;
import com.zenvania.rehberi.model.UserProfile;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends AppCompatActivity implements Validator.ValidationListener {

    // set when the sign-in was asked for by the detail page
    public static boolean fromDetail = false;
    /**
     * Sent back to ActivityDetail as the "isfromdetail" extra; being static, it keeps its value
     * across sign-ins until it is changed.
     */
    public static String detailSource;

    /**
     * Saripaar checks rules in ascending order across fields: required first, then email form, and
     * the first failure goes to onValidationFailed.
     */
    @Required(order = 1)
    @Email(order = 2, message = "Please Check and Enter a valid Email Address")
    EditText emailEditText;

    /**
     * Orders 3 to 5 come after the email rules, so the password is checked only once the email
     * passes, and TextRule asks for at least 6 characters.
     */
    @Required(order = 3)
    @Password(order = 4, message = "Enter a Valid Password")
    @TextRule(order = 5, minLength = 6, message = "Enter a Password Correctly")
    EditText passwordEditText;

    private Validator validator;

    @Override
    public void attachBaseContext(Context baseContext) {
        // Wrapping the base context applies the chosen app language before any resources are read.
        super.attachBaseContext(LocaleContextWrapper.wrap(baseContext));
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved theme is set before setContentView so that the inflated views take its
        // attributes.
        setTheme(ThemeUtil.getThemeId(getApplicationContext()));
        setContentView(R.layout.activity_sign_in);

        emailEditText = findViewById(R.id.editText_email_login);
        passwordEditText = findViewById(R.id.editText_password_login);
        Button loginButton = findViewById(R.id.button_login);
        TextView signUpText = findViewById(R.id.textView_signup_login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validator is assigned later in onCreate, but clicks can only arrive after
                // onCreate returns, so it is set by then.
                validator.validate();
            }
        });

        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SignUpActivity.class));
            }
        });

        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        if (view instanceof EditText) {
            // Focus moves to the failing field and the rule's message shows on it; a view that is
            // not an EditText gets no message.
            view.requestFocus();
            ((EditText) view).setError(rule.getFailureMessage());
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Retrofit runs the request off the main thread and, on Android, calls back on the main
        // thread, so the UI work in the callbacks is allowed.
        ApiClient.getRetrofit().create(ApiService.class)
                .signIn(emailEditText.getText().toString(), passwordEditText.getText().toString(), "0")
                .enqueue(new Callback<List<UserProfile>>() {
                    @Override
                    public void onResponse(Call<List<UserProfile>> call, Response<List<UserProfile>> response) {
                        // A null or empty body, as when no user matches, counts as a failed login.
                        if (response.body() == null || response.body().isEmpty()) {
                            Toast.makeText(SignInActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the first profile in the reply is kept.
                        AppData.saveUser(SignInActivity.this, response.body().get(0));
                        Intent i;
                        if (fromDetail) {
                            i = new Intent(SignInActivity.this, ActivityDetail.class);
                            i.putExtra("isfromdetail", detailSource);
                            i.putExtra("Id", AppData.placeId);
                            // CLEAR_TOP returns to an ActivityDetail already in the task and
                            // closes whatever lies above it.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            // finishAffinity closes this activity and every activity below it with
                            // the same affinity, so MainActivity starts a fresh stack.
                            androidx.core.app.ActivityCompat.finishAffinity(SignInActivity.this);
                            i = new Intent(SignInActivity.this, MainActivity.class);
                        }
                        startActivity(i);
                        // Finishing here also removes this screen when no earlier ActivityDetail
                        // was in the task.
                        finish();
                    }

                    @Override
                    public void onFailure(Call<List<UserProfile>> call, Throwable t) {
                        // Network errors and replies that cannot be parsed land here and get the
                        // same message as a wrong password.
                        Toast.makeText(SignInActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
