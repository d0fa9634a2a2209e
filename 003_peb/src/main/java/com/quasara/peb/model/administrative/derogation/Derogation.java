package com.quasara.peb.model.administrative.derogation;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.util.Messages;

import java.util.Date;

/**
 **************************************<br>
 * Une dérogation.<br>
 **************************************<br>
 *
 */
public class Derogation extends AbstractElement 
{

	// Référence à l'exigence portée par la dérogation
	private Exigence exigence;

	// Type de dérogation.
	private DerogationType derogationType;

	// Date de demande de dérogation.
	private Date requestDate;

	// Description de la demande de dérogation
	private String description;

	// Portée de la dérogation.
	private Scope scope;

	// Référence de la demande de dérogation (obsolète).
	@Deprecated
	private String requestReference;
	
	// Acceptation de la dérogation.
	private Acceptation acceptation = Acceptation.PENDING;

	// Référence du justificatif d'accord de la dérogation.
	private String acceptationReference;

	/*************************************
	 * Retourne l'exigence portée par la dérogation.<br>
	 *************************************/
	public Exigence getExigence()
	{
		return this.exigence;
	}

	/*************************************
	 * Renseigne l'exigence portée par la dérogation.<br>
	 *************************************/
	public void setExigence(Exigence exigence)
	{
		this.exigence = exigence;
	}

	/*************************************
	 * Retourne le type de dérogation.<br>
	 *************************************/
	public DerogationType getDerogationType()
	{
		return this.derogationType;
	}

	/*************************************
	 * Renseigne le type de dérogation.<br>
	 *************************************/
	public void setDerogationType(DerogationType derogationType)
	{
		this.derogationType = derogationType;
	}

	/*************************************
	 * Retourne la date de demande de dérogation.<br>
	 *************************************/
	public Date getRequestDate()
	{
		return this.requestDate;
	}

	/*************************************
	 * Renseigne la date de demande de dérogation.<br>
	 *************************************/
	public void setRequestDate(Date requestDate)
	{
		this.requestDate = requestDate;
	}

	/*************************************
	 * Retourne la description de la demande de dérogation.<br>
	 *************************************/
	public String getDescription()
	{
		return this.description;
	}

	/*************************************
	 * Renseigne la description de la demande de dérogation.<br>
	 *************************************/
	public void setDescription(String description)
	{
		this.description = description;
	}

	/*************************************
	 * Retourne la portée de la dérogation.<br>
	 *************************************/
	public Scope getScope()
	{
		return this.scope;
	}

	/*************************************
	 * Renseigne la portée de la dérogation.<br>
	 *************************************/
	public void setScope(Scope scope)
	{
		// Cleanup runs only when the scope changes to PROJECT_FULL from another value, including
		// the initial null. Setting PROJECT_FULL again, or setting any other scope, does not
		// trigger it. This relies on the model singleton already holding a project with its
		// administration.
		if(this.scope != Scope.PROJECT_FULL && scope == Scope.PROJECT_FULL)
			// Nettoyage de l'élément si la portée passe au projet entier.
			EnergyStructureModel.getInstance().getProject().getAdministration().cleanDerogation(this);
		// The new scope is stored only after cleanup. While cleanDerogation runs, getScope() still
		// returns the previous value.
		this.scope = scope;
	}

	/*************************************
	 * Retourne la référence de la demande de dérogation.<br>
	 *************************************/
	public String getRequestReference()
	{
		return this.requestReference;
	}

	/*************************************
	 * Renseigne la référence de la demande de dérogation.<br>
	 *************************************/
	public void setRequestReference(String requestReference)
	{
		// The reference is deprecated but still stored and returned as given.
		this.requestReference = requestReference;
	}

	/*************************************
	 * Retourne l'acceptation de la dérogation.<br>
	 *************************************/
	public Acceptation getAcceptation()
	{
		return this.acceptation;
	}

	/*************************************
	 * Renseigne l'acceptation de la dérogation.<br>
	 *************************************/
	public void setAcceptation(Acceptation acceptation)
	{
		this.acceptation = acceptation;
	}

	/*************************************
	 * Retourne la référence du justificatif d'accord de la dérogation.<br>
	 *************************************/
	public String getAcceptationReference()
	{
		return this.acceptationReference;
	}

	/*************************************
	 * Renseigne la référence du justificatif d'accord de la dérogation.<br>
	 *************************************/
	public void setAcceptationReference(String acceptationReference)
	{
		this.acceptationReference = acceptationReference;
	}

	/**************************************
	 * Portées d'une dérogation.<br>
	 **************************************/
	public enum Scope
	{
		/**
		 * The constant names double as label keys through getLabel().
		 */
		PROJECT_FULL,	// Sur l'ensemble du projet.
		PROJECT_PART;	// Sur une partie du projet.

		/**************************************
		 * Retourne le libellé de la portée.<br>
		 **************************************/
		public String getLabel()
		{
			// The message key is the constant's name, so renaming a constant changes which label
			// is shown.
			return Messages.getAttribLabel(this.name());
		}
	}

	/**************************************
	 * Acceptations d'une dérogation.<br>
	 **************************************/
	public enum Acceptation
	{
		/**
		 * PENDING is the value new derogations start with, through the field initializer.
		 */
		PENDING,		// En attente.
		ACCEPTED,		// Acceptée.
		REFUSED;		// Refusée.

		/**************************************
		 * Retourne le libellé de l'acceptation.<br>
		 **************************************/
		public String getLabel()
		{
			// The label is looked up by constant name, so a renamed constant needs a matching
			// message entry.
			return Messages.getAttribLabel(this.name());
		}
	}

	/**************************************
	 * Types de dérogation.<br>
	 **************************************/
	public enum DerogationType
	{
		TOTAL,		// Totale.	
		PARTIAL;	// Partielle.

		/**************************************
		 * Retourne le libellé du type de dérogation.<br>
		 **************************************/
		public String getLabel()
		{
			// The label key is the constant's name, as with the other enums of this class.
			return Messages.getAttribLabel(this.name());
		}
	}
}
