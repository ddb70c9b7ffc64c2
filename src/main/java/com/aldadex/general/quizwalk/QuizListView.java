/*
 * Lists the quiz walk answers held by Global, with the required rows first, and lets the user edit
 * any answer in a dialog. The adapter wraps the answers field itself, so loadAnswers refills that
 * list in place and notifies the adapter; it runs on every resume and after each save. Saving
 * writes the text onto the tapped QuizAnswer and passes it to Global.addQuizWalkAnswer before the
 * list reloads. onPause records the time, and onResume compares the time away with the splash time
 * to show the splash screen or start a BackgroundThread.
 */
package com.aldadex.general.quizwalk;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;

/**
 * The quiz walk (extra title): the visitor's required first name, last name and e-mail, then the
 * answers given at the exhibitors (Global.getQuizWalkAnswers). A tap on a row edits its answer.
 */
public class QuizListView extends SlidingMenuActivity {
    public static final String TAG = "QuizListView";

    private Global appState;
    /**
     * This list instance is never replaced, because the adapter shows this exact object.
     */
    private ArrayList<QuizAnswer> answers = new ArrayList<QuizAnswer>();
    private QuizListAdapter adapter;
    /**
     * The dialog shown most recently. It is kept in a field so the Save and Cancel listeners can
     * dismiss it, and each tap overwrites it with a new dialog.
     */
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be Global.
        appState = (Global) getApplicationContext();
        setContentView(R.layout.quiz_list);
        Helper.setBackgroundColorToView(findViewById(R.id.main_background));

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(ab, this);
        Bundle extras = getIntent().getExtras();
        // The "title" extra sets the action bar title when it is present; otherwise the default
        // quiz walk string is used.
        setActionBarTitle(extras != null && extras.containsKey("title") ? extras.getString("title") : getString(R.string.quiz_walk));

        ListView listView = (ListView) findViewById(R.id.quiz_list_view);
        adapter = new QuizListAdapter(this, answers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes answers directly, which matches the rows because the
                // adapter wraps this same list.
                showAnswerDialog(answers.get(position));
            }
        });
    }

    /**
     * Reloads the answers: the required rows first, then the exhibitors' answers in the order
     * they were given.
     */
    private void loadAnswers() {
        // The list is cleared and refilled rather than replaced, so the adapter keeps showing it.
        answers.clear();
        // Two groups keep each group's own order. For example, [x, first_name, y, email] with
        // first_name and email required becomes [first_name, email, x, y].
        ArrayList<QuizAnswer> others = new ArrayList<QuizAnswer>();
        for (QuizAnswer qa : appState.getQuizWalkAnswers()) {
            if (qa.isRequired()) {
                answers.add(qa);
            } else {
                others.add(qa);
            }
        }
        answers.addAll(others);
        adapter.notifyDataSetChanged();
    }

    private void showAnswerDialog(final QuizAnswer qa) {
        LogHelper.debug(TAG, "showAnswerDialog(): " + qa.getId());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_quiz, null);
        ((TextView) dialogView.findViewById(R.id.dialog_quiz_title)).setText(getString(R.string.quiz_walk));
        ((TextView) dialogView.findViewById(R.id.dialog_quiz_title_under)).setText(qa.getTitle());
        final EditText editText = (EditText) dialogView.findViewById(R.id.dialog_quiz_edit_text);
        // The field starts with the current answer, so Save without changes keeps the answer as it
        // was.
        editText.setText(qa.getAnswer());
        // Only the e-mail row gets the e-mail keyboard; every other row keeps the input type from
        // the layout.
        if (QuizAnswer.EMAIL_ID.equals(qa.getId())) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        ((Button) dialogView.findViewById(R.id.dialog_quiz_save)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is stored as typed, without trimming, on the same object that the list
                // row shows.
                qa.setAnswer(editText.getText().toString());
                appState.addQuizWalkAnswer(qa);
                dialog.dismiss();
                loadAnswers();
            }
        });
        ((Button) dialogView.findViewById(R.id.dialog_quiz_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is created after the listeners are attached; the listeners read the field
        // when tapped, so they dismiss this dialog.
        dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView, 0, 0, 0, 0);
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume uses this time to measure how long the screen was away.
        appState.setLatestPause(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Answers are reloaded on every resume, so answers added while the screen was hidden
        // appear.
        loadAnswers();
        // The time away is in milliseconds. For example, with a splash time of 60000, a pause of
        // 90000 ms goes past the limit and triggers the refresh below.
        if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()) {
            // Projects that use a splash screen show it; other projects refresh in a background
            // thread and stay on this screen.
            if (appState.getSL(appState.getProjectName()).isUseSplash()) {
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            } else {
                new BackgroundThread(getBaseContext(), appState).start();
            }
        }
    }
}
