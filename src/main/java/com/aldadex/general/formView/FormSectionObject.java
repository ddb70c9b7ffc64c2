package com.aldadex.general.formView;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

import java.util.ArrayList;

/**
 * One section of a form or quiz plist: a title and its questions. parentName is the name the
 * answers are stored under (Global.setFormAnswer(parentName, question name, answer)). Filled-in
 * forms are kept with ObjectOutputStream (Global.writeFormsToDisk).
 */
public class FormSectionObject extends PlistObject {

	private String parentName;
	private String title;
	private ArrayList<Question> questions = new ArrayList<>();

	public FormSectionObject(NSDictionary dict, String parentName) {
		this.parentName = parentName;
		title = getStringFromDic("title", dict);
		for (NSDictionary questionDict : getDictionariesFromDic("questions", dict)) {
			questions.add(new Question(questionDict));
		}
	}

	public String getParentName() {
		return parentName;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<Question> getQuestions() {
		return questions;
	}

	/**
	 * A question: its name (the answer key), title, type (e.g. "text", "choice", "multichoice"),
	 * the options to choose from, whether it must be answered, the answer given, and for a quiz
	 * the correct answer ("correct"; empty when the question is not marked).
	 */
	public static class Question extends PlistObject {

		private String name;
		private String title;
		private String type;
		private ArrayList<String> options = new ArrayList<>();
		private boolean required;
		private String answer = "";
		private String correct;

		public Question(NSDictionary dict) {
			name = getStringFromDic("name", dict);
			title = getStringFromDic("title", dict);
			type = getStringFromDic("type", dict);
			required = getBooleanFromDic("required", dict);
			correct = getStringFromDic("correct", dict);
			NSObject array = dict.objectForKey("options");
			if (array instanceof NSArray) {
				for (NSObject o : ((NSArray) array).getArray()) {
					options.add(o.toString());
				}
			}
		}

		public String getName() {
			return name;
		}

		public String getTitle() {
			return title;
		}

		public String getType() {
			return type;
		}

		public ArrayList<String> getOptions() {
			return options;
		}

		public boolean isRequired() {
			return required;
		}

		public String getAnswer() {
			return answer;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}

		public String getCorrect() {
			return correct;
		}
	}
}
