/*
 * Collects the project's elements whose library reference was synchronised in the old global
 * library and is still synchronised globally, grouped by that reference. synchronize() runs this
 * collection and hands the map to DBToolbarServices.synchronize. Around that step it switches the
 * library context with true, disables request display, and notifies the database services on the
 * Swing dispatch thread. In finally it re-enables display, notifies the project and restores the
 * earlier context. Through OperationUnique, each element is inspected once per instance.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.project.PebProjectHolderHandler;
import com.quasara.peb.model.services.DBToolbarServices;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.util.swing.SwingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OperationSyncLibrary extends OperationUnique {

	/**
	 * Keyed by reference object; each list holds the distinct elements that use that reference.
	 */
	public final HashMap<ReferenceObject, List<AbstractElement>> itemsToSynchro = new HashMap<ReferenceObject, List<AbstractElement>>();
	private static Logger log = LogManager
			.getLogger(OperationSyncLibrary.class);

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		// Any exception, including a failed cast, is logged only at debug level, and the element
		// is skipped.
		try {
			ReferenceObject referenceObject = null;
			// The first matching type supplies the reference; an element of none of these types
			// keeps null and is not collected.
			if (element instanceof AbstractUserParoi) {
				referenceObject = ((AbstractUserParoi) element).getReference();
			} else if (element instanceof AbstractUserElement) {
				referenceObject = ((AbstractUserElement) element).getReference();
			}else if (element instanceof AbstractConstructiveNode) {
				referenceObject = ((AbstractConstructiveNode) element).getReference();
			} else if (element instanceof AbstractOpeningVentilation) {
				referenceObject = ((AbstractOpeningVentilation) element).getReference();
			} else if (element instanceof AbstractSystem) {
				referenceObject = ((AbstractSystem) element).getReference();
			} else if (element instanceof Participant) {
				referenceObject = ((Participant) element).getReference();
			}

			// Only IElement instances are collected, and they are then cast to AbstractElement for
			// the map.
			if (element instanceof IElement) {
				
				if (referenceObject != null && referenceObject.wasSynchronisedInOldGlobal() && referenceObject.isSynchronisedGlobal()) {
					addToMap((AbstractElement) element, referenceObject);
				}
			}

		} catch (Exception e) {
			log.debug(e);
		}
		return null;
	}

	private void addToMap(AbstractElement element,
			ReferenceObject referenceObject) {
		// An element already listed under this reference is not added again.
		if (itemsToSynchro.containsKey(referenceObject)) {
			if (!itemsToSynchro.get(referenceObject).contains(element))
				itemsToSynchro.get(referenceObject).add(element);
		} else {
			List array = new ArrayList();
			array.add(element);
			itemsToSynchro.put(referenceObject, array);
		}

	}

	private HashMap<ReferenceObject, List<AbstractElement>> getItemsToSynchro() {
		return itemsToSynchro;
	}

	/**
	 * Execute synchronization in DB
	 */
	public static void synchronize() {
		// Does nothing unless the project holder allows database initialization.
		if (PebProjectHolderHandler.getInstance().isProjectDBInitializationAllowed()) {
			OperationSyncLibrary operation = new OperationSyncLibrary();
			// The current context is saved first so that finally can restore it.
			boolean isProjectContext = DatabaseServices.getInstance().isProjectLibraryContext();
			DatabaseServices.getInstance().switchLibraryContext(true);

			Project project = EnergyStructureModel.getInstance().getProject();
			if (project != null) {
				try {
					// Request display stays off during traversal and database synchronization, and
					// finally turns it back on even if either step throws.
					RequestDisplayHandler.getInstance().setEnabled(false);
					project.doOperation(operation);
					DBToolbarServices.synchronize(operation.getItemsToSynchro());
					// The notification is posted to the Swing dispatch thread when called from
					// another thread.
					SwingUtil.invokeInDispatchThreadIfNeeded(() -> 
							NotificationsFacade.getInstance().notify(DatabaseServices.getInstance()));
				} finally {
					RequestDisplayHandler.getInstance().setEnabled(true);
					NotificationsFacade.getInstance().notify(project);
					DatabaseServices.getInstance().switchLibraryContext(isProjectContext);
				}
			}
		}
	}
}
