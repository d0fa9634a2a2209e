/*
 * A read-only record of one saved version of a document. It has getters but no setters and no
 * constructor arguments, so its fields stay null unless something outside this class fills them.
 */
package com.quasara.peb.model.administrative.document;

import com.quasara.peb.model.core.AbstractElement;

import java.util.Date;

/**
 * One saved version of a document, listed in the document history: title, document name and
 * save date, as kept in the project file.
 */
public class DocumentHistory extends AbstractElement {

	private String title;
	private String documentName;
	private Date saveDate;

	public String getTitle() {
		return title;
	}

	public String getDocumentName() {
		return documentName;
	}

	public Date getSaveDate() {
		return saveDate;
	}
}
