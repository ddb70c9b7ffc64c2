/*
 * Shows one chat dialog that arrives in the intent as a serialized QBChatDialog, lists its
 * messages, and sends new ones typed into the field. onCreate reads the dialog, builds the list
 * adapter and wires the send button, then calls loadMessages, which fetches the history through
 * ChatHelper and replaces the adapter's contents. A successful send empties the field and reloads
 * the whole history instead of appending the new message locally. A failed load or send shows an
 * error bar whose retry action calls the same method again. The user stored by SharedPrefsHelper
 * decides which messages are labelled as the reader's own.
 */
package com.aldadex.general.quickblox.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aldadex.general.R;
import com.aldadex.general.quickblox.utils.ErrorUtils;
import com.aldadex.general.quickblox.utils.SharedPrefsHelper;
import com.aldadex.general.quickblox.utils.chat.ChatHelper;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

/** One dialog: its messages, oldest first, and a field to send a new one. */
public class ChatActivity extends AppCompatActivity {
    /**
     * startForResult puts the dialog under this key as a Serializable extra, and onCreate reads it
     * back under the same key.
     */
    public static final String EXTRA_DIALOG = "dialog";

    private QBChatDialog dialog;
    private ArrayAdapter<QBChatMessage> adapter;
    private EditText messageEditText;

    /**
     * The request code comes back to the caller's onActivityResult, so the caller can tell when
     * this screen returns.
     */
    public static void startForResult(Activity activity, int code, QBChatDialog dialog) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(EXTRA_DIALOG, dialog);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = (QBChatDialog) getIntent().getSerializableExtra(EXTRA_DIALOG);
        // A "chat:<id>" link names a dialog that may not be loaded: there is nothing to show.
        if (dialog == null) {
            finish();
            return;
        }
        // The layout is set only after the null check, so a screen that closes at once never
        // inflates it.
        setContentView(R.layout.chat_activity_chat);
        setTitle(dialog.getName());

        QBUser me = SharedPrefsHelper.getInstance().getQbUser();
        // When no user is stored, myId is null and equals(null) is false for every message, so
        // each row is labelled with its sender id.
        final Integer myId = me == null ? null : me.getId();
        // simple_list_item_2 has two text views, and text1 is passed so the base class can bind
        // the row. getView then overwrites both text views.
        adapter = new ArrayAdapter<QBChatMessage>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base class inflates or reuses the row and fills text1 with the message's
                // toString; the next lines replace that text.
                View view = super.getView(position, convertView, parent);
                QBChatMessage message = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(message.getBody());
                ((TextView) view.findViewById(android.R.id.text2)).setText(message.getSenderId().equals(myId)
                        ? getString(R.string.chat_message_you)
                        : getString(R.string.chat_message_user, message.getSenderId()));
                return view;
            }
        };
        ((ListView) findViewById(R.id.chat_messages_list)).setAdapter(adapter);

        messageEditText = (EditText) findViewById(R.id.chat_message_edit);
        findViewById(R.id.chat_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        // The history loads once here. Later loads come only from a successful send or a retry.
        loadMessages();
    }

    private void loadMessages() {
        ChatHelper.getInstance().loadChatHistory(dialog, new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> messages, Bundle params) {
                // Clearing before adding makes every load replace the list, so the reload after a
                // send does not show messages twice.
                adapter.clear();
                adapter.addAll(messages);
            }

            @Override
            public void onError(QBResponseException e) {
                // The retry runs loadMessages again with the same dialog.
                showError(R.string.chat_error_messages, e, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMessages();
                    }
                });
            }
        });
    }

    private void sendMessage() {
        // The text is trimmed before it is checked and sent, so input of only spaces counts as
        // empty, and "  hi " is sent as "hi".
        String text = messageEditText.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(this, R.string.write_message_before_send, Toast.LENGTH_SHORT).show();
            return;
        }
        QBChatMessage message = new QBChatMessage();
        message.setBody(text);
        // On error the typed text stays in the field, and the retry calls sendMessage, which reads
        // the field again.
        dialog.sendMessage(message, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle params) {
                messageEditText.setText("");
                loadMessages();
            }

            @Override
            public void onError(QBResponseException e) {
                showError(R.string.chat_error_send, e, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMessage();
                    }
                });
            }
        });
    }

    private void showError(int messageRes, QBResponseException e, View.OnClickListener retry) {
        // The bar is anchored on the activity's content root, so it appears at the bottom of this
        // screen.
        ErrorUtils.showSnackbar(findViewById(android.R.id.content), messageRes, e, R.string.quickblox_dlg_retry, retry);
    }
}
