/*
 * Lists the chat dialogs fetched through ChatHelper, showing each dialog's name and last message,
 * and opens ChatActivity for the tapped one. The list is loaded in onResume, so it is fetched when
 * the screen first shows and again whenever the user comes back, for example from a dialog where a
 * message was sent. On success the adapter's contents are replaced with the new list. A failed
 * load shows an error bar whose retry calls loadDialogs again.
 */
package com.aldadex.general.quickblox.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldadex.general.R;
import com.aldadex.general.quickblox.utils.ErrorUtils;
import com.aldadex.general.quickblox.utils.chat.ChatHelper;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import java.util.ArrayList;

/** The chat dialogs, each with its last message; a tap opens the dialog. */
public class DialogsActivity extends AppCompatActivity {
    /**
     * The request code under which ChatActivity is started; the refresh on return comes from
     * onResume.
     */
    private static final int REQUEST_DIALOG = 166;

    private ArrayAdapter<QBChatDialog> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DialogsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_dialogs);
        setTitle(R.string.chat_dialogs_title);

        // simple_list_item_2 gives two lines per row: the dialog name in text1 and its last
        // message in text2.
        adapter = new ArrayAdapter<QBChatDialog>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base class inflates or reuses the row and writes the dialog's toString into
                // text1; both lines are set again below.
                View view = super.getView(position, convertView, parent);
                QBChatDialog dialog = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(dialog.getName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(dialog.getLastMessage());
                return view;
            }
        };
        ListView listView = (ListView) findViewById(R.id.chat_dialogs_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is read from the adapter at the tapped position, so it is the one
                // currently shown in that row.
                ChatActivity.startForResult(DialogsActivity.this, REQUEST_DIALOG, adapter.getItem(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the last-message lines current after the user returns
        // from a dialog.
        loadDialogs();
    }

    private void loadDialogs() {
        ChatHelper.getInstance().getDialogs(new QBEntityCallback<ArrayList<QBChatDialog>>() {
            @Override
            public void onSuccess(ArrayList<QBChatDialog> dialogs, Bundle params) {
                // Clearing first makes each reload replace the rows instead of adding duplicates.
                adapter.clear();
                adapter.addAll(dialogs);
            }

            @Override
            public void onError(QBResponseException e) {
                ErrorUtils.showSnackbar(findViewById(android.R.id.content), R.string.chat_error_dialogs, e,
                        R.string.quickblox_dlg_retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadDialogs();
                            }
                        });
            }
        });
    }
}
