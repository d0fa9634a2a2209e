/*
 * History event built from a RemoteEventMapper. It maps the action and level names safely, takes
 * its date and description from the mapper, and keeps the remote id.
 */
package com.quasara.peb.model.history;

import com.quasara.peb.util.Messages;

/**
 * Remote event
 */
public class RemoteHistoryEvent extends HistoryEvent {

	private Long remoteIdentifier;
	private String description;

	public RemoteHistoryEvent(RemoteEventMapper eventMapper) {
		// The category is always REMOTE. An unknown action becomes OTHER, and a null or unknown
		// level becomes NOT_DEFINE.
		super(HistoryEventCategory.REMOTE, HistoryEventType.safeValueOf(eventMapper.getEventAction()), HistoryEventLevel.safeValueOf(eventMapper.getLevel()));
		remoteIdentifier = eventMapper.getId();
		// Replaces the construction-time default date, so sorting and display use the mapped date.
		eventDate = eventMapper.getDate();
		description = eventMapper.description;
        // When a document type label is present, its short localized form, looked up under the
        // label plus "_short", is appended after " : ".
        if(eventMapper.documentTypeLabel != null){
        	description += " : " + Messages.getString(eventMapper.documentTypeLabel + "_short");
        }
	}

	@Override
	public String getDescription() {
		return description;
	}

	public Long getRemoteIdentifier() {
		return remoteIdentifier;
	}


}
