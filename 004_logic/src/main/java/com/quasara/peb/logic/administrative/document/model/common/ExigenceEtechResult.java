/*
 * Pairs a requirement result with a name and turns the result into localized yes/no strings
 * through Messages, each getter testing the result against a different RESULT value.
 */
package com.quasara.peb.logic.administrative.document.model.common;

import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.util.Messages;

public class ExigenceEtechResult  {

	private String name;
	private RESULT result;

	public ExigenceEtechResult(RESULT result, String name) {
		this.name = name;
		this.result = result;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public RESULT getResult() {
		return result;
	}
	public void setResult(RESULT result) {
		this.result = result;
	} 
	public String getResultString() {
		return this.result.name();
	} 
	/**
	 * Any non-null result other than NOT_APPLICABLE counts as applicable, and a null result gives
	 * the "no" message.
	 */
	public String getApplicableString() {
		if(result != null && result != RESULT.NOT_APPLICABLE) {
			return Messages.getString("yes");
		} else {
			return Messages.getString("no");
		}
	} 
	/**
	 * Only OK gives "yes"; a null result and every other value give "no".
	 */
	public String getRespectedString() {
		if(result == null || result != RESULT.OK) {
			return Messages.getString("no");
		} else {
			return Messages.getString("yes");
		}
	}
	/**
	 * Only CHECKED_AT_GOUVERNEMENT gives "yes", so a null result also gives "no".
	 */
	public String getDerogationString() {
		if(result == null || result != RESULT.CHECKED_AT_GOUVERNEMENT) {
			return Messages.getString("no");
		} else {
			return Messages.getString("yes");
		}
	}
}
