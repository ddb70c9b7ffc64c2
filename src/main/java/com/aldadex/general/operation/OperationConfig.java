package com.aldadex.general.operation;

import com.aldadex.general.objects.PlistObject;
import com.dd.plist.NSDictionary;

import java.util.ArrayList;

/**
 * The patient's operation set-up from operation.plist: a title, the operations to choose from and
 * an about-list plist with information. The chosen operations and the operation date are set by
 * the user; Global keeps the whole config as Gson JSON ("OPERATION_CONFIG_<key>") and passes it as
 * a Serializable extra.
 */
public class OperationConfig extends PlistObject {

	private String title;
	private String infoPlistName;
	private ArrayList<Operation> operations = new ArrayList<>();
	private ArrayList<Operation> choosedOperations = new ArrayList<>();
	// Milliseconds, which Gson keeps whole and DateTime(Object) accepts.
	private long operationDate;

	public OperationConfig(NSDictionary dict) {
		title = getStringFromDic("title", dict);
		infoPlistName = getStringFromDic("infoPlist", dict);
		for (NSDictionary operationDict : getDictionariesFromDic("operations", dict)) {
			operations.add(new Operation(operationDict));
		}
	}

	public String getTitle() {
		return title;
	}

	/** The about-list plist shown with the operations; "" when there is none. */
	public String getInfoPlistName() {
		return infoPlistName;
	}

	public ArrayList<Operation> getOperations() {
		return operations;
	}

	public ArrayList<Operation> getChoosedOperations() {
		return choosedOperations;
	}

	public void setChoosedOperations(ArrayList<Operation> choosedOperations) {
		this.choosedOperations = choosedOperations;
	}

	public long getOperationDate() {
		return operationDate;
	}

	public void setOperationDate(long operationDate) {
		this.operationDate = operationDate;
	}
}
