/*
 * Turns the "class" attribute of a DOM node into an ExtendedBeanWrapperImpl over the object a
 * document template should read its properties from. getBeanWrapper compares the attribute,
 * ignoring case, against a fixed chain of names. Each match either wraps a document-specific
 * helper built around the passed object, or returns a wrapper that the helper builds itself. Some
 * branches ignore the passed object and read the current project from EnergyStructureModel
 * instead. A missing attribute or an unmatched name falls back to wrapping the passed object as it
 * is, and the factory keeps no state besides a lazily created shared instance and a logger.
 */
package com.quasara.peb.logic.administrative.document;

import com.quasara.peb.logic.administrative.document.beanwrapper.Boiler_Optimization_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.Certificate_Provisoire_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.Certificate_RW_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.DocumentElements_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.Document_Buiding_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.Exigences_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.Intermediate_Report_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.Participants_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.Project_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.RBC_Declaration_PEB_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.RBC_Declaration_PEB_Simple_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.RBC_Dossier_Tech_BeanWapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.RBC_Etude_Faisabilite_Tech_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.RBC_Proposition_PEB_BeanWapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.RBC_Work_Start_Notification_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.RW_Declaration_Finale_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.RW_Declaration_Initiale_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.RW_Declaration_Provisoire_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.RW_Declaration_Simple_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.RW_Engagement_PEB_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.RW_Faisability_Study_BeanWrapper;
import com.quasara.peb.logic.administrative.document.beanwrapper.ReportStudy_BeanWrapper;
import com.quasara.peb.logic.administrative.document.model.RW_Faisability_Study.RW_Faisability_Study_5;
import com.quasara.peb.logic.administrative.document.service.ImgService;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.validation.framework.ExtendedBeanWrapperImpl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Holds no per-call state, so the one shared instance can serve every lookup.
 */
public class BeanWrapperFactory {

	/**
	 * Assigned on the first getInstance call and returned unchanged by every later call.
	 */
	private static BeanWrapperFactory Instance;

	private static Logger log = LogManager.getLogger(BeanWrapperFactory.class);

	public static BeanWrapperFactory getInstance() {

		// Creates the instance only when none exists yet.
		if (Instance == null) {
			Instance = new BeanWrapperFactory();
		}
		return Instance;
	}

	/**
	 * This method gets a BeanWrapper object for the given node and object.
	 * 
	 * @param tmpNode
	 * @param o
	 * @return a new instance of ExtendedBeanWrapperImpl that is suitable for the given node and object
	 */
	public ExtendedBeanWrapperImpl getBeanWrapper(Node tmpNode, Object o)
	{

		// Stays null in most branches, which return directly; only the RW_Arch_Resp branch and the
		// final fallback assign it before returning.
		ExtendedBeanWrapperImpl beanWrapper = null;

		// This process a top level class reference
		if (tmpNode.getAttributes().getNamedItem("class") != null) {
			// The attribute lookup above runs outside this try, so a node whose getAttributes
			// returns null (the DOM gives null for non-element nodes) throws to the caller; only
			// failures inside the branches reach the catch below.
			try {

				// This gets the node value
				String classString = tmpNode.getAttributes().getNamedItem("class").getNodeValue();

				// Names are matched without regard to case and the first match returns, so
				// class="PROJECT" lands here and wraps the model's current project, never o.
				if (classString.equalsIgnoreCase("project")) {

					return new ExtendedBeanWrapperImpl(EnergyStructureModel.getInstance().getProject());
				}

				if (classString.equalsIgnoreCase("documentelements")) {

					// The helper is built around o, and the returned wrapper exposes the helper's
					// properties rather than those of o itself.
					DocumentElements_BeanWrapper documentElements_beanWrapper = new DocumentElements_BeanWrapper(o);
					return new ExtendedBeanWrapperImpl(documentElements_beanWrapper);
				}

				if (classString.equalsIgnoreCase("document_building")) {

					Document_Buiding_BeanWrapper buiding_beanWrapper = new Document_Buiding_BeanWrapper(o);
					// Returns the wrapper the helper builds for the subdivision building
					// information instead of wrapping the helper itself.
					return buiding_beanWrapper.getBeanWrapperForSubdivision_BuidingInfo();
				}

				if (classString.equalsIgnoreCase("Boiler_Optimization")) {

					Boiler_Optimization_BeanWrapper boilerOptimizationBeanWrapper = new Boiler_Optimization_BeanWrapper(o);
					return new ExtendedBeanWrapperImpl(boilerOptimizationBeanWrapper);
				}

				if (classString.equalsIgnoreCase("Intermediate_Report")) {

					Intermediate_Report_BeanWrapper intermediateReportBeanWrapper = new Intermediate_Report_BeanWrapper(o);
					return new ExtendedBeanWrapperImpl(intermediateReportBeanWrapper);
				}

				if (classString.equalsIgnoreCase("RBC_Work_Start_Notification")) {

					RBC_Work_Start_Notification_BeanWrapper rbcWorkStartNotificationBeanWrapper = new RBC_Work_Start_Notification_BeanWrapper(o);
					return new ExtendedBeanWrapperImpl(rbcWorkStartNotificationBeanWrapper);
				}

				if (classString.equalsIgnoreCase("RBC_Declaration_PEB")) {

					RBC_Declaration_PEB_BeanWrapper rbcDeclarationPEBBeanWrapper = new RBC_Declaration_PEB_BeanWrapper(o);
					return new ExtendedBeanWrapperImpl(rbcDeclarationPEBBeanWrapper);
				}
				if (classString.equalsIgnoreCase("RBC_Declaration_PEB_Simple")) {

					RBC_Declaration_PEB_Simple_BeanWrapper rbc_Declaration_PEB_Simple_BeanWrapper = new RBC_Declaration_PEB_Simple_BeanWrapper(o);
					return new ExtendedBeanWrapperImpl(rbc_Declaration_PEB_Simple_BeanWrapper);
				}

				if (classString.equalsIgnoreCase("RBC_Proposition_PEB")) {

					RBC_Proposition_PEB_BeanWapper rbcPropositionPEBBeanWapper = new RBC_Proposition_PEB_BeanWapper(o);
					return new ExtendedBeanWrapperImpl(rbcPropositionPEBBeanWapper);
				}

				if (classString.equalsIgnoreCase("RBC_Dossier_Tech")) {

					RBC_Dossier_Tech_BeanWapper rbc_dossier_tech_beanWapper = new RBC_Dossier_Tech_BeanWapper(o);
					return new ExtendedBeanWrapperImpl(rbc_dossier_tech_beanWapper);
				}

				if (classString.equalsIgnoreCase("RBC_Etude_Faisabilite_Tech")) {

					RBC_Etude_Faisabilite_Tech_BeanWrapper rbcEtudeFaisabiliteTechBeanWrapper = new RBC_Etude_Faisabilite_Tech_BeanWrapper(o);
					return new ExtendedBeanWrapperImpl(rbcEtudeFaisabiliteTechBeanWrapper);
				}

				if (classString.equalsIgnoreCase("RW_Engagement_PEB")) {

					RW_Engagement_PEB_BeanWrapper rwEngagementPEBBeanWrapper = new RW_Engagement_PEB_BeanWrapper(o);
					return new ExtendedBeanWrapperImpl(rwEngagementPEBBeanWrapper);
				}

				if (classString.equalsIgnoreCase("RW_Declaration_Initiale")) {

					RW_Declaration_Initiale_BeanWrapper rwDeclarationInitialeBeanWrapper = new RW_Declaration_Initiale_BeanWrapper(o);
					return new ExtendedBeanWrapperImpl(rwDeclarationInitialeBeanWrapper);
				}

				if (classString.equalsIgnoreCase("RW_Declaration_Finale")) {

					RW_Declaration_Finale_BeanWrapper rwDeclarationFinaleBeanWrapper = new RW_Declaration_Finale_BeanWrapper(o);
					return new ExtendedBeanWrapperImpl(rwDeclarationFinaleBeanWrapper);
				}

				if (classString.equalsIgnoreCase("RW_Declaration_Provisoire")) {

					RW_Declaration_Provisoire_BeanWrapper rwDeclarationProvisoireBeanWrapper = new RW_Declaration_Provisoire_BeanWrapper(o);
					return new ExtendedBeanWrapperImpl(rwDeclarationProvisoireBeanWrapper);
				}

				if (classString.equalsIgnoreCase("RW_Faisability_Study")) {

					RW_Faisability_Study_BeanWrapper rwFaisabilityStudyBeanWrapper = new RW_Faisability_Study_BeanWrapper(o);
					return new ExtendedBeanWrapperImpl(rwFaisabilityStudyBeanWrapper);
				}

				if (classString.equalsIgnoreCase("RW_Declaration_Simple")) {

					RW_Declaration_Simple_BeanWrapper rwDeclarationSimpleBeanWrapper = new RW_Declaration_Simple_BeanWrapper(o);
					return new ExtendedBeanWrapperImpl(rwDeclarationSimpleBeanWrapper);
				}

				if (classString.equalsIgnoreCase("RBC_AUTHOR_CALCU")) {

					// Reuses the work start notification helper, but returns the wrapper it builds
					// for this section rather than a wrapper around the helper.
					RBC_Work_Start_Notification_BeanWrapper rbcWorkStartNotificationBeanWrapper = new RBC_Work_Start_Notification_BeanWrapper(o);

					return rbcWorkStartNotificationBeanWrapper.getRBC_AUTHOR_CALCU_BeanWrapper();
				}

				if (classString.equalsIgnoreCase("project_buildings")) {

					// Built without o; the returned wrapper comes from the helper's own lookup of
					// all buildings.
					Project_BeanWrapper project_BeanWrapper = new Project_BeanWrapper();
					return project_BeanWrapper.getAllBuildingsBeanWrapper();

				}

				if (classString.equalsIgnoreCase("project_one_building")) {

					// Unlike the branch above, this variant passes o to the helper to pick one
					// building.
					Project_BeanWrapper project_BeanWrapper = new Project_BeanWrapper();
					return project_BeanWrapper.getOneBuildingsBeanWrapper(o);

				}

				if (classString.equalsIgnoreCase("exigenceresult")) {

					Exigences_BeanWrapper exigences_beanWrapper = new Exigences_BeanWrapper(o);
					// Like the building branches, the result is the wrapper the helper prepares,
					// not the helper.
					return exigences_beanWrapper.getBeanWrapperForExigencesInfo();

				}

				if (classString.equalsIgnoreCase("declarants")) {

					Participants_BeanWrapper participants_beanWrapper = new Participants_BeanWrapper(o);
					return participants_beanWrapper.getParticipantsInfo();

				}

				if (classString.equalsIgnoreCase("reportRW")) {

					// Built without o, so the result does not depend on the object passed in.
					ReportStudy_BeanWrapper reportStudy_beanWrapper = new ReportStudy_BeanWrapper();
					return reportStudy_beanWrapper.getBeanWrapperForReportStudy();

				}

				if (classString.equalsIgnoreCase("rw_feasibilityStudys")) {

					// Requires o to be a DocumentElements whose abstract element is a Building;
					// otherwise a cast throws, the outer catch logs the class attribute and null
					// is returned.
					DocumentElements documentElements = (DocumentElements) o;
					Building building = (Building) documentElements.getAbstractElement();

					RW_Faisability_Study_5 rwFaisabilityStudy5 = new RW_Faisability_Study_5(building);
					return new ExtendedBeanWrapperImpl(rwFaisabilityStudy5);
				}

				if (classString.equalsIgnoreCase("reportImgService")) {

					// Wraps a new ImgService; o is not used.
					ImgService imgService = new ImgService();
					return new ExtendedBeanWrapperImpl(imgService);

				}

				if (classString.equalsIgnoreCase("RW_Arch_Resp")) {

					// Starts from a wrapper over the current project so that a failure in the
					// check below still returns it.
					beanWrapper = new ExtendedBeanWrapperImpl(EnergyStructureModel.getInstance().getProject());

					try {

						// Looks at the role at index 2 of the project's role list and its first
						// participant; if that participant's role id equals "14", ignoring case,
						// null is returned instead of the project wrapper.
						if (((EnergyStructureModel.getInstance().getProject().getRolesList().get(2)).getParticipantList().get(0)).getRoles().getId().equalsIgnoreCase("14")) {
							beanWrapper = null;
						}
						return beanWrapper;

					} catch (Exception e) {
						log.error("RW_Arch_Resp beanWapper error");
						return beanWrapper;
					}

				}

				if (classString.equalsIgnoreCase("Certificate_RW")) 
				{
					// Built around o like most document branches; the wrapper exposes the helper's
					// properties.
					Certificate_RW_BeanWrapper certificate_RW_BeanWrapper = new Certificate_RW_BeanWrapper(o);
					return new ExtendedBeanWrapperImpl(certificate_RW_BeanWrapper);
				}
				
				if (classString.equalsIgnoreCase("Certificate_Provisoire")) 
				{
					Certificate_Provisoire_BeanWrapper certificate_provisoire_beanWrapper = new Certificate_Provisoire_BeanWrapper(o);
					return new ExtendedBeanWrapperImpl(certificate_provisoire_beanWrapper);
				}

				// A class name not listed above wraps o directly, the same result as a node with
				// no class attribute.
				return new ExtendedBeanWrapperImpl(o);
			} // end try
			catch (Exception e) {
				// Logs the attribute node and returns null, so callers get null whenever a matched
				// branch throws, for example on a failed cast or a helper constructor error.
				log.error("Document BeanWapper error : {}", tmpNode.getAttributes().getNamedItem("class"));
				return null;
			}

		}

		// With no class attribute, o is wrapped directly, so the caller's object is the source of
		// the template's properties.
		beanWrapper = new ExtendedBeanWrapperImpl(o);

		return beanWrapper;
	}
}
