/*
 * Pairs a requirement with an untyped result image object; getLabel reads the label through the
 * requirement's type on each call rather than storing it.
 */
package com.quasara.peb.logic.administrative.document.model.common;

import com.quasara.peb.model.exigences.ref.IExigence;

public class ExigenceResultJasper {
	private IExigence exigence;
	private Object imgResult;

	public ExigenceResultJasper(IExigence exigence, Object imgResult) {
		this.exigence = exigence;
		this.imgResult = imgResult;
	}

	public String getLabel() {
		return exigence.getType().getLabel();
	}

	public Object getImgResult() {
		return imgResult;
	}

}
