/*
 * Holds the values of one remote event for RemoteHistoryEvent. It has only getters; description
 * and documentTypeLabel are also public fields.
 */
package com.quasara.peb.model.history;

import java.util.Date;

public class RemoteEventMapper {

	private Long id;

	private String comment;

	private Date date;

	public String description;

	/**
	 * The name is turned into a HistoryEventType by safeValueOf, so an unknown name becomes OTHER.
	 */
	private String eventAction;

	private String eventType;

	private String level;

	public String documentTypeLabel;

	public Long getId() {
		return id;
	}

	public String getComment() {
		return comment;
	}

	public Date getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	public String getEventAction() {
		return eventAction;
	}

	public String getEventType() {
		return eventType;
	}

	public String getLevel() {
		return level;
	}

	public String getDocumentTypeLabel() {
		return documentTypeLabel;
	}
}
