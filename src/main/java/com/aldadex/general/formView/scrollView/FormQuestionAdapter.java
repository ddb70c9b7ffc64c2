package com.aldadex.general.formView.scrollView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.formView.FormSectionObject;
import com.aldadex.general.formView.FormSectionObject.Question;
import com.aldadex.general.global.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rows of FormScrollViewFragmentNew: a header per section, then a cell per question. A
 * "choice" question gets radio buttons, a "multichoice" one check boxes (the chosen options
 * joined by MULTI_SEPARATOR, in the order of the options), any other type an edit field. Each
 * change is kept at once with Question.setAnswer and Global.setFormAnswer(the section's parent
 * name, the question's name, answer). A required question's title ends in " *". A question cell
 * carries its Question as tag.
 */
public class FormQuestionAdapter extends BaseAdapter {
	public static final String MULTI_SEPARATOR = "\n";

	private final Context context;
	private final Global appState;
	/** One entry per row: the section of the row, and its question (null for the header). */
	private final ArrayList<FormSectionObject> rowSections = new ArrayList<FormSectionObject>();
	private final ArrayList<Question> rowQuestions = new ArrayList<Question>();

	public FormQuestionAdapter(Context context, ArrayList<FormSectionObject> sections) {
		this.context = context;
		this.appState = (Global) context.getApplicationContext();
		for (FormSectionObject section : sections) {
			rowSections.add(section);
			rowQuestions.add(null);
			for (Question question : section.getQuestions()) {
				rowSections.add(section);
				rowQuestions.add(question);
			}
		}
	}

	@Override
	public int getCount() {
		return rowSections.size();
	}

	@Override
	public Object getItem(int position) {
		return rowQuestions.get(position) != null ? rowQuestions.get(position) : rowSections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return rowQuestions.get(position) == null ? 0 : 1;
	}

	/** The cells hold their own listeners, so none is recycled. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final FormSectionObject section = rowSections.get(position);
		final Question question = rowQuestions.get(position);
		if (question == null) {
			SettingsList sl = appState.getSL();
			TextView header = (TextView) inflater.inflate(R.layout.form_section_cell, parent, false);
			header.setText(section.getTitle());
			header.setBackgroundColor(sl.colorTableHeaderBack);
			header.setTextColor(sl.colorTableHeaderFront);
			return header;
		}

		View cell = inflater.inflate(R.layout.form_question_cell, parent, false);
		cell.setTag(question);
		((TextView) cell.findViewById(R.id.form_question_title)).setText(question.getTitle() + (question.isRequired() ? " *" : ""));

		if (question.getType().equals("choice")) {
			RadioGroup choices = (RadioGroup) cell.findViewById(R.id.form_question_choices);
			choices.setVisibility(View.VISIBLE);
			for (final String option : question.getOptions()) {
				RadioButton button = new RadioButton(context);
				button.setId(View.generateViewId());
				button.setText(option);
				choices.addView(button);
				// Checked before the listener is set, so restoring an answer does not store it again.
				button.setChecked(option.equals(question.getAnswer()));
				button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							keepAnswer(section, question, option);
						}
					}
				});
			}
		} else if (question.getType().equals("multichoice")) {
			LinearLayout checks = (LinearLayout) cell.findViewById(R.id.form_question_checks);
			checks.setVisibility(View.VISIBLE);
			final ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();
			List<String> chosen = Arrays.asList(question.getAnswer().split(MULTI_SEPARATOR));
			CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					StringBuilder answer = new StringBuilder();
					for (CheckBox box : boxes) {
						if (box.isChecked()) {
							answer.append(answer.length() > 0 ? MULTI_SEPARATOR : "").append(box.getText());
						}
					}
					keepAnswer(section, question, answer.toString());
				}
			};
			for (String option : question.getOptions()) {
				CheckBox box = new CheckBox(context);
				box.setText(option);
				box.setChecked(chosen.contains(option));
				box.setOnCheckedChangeListener(listener);
				checks.addView(box);
				boxes.add(box);
			}
		} else {
			EditText text = (EditText) cell.findViewById(R.id.form_question_text);
			text.setVisibility(View.VISIBLE);
			text.setText(question.getAnswer());
			text.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					keepAnswer(section, question, s.toString());
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});
		}
		return cell;
	}

	private void keepAnswer(FormSectionObject section, Question question, String answer) {
		question.setAnswer(answer);
		appState.setFormAnswer(section.getParentName(), question.getName(), answer);
	}
}
