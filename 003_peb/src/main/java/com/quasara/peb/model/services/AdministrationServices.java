/*
 * Applies administrative edits to addresses, participants and the energy performance dossier. Most
 * methods wrap each change in a SimpleCommand queued on the shared ActionsFacade so that it can be
 * undone. Each command captures the old values in its field initialisers when it is built; execute
 * writes the new values and undo writes the captured ones back. The file number and cadastral code
 * are rebuilt as dash-joined strings, and the project reached through EnergyStructureModel is the
 * shared state most methods read. Every method is static, and the singleton instance holds no
 * state of its own.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.SimpleCommand;
import com.quasara.peb.model.administrative.participant.EnergyLabel;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.document.core.CadastralData;
import com.quasara.peb.model.document.core.EnergyPerformanceDossier;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.ref.administrative.CityPostalCode;
import com.quasara.peb.model.ref.administrative.LegalFormCode;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.util.Messages;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AdministrationServices {

	private static Logger log = LogManager.getLogger(AdministrationServices.class);
	/**
	 * Created eagerly as the only instance; the private constructor stops any other being made.
	 */
	private static AdministrationServices instance = new AdministrationServices();
	// --------------------
	// Administration
	// --------------------
	// the command queue
	protected static ActionsFacade actions = ActionsFacade.instance();

	private AdministrationServices() {

	}

	public static AdministrationServices getInstance() {
		return instance;
	}
	
	/**
	 * When cityPostalCode is null, execute changes nothing, yet undo still writes back the town
	 * and postal code captured when the command was built.
	 */
	public static void setPostalCodeAndCity(final Address address, final CityPostalCode cityPostalCode) {
		actions.addCommand(new SimpleCommand() {
			// Field initialisers run when the anonymous command is created, so these hold the
			// address values from before execute.
			String oldCityName = address.getTown();
			String oldPostalCode = address.getPostalCode();

			@Override
			public void execute() {
				if (cityPostalCode != null) {
					address.setTown(cityPostalCode.getCityName());
					address.setPostalCode(cityPostalCode.getPostalCode());
				}
			}

			@Override
			public void undo() {
				address.setTown(oldCityName);
				address.setPostalCode(oldPostalCode);
			}
		});
	}

	/**
	 * Same pattern as the Address overload, applied to the participant's own city and postcode
	 * fields.
	 */
	public static void setPostalCodeAndCity(final Participant participant, final CityPostalCode cityPostalCode) {
		actions.addCommand(new SimpleCommand() {
			String oldCityName = participant.getParticipantCity();
			String oldPostalCode = participant.getParticipantAddressPostCode();

			@Override
			public void execute() {
				if (cityPostalCode != null) {
					participant.setParticipantCity(cityPostalCode.getCityName());
					participant.setParticipantAddressPostCode(cityPostalCode.getPostalCode());
				}
			}

			@Override
			public void undo() {
				participant.setParticipantCity(oldCityName);
				participant.setParticipantAddressPostCode(oldPostalCode);
			}
		});
	}
	
	/**
	 * Copies the dossier address into the project information address, unless the dossier is a VL energy label A.
	 */
	public static void updateAddressInformationIfNeeded(final EnergyPerformanceDossier energyPerformanceDossier) {
		actions.addCommand(new SimpleCommand() {
			// Resolved once at construction, so execute and undo both act on this
			// ProjectInformation object, even if the model's project is replaced later.
			private final ProjectInformation projectInformation = EnergyStructureModel.getInstance().getProject()
					.getProjectInformation();
			// the address object itself is modified by execute, so its old values are kept separately
			Address oldAddress = projectInformation.getAddress();
			// The null guards cover a project with no address when the command is built. Execute
			// and undo still call getAddress() and need it to be non-null by then.
			String oldNisCode = oldAddress != null ? oldAddress.getNisCode() : null;
			String oldTown = oldAddress != null ? oldAddress.getTown() : null;
			String oldPostalCode = oldAddress != null ? oldAddress.getPostalCode() : null;

			@Override
			public void execute() {
				// Skipped entirely, including the listener notification, when the dossier has no
				// address or is a VL energy label A.
				if (energyPerformanceDossier.getAddress() != null && !energyPerformanceDossier.isVLEnergyLabelA()) {
					projectInformation.getAddress().setNisCode(energyPerformanceDossier.getNisCode());
					projectInformation.getAddress().setTown(energyPerformanceDossier.getAddress().getTown());
					projectInformation.getAddress().setPostalCode(energyPerformanceDossier.getAddress().getPostalCode());
					AttributeChangeHandler.instance().notifyAttributeChangeListener(projectInformation, null);
				}
			}

			@Override
			public void undo() {
				projectInformation.getAddress().setNisCode(oldNisCode);
				projectInformation.getAddress().setTown(oldTown);
				projectInformation.getAddress().setPostalCode(oldPostalCode);
				AttributeChangeHandler.instance().notifyAttributeChangeListener(projectInformation, null);
			}
		});
	}

	/**
	 * Besides updating the address, copies the NIS code and the address into the project's dossier
	 * unless that dossier is a VL energy label A, then rebuilds the file number.
	 */
	public static void setNisCodePostalCodeAndCity(final Address address, final CityPostalCode cityPostalCode) {
		actions.addCommand(new SimpleCommand() {
			String oldCityName = address.getTown();
			String oldPostalCode = address.getPostalCode();
			String oldNisCode = address.getNisCode();
			// Record which dossier execute changed and its previous values, so that undo rolls
			// back only a dossier that was actually modified.
			EnergyPerformanceDossier changedDossier;
			String oldDossierNisCode;
			Address oldDossierAddress;

			@Override
			public void execute() {
				if (cityPostalCode != null) {
					// Reset on every execute, so that a re-run which skips the dossier cannot let
					// undo restore values saved by an earlier run.
					changedDossier = null;
					address.setTown(cityPostalCode.getCityName());
					address.setPostalCode(cityPostalCode.getPostalCode());
					address.setNisCode(cityPostalCode.getNisCode());
					ProjectInformation projectInformation = EnergyStructureModel.getInstance().getProject()
							.getProjectInformation();
					EnergyPerformanceDossier energyPerformanceDossier = projectInformation
							.getEnergyPerformanceDossier();
					if (!energyPerformanceDossier.isVLEnergyLabelA()) {
						changedDossier = energyPerformanceDossier;
						oldDossierNisCode = energyPerformanceDossier.getNisCode();
						oldDossierAddress = energyPerformanceDossier.getAddress();
						energyPerformanceDossier.setNisCode(cityPostalCode.getNisCode());
						energyPerformanceDossier.setAddress(address);
					}
					// Called whether or not the dossier was changed, so the file number follows
					// the NIS code the dossier now holds.
					setEnergyPerformanceNumber(energyPerformanceDossier);
					AttributeChangeHandler.instance().notifyAttributeChangeListener(address, null);
				}
			}

			@Override
			public void undo() {
				address.setTown(oldCityName);
				address.setPostalCode(oldPostalCode);
				address.setNisCode(oldNisCode);
				if (changedDossier != null) {
					changedDossier.setNisCode(oldDossierNisCode);
					changedDossier.setAddress(oldDossierAddress);
				}
				// After the rollback, the file number is rebuilt from the project's current
				// dossier rather than from changedDossier.
				ProjectInformation projectInformation = EnergyStructureModel.getInstance().getProject()
						.getProjectInformation();
				setEnergyPerformanceNumber(projectInformation.getEnergyPerformanceDossier());
				AttributeChangeHandler.instance().notifyAttributeChangeListener(address, null);
			}
		});
	}
	
	/**
	 * Updates both the dossier's own NIS code and its address. Undo restores all five captured
	 * values, the energy label included.
	 */
	public static void setNisCodePostalCodeAndCity(final EnergyPerformanceDossier energyPerformanceDossierNumber, final CityPostalCode cityPostalCode) {
		actions.addCommand(new SimpleCommand() {
			// These initialisers dereference the dossier's address, so the dossier must have a
			// non-null address when the command is built.
			String oldCityName = energyPerformanceDossierNumber.getAddress().getTown();
			String oldPostalCode = energyPerformanceDossierNumber.getAddress().getPostalCode();
			String oldNisCode = energyPerformanceDossierNumber.getAddress().getNisCode();
			String oldEPDNisCode = energyPerformanceDossierNumber.getNisCode();
			EnergyLabel oldEnergyLabel = energyPerformanceDossierNumber.getChoiceEnergyLabel();

			@Override
			public void execute() {
				if (cityPostalCode != null) {
					// An empty postal code forces the A label before the other fields are written.
					if ("".equals(cityPostalCode.getPostalCode())) {
						energyPerformanceDossierNumber.setChoiceEnergyLabel(EnergyLabel.A_LABEL);
					}
					energyPerformanceDossierNumber.setNisCode(cityPostalCode.getNisCode());
					energyPerformanceDossierNumber.getAddress().setTown(cityPostalCode.getCityName());
					energyPerformanceDossierNumber.getAddress().setPostalCode(cityPostalCode.getPostalCode());
					energyPerformanceDossierNumber.getAddress().setNisCode(cityPostalCode.getNisCode());
				}
			}

			@Override
			public void undo() {
				// Restored in every case, since the label was captured whether or not execute
				// changes it.
				energyPerformanceDossierNumber.setChoiceEnergyLabel(oldEnergyLabel);
				energyPerformanceDossierNumber.setNisCode(oldEPDNisCode);
				energyPerformanceDossierNumber.getAddress().setTown(oldCityName);
				energyPerformanceDossierNumber.getAddress().setPostalCode(oldPostalCode);
				energyPerformanceDossierNumber.getAddress().setNisCode(oldNisCode);
			}
		});
	}

	/**
	 * A null legalFormCode makes execute a no-op. The value stored is the name returned by
	 * getLegalFromName.
	 */
	public static void setLegalForm(final Participant participant, final LegalFormCode legalFormCode) {
		actions.addCommand(new SimpleCommand() {
			String oldLegalForm = participant.getLegalForm();

			@Override
			public void execute() {
				if (legalFormCode != null) {
					participant.setLegalForm(legalFormCode.getLegalFromName());
				}
			}

			@Override
			public void undo() {
				participant.setLegalForm(oldLegalForm);
			}
		});
	}
	
	/**
	 * Writes the project's file number directly, outside the command queue, and only when a label
	 * is chosen. With no label, nothing changes and no listener is notified.
	 */
	public static void setEnergyPerformanceNumber(EnergyPerformanceDossier energyPerformanceNumber) {
		ProjectInformation projectInformation = EnergyStructureModel.getInstance().getProject().getProjectInformation();
		if (energyPerformanceNumber.getChoiceEnergyLabel() != null) {
			String nisCode = energyPerformanceNumber.getNisCode();
			String energyLabel = Messages.getString(energyPerformanceNumber.getChoiceEnergyLabel().name());
			String codeField = energyPerformanceNumber.getCodeField();
			// A null or empty code field drops the last segment. NIS code 12345 with code field 7
			// gives 12345-<label>-7, and with an empty code field gives 12345-<label>, where the
			// label is the localised text for the enum name.
			if (codeField == null || codeField.length() == 0) {
				projectInformation.setEnergyPerformanceFileNumber(nisCode + "-" + energyLabel);
			} else {
				projectInformation.setEnergyPerformanceFileNumber(
						nisCode + "-" + energyLabel + "-" + codeField);
			}
			AttributeChangeHandler.instance().notifyAttributeChangeListener(energyPerformanceNumber, null);
		}
	}

	/**
	 * Joins department, section and numbers with dashes and writes the result to the project
	 * address. Department A, section B and numbers 12 give A-B-12; null or empty numbers give A-B.
	 * Applied directly rather than through the command queue, and the listener is notified with
	 * the cadastral data object.
	 */
	public static void setCadastralCode(CadastralData cadastralCode) {
		Address address = EnergyStructureModel.getInstance().getProject().getProjectInformation().getAddress();
		String cadastralDepartment = cadastralCode.getCadastralDepartment();
		String cadastralSection = cadastralCode.getCadastralSection();
		if (cadastralCode.getCadastralNumbers() != null && !cadastralCode.getCadastralNumbers().equals("")) {
			String cadastralNumbers = cadastralCode.getCadastralNumbers();
			address.setCadastralCode(
					cadastralDepartment + "-" + cadastralSection + "-" + cadastralNumbers);
		} else {
			address.setCadastralCode(cadastralDepartment + "-" + cadastralSection);
		}
		AttributeChangeHandler.instance().notifyAttributeChangeListener(cadastralCode, null);
	}

	/**
	 * Re-points each functional zone's address entity to the matching current owner while keeping
	 * its kind. A Project entity becomes the given project, a Building becomes the zone's
	 * building, and a FunctionalZone becomes the zone itself. Entities of other kinds, or already
	 * equal to their target, are left alone. Every zone must have a non-null address.
	 */
	public static void correctFunctionalZonesAdressEntity(Project project) {
		for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(project, FunctionalZone.class)) {
			Address address = functionalZone.getAddress();
			NamedObject entity = address.getEntity();
			if (entity instanceof Project && !entity.equals(project)) {
				address.setEntity(project);
			} else if (entity instanceof Building && !entity.equals(functionalZone.getBuilding())) {
				address.setEntity(functionalZone.getBuilding());
			} else if(entity instanceof FunctionalZone && !entity.equals(functionalZone)) {
				address.setEntity(functionalZone);
			}
		}
	}

}
