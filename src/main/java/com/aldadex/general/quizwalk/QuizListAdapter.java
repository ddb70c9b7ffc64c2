/*
 * Binds QuizAnswer items to quiz_answer_cell rows, writing the title and either the answer or a
 * "not answered" text. ArrayAdapter keeps the list it is given, so QuizListView can refill that
 * same list in place and then call notifyDataSetChanged.
 */
package com.aldadex.general.quizwalk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldadex.general.R;

import java.util.ArrayList;

/**
 * Rows of the quiz walk (quiz_answer_cell): the question's title (the exhibitor, or "First
 * name*:" for the required rows) and the answer given.
 */
public class QuizListAdapter extends ArrayAdapter<QuizAnswer> {

    public QuizListAdapter(Context context, ArrayList<QuizAnswer> answers) {
        super(context, R.layout.quiz_answer_cell, answers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its texts are rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.quiz_answer_cell, parent, false);
        }
        QuizAnswer qa = getItem(position);
        ((TextView) convertView.findViewById(R.id.quiz_answer_cell_title)).setText(qa.getTitle());
        TextView answer = (TextView) convertView.findViewById(R.id.quiz_answer_cell_answer);
        // A null answer and an empty one both show the "not answered" text.
        boolean answered = qa.getAnswer() != null && qa.getAnswer().length() > 0;
        answer.setText(answered ? qa.getAnswer() : getContext().getString(R.string.quiz_walk_not_answered));
        return convertView;
    }
}
