package com.aldadex.general.formView.scrollView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.aldadex.general.R;
import com.aldadex.general.formView.FormSectionObject;
import com.aldadex.general.formView.FormSectionObject.Question;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.reminderService.ReminderHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * A form or quiz (arguments form_name, form_type 0 form / 1 quiz, form_title; FormScrollViewActivity)
 * or an event's form (argument pdf; AbstractAbstractView). The sections come from the named file,
 * for an event from form.plist, else from the project's form.plist (Global.getFormList). The answers
 * are kept as they are given (FormQuestionAdapter) and stored under the sections' parent name: the
 * file name, "form_event_" + event id, or the project. Send refuses while a required answer is
 * empty; otherwise a quiz marks each answer against its question's "correct", the form is written
 * to disk and its answers are posted to FormServlet. A sent event form sets
 * "form_uploaded_form_event_<id>", so it gets no more form reminder.
 */
public class FormScrollViewFragmentNew extends Fragment {
	private static final String TAG = "FormScrollViewFragmentNew";
	public static final String URL = "https://www.appserver.example/kas/FormServlet";

	private Global appState;
	private ArrayList<FormSectionObject> sections;
	private PdfObject pdf;
	private boolean isQuiz;
	private LinearLayout questionsLayout;
	private TextView resultText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.form_scroll_view, container, false);
		appState = (Global) getActivity().getApplicationContext();

		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		pdf = (PdfObject) args.getSerializable("pdf");
		isQuiz = args.getInt("form_type", 0) == 1;
		String formName = args.getString("form_name");
		if (pdf != null) {
			sections = appState.getFormList("form.plist", "form_event_" + pdf.getId());
		} else if (formName != null) {
			sections = appState.getFormList(formName, formName);
		} else {
			sections = appState.getFormList(null, appState.getProjectName());
		}
		LogHelper.debug(TAG, "form: " + formName + ", pdf: " + pdf + ", sections: " + sections.size());

		for (FormSectionObject section : sections) {
			for (Question question : section.getQuestions()) {
				question.setAnswer(appState.getFormAnswer(section.getParentName(), question.getName()));
			}
		}

		questionsLayout = (LinearLayout) view.findViewById(R.id.form_scroll_view_questions);
		FormQuestionAdapter adapter = new FormQuestionAdapter(getActivity(), sections);
		for (int i = 0; i < adapter.getCount(); i++) {
			questionsLayout.addView(adapter.getView(i, null, questionsLayout));
		}
		resultText = (TextView) view.findViewById(R.id.form_scroll_view_result);

		View sendButton = view.findViewById(R.id.form_scroll_view_send);
		sendButton.setVisibility(sections.isEmpty() ? View.GONE : View.VISIBLE);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		return view;
	}

	/** Refuses while a required answer is empty (its title turns red); else marks a quiz, keeps and posts. */
	public void send() {
		boolean complete = true;
		for (int i = 0; i < questionsLayout.getChildCount(); i++) {
			View cell = questionsLayout.getChildAt(i);
			if (cell.getTag() instanceof Question) {
				Question question = (Question) cell.getTag();
				boolean missing = question.isRequired() && question.getAnswer().trim().length() == 0;
				((TextView) cell.findViewById(R.id.form_question_title)).setTextColor(getResources().getColor(missing ? R.color.red : R.color.layout_text_primary));
				complete = complete && !missing;
			}
		}
		if (!complete) {
			Toast.makeText(appState, getString(R.string.form_required_missing), Toast.LENGTH_SHORT).show();
			return;
		}
		if (isQuiz) {
			markQuiz();
		}

		final String parentName = sections.get(0).getParentName();
		appState.writeFormsToDisk(sections, ("form_" + parentName + ".txt").replace("/", ""));

		JSONObject answers = new JSONObject();
		try {
			for (FormSectionObject section : sections) {
				for (Question question : section.getQuestions()) {
					answers.put(question.getName(), question.getAnswer());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("project", appState.getProjectName());
		params.put("id", appState.getAndroidId());
		params.put("form", parentName);
		params.put("answers", answers.toString());
		LogHelper.debug(TAG, "send: " + params);

		new AsyncHttpClient(false, 80, 443).post(URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				LogHelper.debug(TAG, "onSuccess(), status: " + statusCode);
				if (statusCode == 200 && pdf != null) {
					appState.getSharedPreferences().edit().putBoolean("form_uploaded_" + parentName, true).commit();
					ReminderHelper.removeReminderForm(appState, pdf);
				}
				Toast.makeText(appState, appState.getString(statusCode == 200 ? R.string.send_successful : R.string.send_unsuccessful), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogHelper.debug(TAG, "onFailure(), status: " + statusCode + ", " + error);
				Toast.makeText(appState, appState.getString(R.string.send_unsuccessful), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Colours each marked question (one with a "correct") green or red and shows the score. */
	private void markQuiz() {
		int right = 0;
		int marked = 0;
		for (int i = 0; i < questionsLayout.getChildCount(); i++) {
			View cell = questionsLayout.getChildAt(i);
			if (cell.getTag() instanceof Question && ((Question) cell.getTag()).getCorrect().length() > 0) {
				Question question = (Question) cell.getTag();
				boolean isRight = question.getAnswer().trim().equalsIgnoreCase(question.getCorrect().trim());
				((TextView) cell.findViewById(R.id.form_question_title)).setTextColor(getResources().getColor(isRight ? R.color.green_dark : R.color.red));
				marked++;
				right += isRight ? 1 : 0;
			}
		}
		resultText.setText(getString(R.string.form_quiz_result, right, marked));
		resultText.setVisibility(View.VISIBLE);
	}
}
