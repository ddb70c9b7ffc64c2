/*
 * Exercises the chat screens built on the QuickBlox SDK: signing in through the login screen,
 * getting the session back after the app goes to the background, sending a message in a dialog,
 * and a failed sign-in. signIn types the credentials, clicks and idles the main looper so posted
 * callbacks run before any assertion. nextStarted reports the class a screen started, or null if
 * none. The stored user in SharedPrefsHelper is checked after sign-in. Session restore is expected
 * to happen without the login form.
 */
package com.aldadex.general.quickblox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.quickblox.managers.BackgroundListener;
import com.aldadex.general.quickblox.ui.activity.ChatActivity;
import com.aldadex.general.quickblox.ui.activity.DialogsActivity;
import com.aldadex.general.quickblox.ui.activity.LoginActivity;
import com.aldadex.general.quickblox.utils.SharedPrefsHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.dd.plist.NSDictionary;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Runs all work posted to the main looper, which the screens' asynchronous callbacks need
     * before their effects can be checked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LoginActivity signIn(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.chat_login_user)).setText(name);
        ((EditText) login.findViewById(R.id.chat_login_password)).setText(password);
        login.findViewById(R.id.chat_login_button).performClick();
        idle();
        return login;
    }

    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // null when nothing was started, as after a failed sign-in.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signInStoresTheUserAndTheNextStartLogsInAgain() {
        LoginActivity login = signIn("anna", "secret1");
        assertEquals("anna", SharedPrefsHelper.getInstance().getQbUser().getLogin());
        assertEquals(DialogsActivity.class.getName(), nextStarted(login));
        assertTrue(QBChatService.getInstance().isLoggedIn());

        // The app goes to the background (chat closed); the next screen's onResume logs in again.
        new BackgroundListener().onBackground();
        assertFalse(QBChatService.getInstance().isLoggedIn());
        // Building and resuming the sliding-menu screen must log in again without the form; idling
        // lets that finish.
        SlidingMenuActivity sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        idle();
        assertTrue(QBChatService.getInstance().isLoggedIn());

        // The chat list button restores the session the same way, then opens the dialogs.
        new BackgroundListener().onBackground();
        // A button carrying only the chat-list code: the click is expected to restore the session
        // first and then start the dialogs screen.
        NSDictionary button = new NSDictionary();
        button.put("objectType", "CHAT_LIST");
        ((Global) RuntimeEnvironment.getApplication()).homeButtonOnClick(new Pushable(new HomeButton(button)), sma, null);
        idle();
        assertTrue(QBChatService.getInstance().isLoggedIn());
        assertEquals(DialogsActivity.class.getName(), nextStarted(sma));
    }

    @Test
    public void aSentMessageIsListedInItsDialog() {
        signIn("bo", "pw");
        QBChatDialog room = new QBChatDialog();
        room.setName("Lobby");
        // The dialog is created straight through the REST service; the callbacks are empty because
        // the test reads the dialog back from the list screen instead.
        QBRestChatService.createChatDialog(room, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog result, Bundle params) {
            }

            @Override
            public void onError(QBResponseException e) {
            }
        });
        idle();

        DialogsActivity dialogs = Robolectric.buildActivity(DialogsActivity.class).setup().get();
        idle();
        ListView dialogList = (ListView) dialogs.findViewById(R.id.chat_dialogs_list);
        assertEquals("Lobby", ((QBChatDialog) dialogList.getAdapter().getItem(0)).getName());
        // A click by position with no view: row 0 is the Lobby dialog.
        dialogList.performItemClick(null, 0, 0);
        Intent open = shadowOf(dialogs).getNextStartedActivity();

        // Built from the intent the list started, so the chat opens on that dialog.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        idle();
        EditText edit = (EditText) chat.findViewById(R.id.chat_message_edit);
        edit.setText("Hello all");
        chat.findViewById(R.id.chat_send_button).performClick();
        idle();

        ListView messages = (ListView) chat.findViewById(R.id.chat_messages_list);
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("Hello all", ((QBChatMessage) messages.getAdapter().getItem(0)).getBody());
        // After sending, the input is cleared and the message is the list's only item.
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void aFailedLoginShowsTheErrorAndKeepsTheStoredUser() {
        // The first sign-in with the right password stores the user and opens the dialogs.
        assertEquals(DialogsActivity.class.getName(), nextStarted(signIn("cy", "right")));
        LoginActivity login = signIn("cy", "wrong");

        // The failed sign-in starts no screen.
        assertNull(nextStarted(login));
        // The error shows in a popup bar whose text carries the server's reason.
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bar.isShowing());
        String text = ((TextView) bar.getContentView().findViewById(R.id.chat_error_text)).getText().toString();
        assertEquals("Could not sign in: Unauthorized", text);
        // The stored password is still the right one, so a failed sign-in does not overwrite the
        // stored user.
        assertEquals("right", SharedPrefsHelper.getInstance().getQbUser().getPassword());
    }
}
