/*
 * Collects a new user's name, email, password and optional phone number, checks them with Saripaar
 * annotation rules, and sends them to the sign-up endpoint through Retrofit. A tap on submit runs
 * the validator. On success, onValidationSucceeded copies the field text into the string fields
 * and, when a connection is reported, starts a RegisterTask. The task's callback writes the
 * outcome into the shared static AppData.registrationStatus, plus registeredUser or dialogMessage,
 * and then calls showRegistrationResult. That method reads those values to either show an error
 * dialog or save the user and leave the screen.
 */
package com.zenvania.rehberi.example.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;

import com.zenvania.rehberi.R;
import com.zenvania.rehberi.b.api.ApiClient;
import com.zenvania.rehberi.b.api.ApiService;
import com.zenvania.rehberi.model.SearchResponse;
import com.zenvania.rehberi.model.UserProfile;
import com.zenvania.rehberi.example.util.AppData;
import com.zenvania.rehberi.example.util.LocaleContextWrapper;
import com.zenvania.rehberi.example.util.PermissionUtil;
import com.zenvania.rehberi.example.util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends AppCompatActivity implements Validator.ValidationListener {


    /**
     * The order numbers set the sequence in which rules are checked across all fields: name 1–2,
     * email 3–4, password 5–7, phone 8. A failure reaches onValidationFailed as a single view and
     * rule.
     */
    @Required(order = 1)
    @TextRule(order = 2, minLength = 3, maxLength = 35, message = "Enter Valid Full Name", trim = true)
    EditText nameEditText;

    @Required(order = 3)
    @com.mobsandgeeks.saripaar.annotation.Email(order = 4, message = "Please Check and Enter a valid Email Address")
    EditText emailEditText;

    @Required(order = 5)
    @com.mobsandgeeks.saripaar.annotation.Password(order = 6, message = "Enter a Valid Password")
    @TextRule(order = 7, minLength = 6, message = "Enter a Password Correctly")
    EditText passwordEditText;
    /**
     * Filled in onValidationSucceeded from emailEditText and read when RegisterTask builds the
     * request.
     */
    String email;

    @TextRule(order = 8, minLength = 0, maxLength = 14, message = "Enter valid Phone Number")
    EditText phoneEditText;
    /**
     * Set in onValidationSucceeded and read by RegisterTask, so they always hold the last
     * submitted values.
     */
    String password, fullName, phoneNo;
    Button submitButton;
    TextView loginText;
    /**
     * Set by the RegisterTask callbacks on failure and shown as the error dialog's message.
     */
    String dialogMessage;
    /**
     * Created at the end of onCreate; the submit listener only uses it on a click, which comes
     * after onCreate has returned.
     */
    private Validator validator;

    PermissionUtil uiHelper;
    /**
     * First profile of a successful sign-up response; saved through AppData.saveUser in
     * showRegistrationResult.
     */
    private UserProfile registeredUser;



    @Override
    public void onValidationFailed(View view, com.mobsandgeeks.saripaar.Rule<?> validationError) {
        // Display error messages
        String message = validationError.getFailureMessage();
        // Only an EditText gets focus and an inline error, which moves the user to the failing
        // field; any other view falls back to a toast.
        if(view instanceof EditText) {
            view.requestFocus();
            ((EditText) view).setError(message);
        } else {
            Toast.makeText(this, "Record Not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void attachBaseContext(Context baseContext) {
        // The activity's resources come from the context returned by LocaleContextWrapper.wrap
        // instead of the raw base context.
        super.attachBaseContext(LocaleContextWrapper.wrap(baseContext));
    }

    @Override
    public void onValidationSucceeded() {

        // spaces are sent URL-encoded
        fullName = nameEditText.getText().toString().replace(" ", "%20");
        email = emailEditText.getText().toString();
        password = passwordEditText.getText().toString();
        phoneNo = phoneEditText.getText().toString();
        if(PermissionUtil.isConnected(this)){

            // The constructor does all the work, showing progress and enqueuing the request, so no
            // reference is kept.
            new RegisterTask();

        }else {
            Toast.makeText(this, getResources().getString(R.string.internet_connection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the inflated views use it.
        setTheme(ThemeUtil.getThemeId(getApplicationContext()));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_sign_up);

        uiHelper = new PermissionUtil(this);

        uiHelper.setupWindow(getWindow());


        nameEditText = (EditText)findViewById(R.id.editText_name_register);
        emailEditText = (EditText)findViewById(R.id.editText_email_register);
        passwordEditText = (EditText)findViewById(R.id.editText_password_register);
        phoneEditText = (EditText)findViewById(R.id.editText_phoneNo_register);

        submitButton = (Button)findViewById(R.id.button_submit);
        loginText = (TextView)findViewById(R.id.textView_login_register);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validator.validate();

            }
        });

        loginText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent signIn = new Intent(getApplicationContext(), SignInActivity.class);

                // CLEAR_TOP brings back an existing SignInActivity in this task and removes the
                // activities above it, instead of stacking another copy.
                signIn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(signIn);
            }
        });

        validator = new Validator(this);
        validator.setValidationListener(this);

    }


    public void showRegistrationResult() {


        // Zero means failure and any other value success; both callbacks set this just before
        // calling here.
        if (AppData.registrationStatus == 0) {
            //Result:fail
            emailEditText.setText("");
            emailEditText.requestFocus();

            PrettyDialog dialog = new PrettyDialog(this);

            dialog
                    .setTitle(getString(R.string.dialog_error))
                    .setTitleColor(R.color.dialog_text)
                    .setMessage(dialogMessage)
                    .setMessageColor(R.color.dialog_text)
                    .setAnimationEnabled(false)
                    .setIcon(R.drawable.pdlg_icon_close, R.color.dialog_color, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    })
                    .addButton(getString(R.string.dialog_ok), R.color.dialog_white_text, R.color.dialog_color, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    });

            // Back presses and outside taps don't close the dialog; only the close icon or the OK
            // button do.
            dialog.setCancelable(false);
            dialog.show();

        } else {

            //Result:Success

            AppData.saveUser(this,registeredUser);

            Intent i;
            // SignInActivity.fromDetail is static state set elsewhere. When true, the user returns
            // to the detail screen for AppData.placeId; otherwise every activity in this task is
            // finished and MainActivity starts fresh.
            if(SignInActivity.fromDetail){
                i = new Intent(this, ActivityDetail.class);
                i.putExtra("isfromdetail",SignInActivity.detailSource);
                i.putExtra("Id", AppData.placeId);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }else {
                androidx.core.app.ActivityCompat.finishAffinity(this);
                i = new Intent(this, MainActivity.class);
            }
            startActivity(i);
            finish();

        }


    }

    @SuppressLint("StaticFieldLeak")
    private class RegisterTask {
        /**
         * Built with the activity as its context and shown in the constructor; both callbacks
         * dismiss it before handling the result.
         */
        ProgressDialog progressDialog = new ProgressDialog(SignUpActivity.this);

        private RegisterTask() {

            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();

            ApiClient
                    .getRetrofit()
                    .create(ApiService.class)
                    .signUp(fullName, email, password, "",
                            AppData.latitude, AppData.longitude,
                            "", "", "", "", phoneNo)
                    .enqueue(new Callback<SearchResponse>() {
                        @Override
                        public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // A null body, as Retrofit gives for a non-success status, is treated
                            // like an empty list and leads to the failure path.
                            List<UserProfile> results = response.body() == null ? new ArrayList<>() :
                                    response.body().getResults();

                            // Any non-empty list counts as success, and only its first profile is
                            // kept.
                            if (results.size() != 0) {

                                AppData.registrationStatus = 1;
                                registeredUser = results.get(0);
                            }
                            else {

                                AppData.registrationStatus = 0;
                                dialogMessage = "Something Wrong Please Try Again";
                                // The toast appears right away, and the same message then shows
                                // again in the error dialog.
                                Toast.makeText(SignUpActivity.this, dialogMessage, Toast.LENGTH_LONG).show();
                            }
                            showRegistrationResult();
                        }

                        @Override
                        public void onFailure(Call<SearchResponse> call, Throwable t) {


                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Appending an empty string keeps the argument a String even when
                            // getMessage() returns null.
                            Log.e("SignUpActivity", t.getMessage() + "");
                            AppData.registrationStatus = 0;
                            // A network failure reuses the no-connection text as the dialog
                            // message.
                            dialogMessage = getString(R.string.internet_connection);
                            showRegistrationResult();

                        }
                    });

        }
    }

}
