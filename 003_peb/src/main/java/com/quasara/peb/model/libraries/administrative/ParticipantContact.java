/*
 * Holds a participant contact's family name, given name and telephone number, with an id and a
 * version for IEntity. The three text getters return an empty string instead of null, so callers
 * can concatenate or compare them without null checks. The setters store values as given, null
 * included. The contact also keeps a reference to a Participant through contactpour, which carries
 * JPA's Transient annotation. The id and version are excluded from XStream serialisation.
 */
package com.quasara.peb.model.libraries.administrative;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.dao.IEntity;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.Transient;

public class ParticipantContact extends AbstractElement implements IEntity{

	/* Attributes */
	/**
     * Participant last name
     */
	private String participantContactFamilyName;
	/**
     * Participant first name
     */
	private String participantContactGivenName;

	@Transient
    private Participant contactpour;
	/**
     * Participant telephone number
     */
	private String participantContactTelephone;
	
	private String empty;

    public Participant getContactpour() {
		return contactpour;
	}

	public void setContactpour(Participant contactpour) {
		this.contactpour = contactpour;
	}

	public String getEmpty() {
		return empty;
	}

	public void setEmpty(String empty) {
		this.empty = empty;
	}

	@XStreamOmitField
    private Long id;
	
	@XStreamOmitField
    private int version;

    public String getParticipantContactFamilyName() {
		// A stored null reads as "", so null and an empty name can't be told apart through this
		// getter.
		return participantContactFamilyName!=null?participantContactFamilyName:"";
	}

	public void setParticipantContactFamilyName(String participantContactFamilyName) {
		this.participantContactFamilyName = participantContactFamilyName;
	}

	public String getParticipantContactGivenName() {
		return participantContactGivenName!=null?participantContactGivenName:"";
	}

	public void setParticipantContactGivenName(String participantContactGivenName) {
		this.participantContactGivenName = participantContactGivenName;
	}

	public String getParticipantContactTelephone() {
		return participantContactTelephone!=null?participantContactTelephone:"";
	}

	public void setParticipantContactTelephone(String participantContactTelephone) {
		this.participantContactTelephone = participantContactTelephone;
	}
    
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public void setVersion(int version) {
		this.version = version;
	}
}
