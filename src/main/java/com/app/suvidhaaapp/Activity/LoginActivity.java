/*
 * Shows the sign-in form only when no user id is stored. Otherwise it forwards at once and
 * inflates no layout. The button checks that both fields are non-empty, then posts a "login"
 * request with the persistent device id, and keeps the BaseActivity progress dialog open until a
 * reply comes. A reply with success 1 writes the user's details and two start-of-day stamps to
 * preferences before MainActivity opens. A null body, any other success value or a network failure
 * shows a toast and leaves the form on screen.
 */
package com.app.suvidhaaapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.app.suvidhaaapp.MainActivity;
import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.login.LoginResponse;
import com.app.suvidhaaapp.parse.ApiClient;
import com.app.suvidhaaapp.parse.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: signs the telecaller in and stores what the other screens read. A signed-in user
 * goes straight on to MainActivity.
 */
public class LoginActivity extends BaseActivity {
    private EditText edtUsername, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any non-null stored id counts as signed in. The early return skips setContentView, so
        // edtUsername and edtPassword are never bound on this path.
        if (preferenceHelper.getUserId() != null) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        findViewById();
        setListeners();
    }

    @Override
    public void findViewById() {
        edtUsername = findViewById(R.id.edtUsername);
        edtPassword = findViewById(R.id.edtPassword);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            if (isValidate()) {
                // Only the username is trimmed before sending, so spaces around a password are
                // sent as typed. isValidate trims both fields, so a password made only of spaces
                // is refused before any request.
                login(edtUsername.getText().toString().trim(), edtPassword.getText().toString());
            }
        });
    }

    @Override
    protected boolean isValidate() {
        // Fields are checked in order and the loop stops at the first empty one. When both are
        // empty, the error and focus go to the username only.
        for (EditText editText : new EditText[]{edtUsername, edtPassword}) {
            if (editText.getText().toString().trim().isEmpty()) {
                editText.setError(getString(R.string.check_field));
                editText.requestFocus();
                return false;
            }
        }
        return true;
    }

    private void login(String username, String password) {
        openProgressDialog();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // "login" is the action name the API expects. The device id comes from PreferenceHelper
        // rather than from the form.
        Call<LoginResponse> loginCall = apiInterface.login("login", username, password, PreferenceHelper.getPersistentDeviceId(this));
        loginCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The dialog closes first, so every branch below leaves it dismissed.
                cancelProgressDialog();
                LoginResponse loginResponse = response.body();
                // No parsed body, as with an HTTP error, gets the same wrong-credentials message
                // as a network failure.
                if (loginResponse == null) {
                    Toast.makeText(LoginActivity.this, getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
                } else if (loginResponse.getSuccess() == 1) {
                    preferenceHelper.putUserId(loginResponse.getData().getUserId());
                    preferenceHelper.putUsername(username);
                    preferenceHelper.putPassword(password);
                    preferenceHelper.putName(loginResponse.getData().getName());
                    preferenceHelper.putNumber(loginResponse.getData().getNumber());
                    // The day's start, in the same forms as the end of day that the call summary stores.
                    Date now = new Date();
                    // Locale.ENGLISH keeps the AM/PM marker in English on any device. For example,
                    // a sign-in at 14:05 gives a time part of "02:05 PM".
                    preferenceHelper.putStartDay(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(now));
                    preferenceHelper.putStartDayTime(new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.ENGLISH).format(now));
                    openMain();
                } else {
                    Toast.makeText(LoginActivity.this, loginResponse.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Network or parsing failure: logged, dialog closed, generic message shown.
                Log.e("login", "onFailure" + t.getMessage());
                cancelProgressDialog();
                Toast.makeText(LoginActivity.this, getString(R.string.wrong_credentials), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * finish() drops this screen from the back stack, so Back in MainActivity does not return to
     * the form.
     */
    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
