/*
 * Decides how attributes of a DocumentElements are read and what happens around their writes, but
 * only when VersionDependantValues reports the 2015-or-later regulation; otherwise reads go to the
 * base Hook and the set callbacks do nothing. getAttribute answers a fixed set of keys from
 * another document instead of this one. For finale or provisoire declarations that document is the
 * one returned by getOtherDI. For simple declarations it is the associated building's
 * ENGAGEMENT_PEB_RI document. beforeSet clears the document info when IS_DATA_SAME_AS_DI is given
 * true, and afterSet copies from getOtherDI when it is given false, so the two callbacks work as a
 * pair around that flag. afterSet also trims the RESPONSABLE_PEB participants, or clears two
 * presence choices, when SEVERAL_RESPONSABLES changes.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.DocumentService;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DocumentElementsHook extends Hook<DocumentElements>
{

    private static Logger log = LogManager.getLogger(DocumentElementsHook.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public <V> V getAttribute(DocumentElements document, IElementAttributes key, Class<V> type, Source source)
    {
        // All the overrides below depend on this regulation check; when it is false, the read goes
        // straight to the base lookup at the end.
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            // an initial declaration never reuses the data of the DI
            if (document.isRwDeclarationInitial()) {
                // For an initial declaration, IS_DATA_SAME_AS_DI reads as FALSE whatever is
                // stored; other keys go on to the type checks below and then to super.
                switch (key.getElementAttributesExtend()) {
                    case IS_DATA_SAME_AS_DI:
                        return (V) Boolean.FALSE;
                    default:
                        break;
                }
            }
            if (document.isRwDeclarationFinale() || document.isRwDeclarationProvisoire()) {
                // Each listed key is borrowed from getOtherDI only when IS_DATA_SAME_AS_DI is
                // true; unlisted keys break out and get this document's own value from super.
                switch (key.getElementAttributesExtend()) {
                    case HAS_EXCEPTIONS:
                    case FS_DEVELOPED_WITH_DGO4:
                    case STUDIED_COMBINED_TECHNICS_PRESENT:
                    case ALTERNATIVE_CALCULATION:
                    case ALTERNATIVE_CALCULATION_DESCRIPTION:
                    case DEROGATION_EXIGENCE_RE_DESCRIPTION:
                    case FEASABILITY_TECHNICAL_DESCRIPTION:
                    case ARCHITECT_PRESENT:
                    case EF_PRESENT:
                    case SEVERAL_RESPONSABLES:
                    case ARCHITECT_PRESENT_BOOLEAN:
                    case TEN_CAR_PLACES_IN_BUILDING:
                    case TEN_CAR_PLACES_NEAR_BUILDING:
                    case RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY:
                    case LINK_BY_MICRO_NETWORK_ISOLETED:
                    case LITTLE_MEDIUM_COMPANIES_IN_BUILDING:
        			            // The flag is unboxed, so a Boolean must be stored for it; the
        			            // null check guards both getOtherDI calls below.
        			            if (document.getAttributeValue(ElementAttributesExtend.IS_DATA_SAME_AS_DI, Boolean.class).booleanValue()
        			                    && document.getOtherDI() != null) {
                            // ARCHITECT_PRESENT_BOOLEAN is not copied as a stored value but
                            // derived from this document by
                            // DocumentService.isArchitectPresentInDI.
                            if (key == ElementAttributesExtend.ARCHITECT_PRESENT_BOOLEAN) {
                                return (V) DocumentService.isArchitectPresentInDI(document);
                            }
                            // A null borrowed value is not returned; the break then lets super
                            // supply the local value. For example, if EF_PRESENT is unset on the
                            // other DI but set here, the local value is read.
                            if (document.getOtherDI().getAttributeValue(key, type) != null) {
                                return document.getOtherDI().getAttributeValue(key, type);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            else if(document.isRwDeclarationSimple()) {
                // Simple declarations use a shorter key list, with none of the derogation,
                // parking, micro network or company keys, and the gate is isDataFromDI rather than
                // the IS_DATA_SAME_AS_DI flag.
                switch (key.getElementAttributesExtend()) {
                    case HAS_EXCEPTIONS:
                    case FS_DEVELOPED_WITH_DGO4:
                    case STUDIED_COMBINED_TECHNICS_PRESENT:
                    case ALTERNATIVE_CALCULATION:
                    case ALTERNATIVE_CALCULATION_DESCRIPTION:
                    case FEASABILITY_TECHNICAL_DESCRIPTION:
                    case ARCHITECT_PRESENT:
                    case EF_PRESENT:
                    case SEVERAL_RESPONSABLES:
                    case ARCHITECT_PRESENT_BOOLEAN:
          
            					if (document.isDataFromDI()) {
            					    // The source document is looked up by the key
            					    // ENGAGEMENT_PEB_RI in the container given by
            					    // getAssociatedBuilding; a null result skips borrowing and
            					    // falls through to super.
            					    DocumentElements associatedBuildingDocument = DocumentService.getInstance().getDocumentElementsFromContainerByKey(document
            					            .getAssociatedBuilding(), "ENGAGEMENT_PEB_RI");
            					    if (associatedBuildingDocument != null) {
            					        if (key == ElementAttributesExtend.ARCHITECT_PRESENT_BOOLEAN) {
            					            // The same derivation as for finale and provisoire
            					            // declarations, applied to the associated building's
            					            // document instead of this one.
            					            return (V) DocumentService.isArchitectPresentInDI(associatedBuildingDocument);
            					        }
            					        if (associatedBuildingDocument.getAttributeValue(key, type) != null) {
            					            return associatedBuildingDocument.getAttributeValue(key, type);
            					        }
            					    }
            					}
          					break;
          					default:
                    break;
            }
          }

        }
        // Reached by every key not answered above, including borrowed values that were null.
        return super.getAttribute(document, key, type, source);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterSet(DocumentElements documentElements, IElementAttributes key, Object value, Source source)
    {

        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            switch (key.getElementAttributesExtend()) {
                case IS_DATA_SAME_AS_DI:
                    // The value is cast and unboxed, so only a non-null Boolean may be passed for
                    // this key.
                    Boolean booleanValue = (Boolean) value;
                    // Once the flag is false, getAttribute stops borrowing and returns local
                    // values. Copying getOtherDI into this document first keeps those local values
                    // equal to what was read before. With no other DI, nothing is copied.
                    if (!booleanValue && (documentElements.isRwDeclarationFinale() || documentElements.isRwDeclarationProvisoire())) {
                        // copy data from DI to ED
                        DocumentElements otherDI = documentElements.getOtherDI();
                        if (otherDI != null) {
                            DocumentService.copyDocument(otherDI, documentElements);
                        }
                    }
                    break;
                case SEVERAL_RESPONSABLES:
                    // The participant list of this role is edited in place, so the role itself
                    // keeps the trimmed list.
                    Roles roles = documentElements.getRole("RESPONSABLE_PEB");

                    // This reads the stored flag, not the passed value. When it is false, only the
                    // first participant whose MAIN_RESPONSABLES is true is kept: A (false), B
                    // (true) and C (true) leave only B, and with no main participant the list ends
                    // up empty.
                    if (!documentElements.getAttributeValue(ElementAttributesExtend.SEVERAL_RESPONSABLES, Boolean.class)) {
                        Optional<Participant> mainResponsable = roles.getParticipantList().stream().filter(p -> p.getAttributeValue(ElementAttributesExtend.MAIN_RESPONSABLES,
                                Boolean.class)).findFirst();
                       
                        // The main participant is found before the clear, since the clear would
                        // otherwise drop it as well.
                        roles.getParticipantList().clear();
                        mainResponsable.ifPresent(p -> roles.getParticipantList().add(p));

                    }
                    else {
                        // With several responsables, the DocumentElements holding the role is
                        // fetched, and ARCHITECT_PRESENT or EF_PRESENT is cleared only where it
                        // holds ARCHITECT_IS_RESPONSABLE or AEF_IS_RESPONSABLE respectively.
                        DocumentElements doc = roles.getOneContextHolder(DocumentElements.class);
                        if (doc != null) {
                            if (doc.getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT) == ElementAttributesExtend.ARCHITECT_IS_RESPONSABLE) {
                                doc.clearAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT);
                            }

                            if (doc.getAttributeValue(ElementAttributesExtend.EF_PRESENT) == ElementAttributesExtend.AEF_IS_RESPONSABLE) {
                                doc.clearAttributeValue(ElementAttributesExtend.EF_PRESENT);
                            }
                          }
                        }

                default:
                    break;
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeSet(DocumentElements documentElements, IElementAttributes key, Object value, Source source)
    {
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            switch (key.getElementAttributesExtend()) {
                case IS_DATA_SAME_AS_DI:
                    Boolean booleanValue = (Boolean) value;
                    // A true value clears the document's own info, leaving getAttribute to answer
                    // the borrowed keys from the other document. This happens for every
                    // declaration type, whereas the copy back in afterSet is limited to finale and
                    // provisoire declarations.
                    if (booleanValue) {
                        DocumentService.clearDocumentInfo(documentElements);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
