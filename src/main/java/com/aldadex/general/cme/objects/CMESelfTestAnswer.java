package com.aldadex.general.cme.objects;

/**
 * A self test the user has answered; Global stores the list as Gson JSON per user
 * ("ANSWERED_SELF_TESTS_<username>").
 */
public class CMESelfTestAnswer {

	private int selfTestId;

	public CMESelfTestAnswer(int selfTestId) {
		this.selfTestId = selfTestId;
	}

	public int getSelfTestId() {
		return selfTestId;
	}
}
