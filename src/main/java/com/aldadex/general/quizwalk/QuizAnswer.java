/*
 * Holds one quiz walk answer: an id, the answer text, the title shown to the user, and whether the
 * row is required. Equality and the hash code use only the id, so two answers with the same id
 * count as the same answer in lists and sets, whatever their text. The three constants are the ids
 * of the required visitor fields.
 */
package com.aldadex.general.quizwalk;

import java.io.Serializable;

/**
 * One answer of the exhibitor quiz walk; Global keeps the list in quiz_answers.txt. Answers are
 * equal when their ids are.
 */
public class QuizAnswer implements Serializable {

	public static final String FIRST_NAME_ID = "first_name";
	public static final String LAST_NAME_ID = "last_name";
	public static final String EMAIL_ID = "email";

	/**
	 * The fields start as empty strings rather than null, so equals and hashCode work on an answer
	 * made with the no-argument constructor.
	 */
	private String id = "";
	private String answer = "";
	private String title = "";
	private boolean required;

	public QuizAnswer() {
	}

	public QuizAnswer(String id, String answer, String title) {
		this.id = id;
		this.answer = answer;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof QuizAnswer && ((QuizAnswer) o).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
