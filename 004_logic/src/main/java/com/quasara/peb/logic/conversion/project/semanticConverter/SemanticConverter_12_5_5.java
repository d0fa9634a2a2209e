/*
 * Converts the Uf value of window frames during project conversion by comparing each frame's
 * reference value with the matching frame in the project library, then copying the library value,
 * clearing the value, or leaving it as it is. The constructor caches all library frames and
 * windows once, and only when project database initialization is allowed and the library is
 * connected; otherwise both lists stay empty and no library match is ever found. Each frame whose
 * Uf is cleared is recorded and raises the wizard flag. getWizardElements then offers a Uf entry
 * filtered by needsUFrameConversion, so executeOnce must have run over the elements before the
 * wizard is built.
 */
package com.quasara.peb.logic.conversion.project.semanticConverter;

import com.quasara.peb.logic.conversion.project.wizard.WizardElement;
import com.quasara.peb.logic.conversion.project.wizard.WizardElementService;
import com.quasara.peb.logic.conversion.project.wizard.WizardInfoLabel;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.libraries.ReferenceObject;
import com.quasara.peb.model.libraries.elements.AbstractLayer;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.project.PebProjectHolderHandler;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.LibraryServices;
import com.quasara.peb.model.services.ServicesFacade;

import java.util.ArrayList;
import java.util.List;

public class SemanticConverter_12_5_5 extends SemanticConverter {
	
	/**
	 * Set only through clearFrameUfValue or its setter; getWizardElements adds the Uf entry only
	 * while it is true.
	 */
	private boolean isUFrameConversionShownInWizard;
	/**
	 * Frames whose Uf was cleared; needsUFrameConversion tests membership with contains, so
	 * matching follows Frame.equals.
	 */
	List<Frame> framesToDisplayInWizard = new ArrayList<>();
	private List<Frame> allLibraryFrames = new ArrayList<>();
	private List<Window> allLibraryWindows = new ArrayList<>();
	
	/**
	 * Loads the library caches used by executeOnce, so lookups during conversion read these lists
	 * rather than querying the library per frame.
	 */
	public SemanticConverter_12_5_5() {

		if (PebProjectHolderHandler.getInstance().isProjectDBInitializationAllowed()
				&& DatabaseServices.getInstance().isProjectLibraryConnected()) {
			LibraryServices ls = ServicesFacade.getInstance().getLibraryServices();
			allLibraryFrames = ls.findAll(Frame.class);
			allLibraryWindows = ls.findAll(Window.class);
			ls.flushObject();
		}
	}

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		// Anything that is not a Frame, or a frame whose paroi type is not a Window, is left
		// untouched.
		if (element instanceof Frame frame) {
			boolean isWindow = frame.getParoiType() instanceof Window;
			if (isWindow) {
				ValueHandler valueHandler = frame.getValueHandler(ElementAttributes.Uf);
				Window frameWindow = (Window) frame.getParoiType();
				AttributeDependency<Frame> frameAttributeDependency = AttributeDependency.attributeDependencyFactory(frame);
				boolean isUfVisibleAndEditable = frameAttributeDependency.isVisibleAndEditable(ElementAttributes.Uf);
				boolean hasUserValue = valueHandler.getUserValue() != null;
				ReferenceObject frameLibraryReference = frame.getReference();
				ReferenceObject windowLibraryReference = frameWindow.getReference();
				// When Uf is hidden or read-only, nothing changes. Otherwise the branch order is:
				// the frame's own library reference, then the window's library reference, then no
				// reference. A frame with a user value skips the first two branches and lands in
				// the final else.
				if (isUfVisibleAndEditable) {
					ElementAttributes frameType = frame
						.getAttributeValue(ElementAttributes.WINDOW_PROFILE_GROUP, ElementAttributes.class);
					boolean sourceIsLibrary = Source.LIBRARY.equals(valueHandler.getSource());
					boolean sourceIsAnnex = Source.ANNEX.equals(valueHandler.getSource());
					boolean sourceIsCalculationResult = Source.CALCUL_RESULT.equals(valueHandler.getSource());
					if (frameLibraryReference != null && !hasUserValue) {
						// Looks the frame's reference up in the cached library frames; any match
						// is accepted, and an empty cache yields null.
						Frame selectedLibraryFrame = allLibraryFrames.stream()
							.filter(frameLibraryReference::referTo).findAny()
							.orElse(null);
						if (selectedLibraryFrame != null) {
							ValueHandler libraryFrameUfValueHandler = selectedLibraryFrame
								.getValueHandler(ElementAttributes.Uf);
							boolean hasReferenceValueMismatch;
							// Both reference values are read as Double. For example, 1.2 against
							// 1.2 is no mismatch. 1.2 against null, or null against 1.4, is a
							// mismatch. Both null is no mismatch.
							if (libraryFrameUfValueHandler.getReferenceValue() != null 
									&& valueHandler.getReferenceValue() != null) {
								hasReferenceValueMismatch = ((Double) libraryFrameUfValueHandler.getReferenceValue())
								.compareTo((Double) valueHandler.getReferenceValue()) != 0;
							} else {
								hasReferenceValueMismatch = (valueHandler.getReferenceValue() != null
									|| libraryFrameUfValueHandler.getReferenceValue() != null);
							}
							// Synchronisation is read from the frame's own library reference here.
							boolean isSynchronised = frame.getReference().isSynchronisedProject();
							// A synchronised frame takes the library value and source only on a
							// mismatch; a synchronised frame with equal values is left as is.
							if (isSynchronised && hasReferenceValueMismatch) {
								frame.setAttributeValue(ElementAttributes.Uf,
									libraryFrameUfValueHandler.getReferenceValue(),
									new Source[] { libraryFrameUfValueHandler.getSource() });
							} else if (!isSynchronised && sourceIsLibrary
									&& frameType != ElementAttributes.WINDOW_PROFILE_TYPE_METAL_SANS_COUPURE_THERMIQUE) {
								frame.setAttributeValue(ElementAttributes.Uf,
									libraryFrameUfValueHandler.getReferenceValue(),
									new Source[] {libraryFrameUfValueHandler.getSource()});
							} else if (!isSynchronised) {
								valueHandler.setReferenceValue(null, null);
								clearFrameUfValue(frame);
							}
						} else if (sourceIsAnnex || sourceIsCalculationResult) {
							clearFrameUfValue(frame);
						}
					} else if (windowLibraryReference != null && !hasUserValue) {
						Window selectedLibraryWindow = allLibraryWindows.stream()
							.filter(windowLibraryReference::referTo).findAny()
							.orElse(null);
						if (selectedLibraryWindow != null) {
							// Finds the frame inside the library window by matching identifiers on
							// the window's layers. If no layer matches, the frame is left
							// unchanged.
							Frame selectedLibraryWindowFrame = selectedLibraryWindow.getWindowLayers().stream()
								.filter(layer -> layer.getFrame().getIdentifier().equals(frame.getIdentifier()))
								.findFirst().map(AbstractLayer::getFrame).orElse(null);
							if (selectedLibraryWindowFrame != null) {
								ValueHandler libraryWindowFrameUfValueHandler = selectedLibraryWindowFrame
									.getValueHandler(ElementAttributes.Uf);
								boolean hasReferenceValueMismatch;
								if (libraryWindowFrameUfValueHandler.getReferenceValue() != null 
										&& valueHandler.getReferenceValue() != null) {
									hasReferenceValueMismatch = ((Double) libraryWindowFrameUfValueHandler.getReferenceValue())
									.compareTo((Double) valueHandler.getReferenceValue()) != 0;
								} else {
									hasReferenceValueMismatch = (libraryWindowFrameUfValueHandler.getReferenceValue() != null 
										|| valueHandler.getReferenceValue() != null);
								}
								// Unlike the branch above, synchronisation comes from the window's
								// reference, not the frame's.
								boolean isSynchronised = frameWindow.getReference().isSynchronisedProject();
								if (isSynchronised && hasReferenceValueMismatch) {
									frame.setAttributeValue(ElementAttributes.Uf,
										libraryWindowFrameUfValueHandler.getReferenceValue(),
										new Source[] {libraryWindowFrameUfValueHandler.getSource()});
								} else if (!isSynchronised && sourceIsLibrary &&
									frameType != ElementAttributes.WINDOW_PROFILE_TYPE_METAL_SANS_COUPURE_THERMIQUE) {
									frame.setAttributeValue(ElementAttributes.Uf,
										libraryWindowFrameUfValueHandler.getReferenceValue(),
										new Source[] {libraryWindowFrameUfValueHandler.getSource()});
								} else if (!isSynchronised) {
									valueHandler.setReferenceValue(null, null);
									clearFrameUfValue(frame);
								}
							}
						} else if (sourceIsAnnex || sourceIsCalculationResult) {
							clearFrameUfValue(frame);
						}
					} else if (!hasUserValue) {
						clearFrameUfValue(frame);
					} else {
						valueHandler.setReferenceValue(null, null);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Serves as the element filter for the wizard entry built in getWizardElements.
	 */
	public boolean needsUFrameConversion(Frame frame) {
		return framesToDisplayInWizard.contains(frame);
	}

	/**
	 * Clears Uf with an empty source array, records the frame and turns the wizard flag on, so
	 * every clear leads to a wizard entry.
	 */
	public void clearFrameUfValue(Frame frame) {
		frame.clearAttributeValue(ElementAttributes.Uf, new Source[0]);
		framesToDisplayInWizard.add(frame);
		setUFrameConversionShownInWizard(true);
	}

	@Override
	public List<WizardElement<? extends IElement>> getWizardElements(Project project) {
		List<WizardElement<? extends IElement>> wizardElements = new ArrayList<>();
		if (isUFrameConversionShownInWizard()) {
			WizardElement<Frame> wizardElementUfValuesOfFrames =
				WizardElementService.getInstance().addElementToWizard(
					wizardElements,
					ElementAttributes.Uf.getAttribLabel(),
					this::needsUFrameConversion,
					Frame.class,
					ElementAttributes.Uf);
			// Attaches an informational label, given by its message key, to the Uf entry.
			wizardElementUfValuesOfFrames.addWizardInfoLabel(new WizardInfoLabel("wizard.frame.Uf.encoding.needed"));
		}
		return wizardElements;
	}

	public boolean isUFrameConversionShownInWizard() {
		return isUFrameConversionShownInWizard;
	}

	public List<Frame> getFramesToDisplayInWizard() {
		return framesToDisplayInWizard;
	}

	public List<Frame> getAllLibraryFrames() {
		return allLibraryFrames;
	}

	public List<Window> getAllLibraryWindows() {
		return allLibraryWindows;
	}

	public void setUFrameConversionShownInWizard(boolean isUFrameConversionShownInWizard) {
		this.isUFrameConversionShownInWizard = isUFrameConversionShownInWizard;
	}

	/**
	 * Replaces the list that needsUFrameConversion checks, so frames recorded in the previous list
	 * no longer match.
	 */
	public void setFramesToDisplayInWizard(List<Frame> framesToDisplayInWizard) {
		this.framesToDisplayInWizard = framesToDisplayInWizard;
	}

	/**
	 * Replacing this list changes which library frames executeOnce can match.
	 */
	public void setAllLibraryFrames(List<Frame> allLibraryFrames) {
		this.allLibraryFrames = allLibraryFrames;
	}

	public void setAllLibraryWindows(List<Window> allLibraryWindows) {
		this.allLibraryWindows = allLibraryWindows;
	}

}
