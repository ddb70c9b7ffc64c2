/*
 * Signs a chat user in from a name and password through three asynchronous steps: signUp, then
 * login to the service, then loginToChat. Each step starts the next one from its success callback.
 * A failed signUp also goes on to login, so the same button serves new and returning users. After
 * login, the server's id and full name are copied onto the local user, which is stored in
 * SharedPrefsHelper and passed on to the chat login. A failure in login or loginToChat re-enables
 * the button and shows an error bar whose retry starts again from signUp.
 */
package com.aldadex.general.quickblox.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.aldadex.general.R;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.quickblox.utils.ErrorUtils;
import com.aldadex.general.quickblox.utils.SharedPrefsHelper;
import com.aldadex.general.quickblox.utils.chat.ChatHelper;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

/**
 * Signs in to the chat with a user name and password. An unknown name is signed up first; a known
 * one must have its password. The user is stored, then the dialog list opens.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";

    private EditText userEditText;
    private EditText passwordEditText;
    /**
     * The button is disabled while a sign-in runs. Only showError enables it again, because a
     * successful sign-in closes the screen.
     */
    private Button loginButton;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_login);
        setTitle(R.string.chat_login_title);

        userEditText = (EditText) findViewById(R.id.chat_login_user);
        passwordEditText = (EditText) findViewById(R.id.chat_login_password);
        loginButton = (Button) findViewById(R.id.chat_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed but the password is not, so spaces inside the password are
                // kept as typed.
                signIn(new QBUser(userEditText.getText().toString().trim(), passwordEditText.getText().toString()));
            }
        });
    }

    private void signIn(final QBUser user) {
        // Disabling the button first stops a second tap from starting a parallel sign-in.
        loginButton.setEnabled(false);
        // Sign-up fails for a name already taken; either way the sign-in checks the password.
        ChatHelper.getInstance().signUp(user, new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser result, Bundle params) {
                login(user);
            }

            @Override
            public void onError(QBResponseException e) {
                // A failed sign-up is only logged and the user is not told, because login reports
                // a wrong password for a name that is already taken.
                LogHelper.debug(TAG, "signUp(), " + e.getMessage());
                login(user);
            }
        });
    }

    private void login(final QBUser user) {
        ChatHelper.getInstance().login(user, new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser result, Bundle params) {
                // The local user object is stored and passed on, not result, so it keeps the
                // password typed in. It also gains the id that the chat login needs.
                user.setId(result.getId());
                user.setFullName(result.getFullName());
                SharedPrefsHelper.getInstance().saveQbUser(user);
                loginToChat(user);
            }

            @Override
            public void onError(QBResponseException e) {
                showError(user, e);
            }
        });
    }

    private void loginToChat(final QBUser user) {
        ChatHelper.getInstance().loginToChat(user, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle params) {
                // Finishing after opening the dialog list means Back from the list does not return
                // to this screen.
                DialogsActivity.start(LoginActivity.this);
                finish();
            }

            @Override
            public void onError(QBResponseException e) {
                showError(user, e);
            }
        });
    }

    private void showError(final QBUser user, QBResponseException e) {
        // The button is enabled before the bar shows, so the user can also retry by tapping it.
        loginButton.setEnabled(true);
        ErrorUtils.showSnackbar(findViewById(android.R.id.content), R.string.chat_error_login, e,
                R.string.quickblox_dlg_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry reuses the same user object and starts again from the sign-up
                        // step.
                        signIn(user);
                    }
                });
    }
}
