/*
 * Base for adapters that turn one model element of type T into a Result, choosing the calculation
 * branch from the context around the element. Subclasses implement evaluate, which usually calls
 * evaluate_FUNCTIONALZONE. That method finds the enclosing FunctionalZone, reads its class-type
 * attribute and dispatches to one hook per zone class. The hooks form a fallback tree: several
 * hooks delegate to the school-and-office hook or the residential hook, and each hook that does
 * not delegate throws NoCalculationApplicableException until a subclass overrides it. The VolumeK,
 * protected-volume, building and shared-system methods only check that the needed context exists,
 * then call evaluate again on the same element.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.result.Result;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractCalculationAdapter<T extends AbstractElement> {

    /**
     * The logger is static and not final, so it is shared by every subclass, and all adapters log
     * under this base class name.
     */
    protected static Logger log = LogManager.getLogger(AbstractCalculationAdapter.class);

    /**
     * Raw Class for the result type expected from the formula invoker. It stays null unless a
     * subclass constructor assigns it or the setter is called; the ET production, cooling and
     * ventilation adapters here set it to ValueResult.class.
     */
    protected Class formulaInvokerResultClass;

    /**
     * The element type this adapter accepts, fixed at construction and exposed through
     * getApplicableClass.
     */
    protected Class<T> applicableClass;

    protected AbstractCalculationAdapter(Class<T> applicableClass) {
        this.applicableClass = applicableClass;
    }

    public Class<T> getApplicableClass() {
        return applicableClass;
    }

    public Class getFormulaInvokerResultClass() {
        return formulaInvokerResultClass;
    }

    public void setFormulaInvokerResultClass(Class formulaInvokerResultClass) {
        this.formulaInvokerResultClass = formulaInvokerResultClass;
    }

    /**
     * Takes AbstractElement rather than T, so each implementation does its own instanceof check
     * and throws NoCalculationApplicableException for any other type.
     */
    public abstract Result evaluate(final AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException;

    /**
     * Shared branch that the school, office, residential-common and non-residential hooks fall
     * back to. Unless a subclass overrides it, every one of those zone classes ends in
     * NoCalculationApplicableException.
     */
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(final T abstractElement) throws CalculationException, NoCalculationApplicableException {
        throw new NoCalculationApplicableException("evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE not implemented for : " + getClass().getName());
    }

    /**
     * By default schools use the school-and-office branch, but a subclass can override this hook
     * to treat schools on their own.
     */
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL(final T abstractElement) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
    }

    /**
     * Offices use the same default as schools.
     */
    protected Result evaluate_FUNCTIONALZONE_CLASS_OFFICE(final T abstractElement) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
    }

    protected Result evaluate_FUNCTIONALZONE_CLASS_SERVICES(final T abstractElement) throws CalculationException, NoCalculationApplicableException {
        throw new NoCalculationApplicableException("evaluate_FUNCTIONALZONE_CLASS_SERVICES not implemented for : " + getClass().getName());
    }

    /**
     * Fallback for the single-family residential hook; it throws unless overridden.
     */
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final T abstractElement) throws CalculationException, NoCalculationApplicableException {
        throw new NoCalculationApplicableException("evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL not implemented for : " + getClass().getName());
    }

    /**
     * By default, single-family residential zones share the general residential hook.
     */
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE(final T abstractElement) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(abstractElement);
    }

    /**
     * By default, residential common parts go to the school-and-office branch, not the residential
     * one.
     */
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON(final T abstractElement) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
    }

    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(final T abstractElement) throws CalculationException, NoCalculationApplicableException {
        throw new NoCalculationApplicableException("evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL not implemented for : " + getClass().getName());
    }

    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(final T abstractElement) throws CalculationException, NoCalculationApplicableException {
        throw new NoCalculationApplicableException("evaluate_FUNCTIONALZONE_CLASS_OTHER not implemented for : " + getClass().getName());
    }

    /**
     * The ET adapters in this package override this hook to choose residential or
     * school-and-office for each element.
     */
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(final T abstractElement) throws CalculationException, NoCalculationApplicableException {
        throw new NoCalculationApplicableException("evaluate_FUNCTIONALZONE_CLASS_OTHER not implemented for : " + getClass().getName());
    }

    /**
     * By default, non-residential zones go to the school-and-office branch.
     */
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(final T abstractElement) throws CalculationException, NoCalculationApplicableException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(abstractElement);
    }

    /**
     * Finds the FunctionalZone among the element's context holders and dispatches on its
     * FUNCTIONALZONE_CLASS_TYPE attribute. A missing zone or a missing attribute raises
     * CalculationException. A zone class with no case reaches the default branch and returns null.
     */
    protected Result evaluate_FUNCTIONALZONE(final T abstractElement) throws CalculationException, NoCalculationApplicableException {

        Result result = null;
        final FunctionalZone functionalZone = abstractElement.getOneContextHolder(FunctionalZone.class);
        if (functionalZone == null) {
            throw new CalculationException("functionalZone is null !");
        }

        IElementAttributes functionalZoneType = null;
        // The attribute is read as ElementAttributes and used through IElementAttributes;
        // getElementAttributes gives the enum constant that the switch tests.
        functionalZoneType = (IElementAttributes) functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE, ElementAttributes.class);
        if (functionalZoneType == null) {
            log.error("functionalZone : [{}] does not have a type attribute !", functionalZone);
            throw new CalculationException("functionalZone does not have a type attribute !");
        }


        // Example: a zone typed FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE goes to
        // evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE. That hook calls
        // evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL by default, which throws
        // NoCalculationApplicableException unless overridden.
        switch (functionalZoneType.getElementAttributes()) {
            case FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL:
                result = evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(abstractElement);
                break;

            case FUNCTIONALZONE_CLASS_SCHOOL:
                result = evaluate_FUNCTIONALZONE_CLASS_SCHOOL(abstractElement);
                break;

            case FUNCTIONALZONE_CLASS_OFFICE:
                result = evaluate_FUNCTIONALZONE_CLASS_OFFICE(abstractElement);
                break;

            case FUNCTIONALZONE_CLASS_SERVICES:
                result = evaluate_FUNCTIONALZONE_CLASS_SERVICES(abstractElement);
                break;

            case FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE:
                result = evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE(abstractElement);
                break;

            case FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON:
                result = evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON(abstractElement);
                break;

            case FUNCTIONALZONE_CLASS_INDUSTRIAL:
                result = evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(abstractElement);
                break;

            case FUNCTIONALZONE_CLASS_OTHER:
                result = evaluate_FUNCTIONALZONE_CLASS_OTHER(abstractElement);
                break;

            case FUNCTIONALZONE_CLASS_COMMON_AREAS:
                result = evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(abstractElement);
                break;

            // Any other enum constant gives null. The evaluate implementations in this package
            // turn null into a CalculationException.
            default:
                result = null;
        }
        return result;
    }

    /**
     * Only validates the context. It finds the VolumeK either on the element itself or by walking
     * up through FunctionalZone, VentilationZone, EnergeticSector, Volume or Space; each type in
     * that list starts one step further from the zone.
     */
    protected Result evaluate_VOLUMEK(final T abstractElement) throws CalculationException, NoCalculationApplicableException {

        Result result = null;
        VolumeK volumek = null;

        if (abstractElement instanceof VolumeK volumeK) {
            volumek = volumeK;
        }
        else if (abstractElement instanceof FunctionalZone functionalZone) {
            volumek = functionalZone.getVolumeK();
        }
        else if (abstractElement instanceof VentilationZone ventilationZone) {
            volumek = ventilationZone.getFunctionalZone().getVolumeK();
        }
        else if (abstractElement instanceof EnergeticSector energeticSector) {
            volumek = energeticSector.getVentilationZone().getFunctionalZone().getVolumeK();
        }
        else if (abstractElement instanceof Volume volume) {
            volumek = volume.getEnergeticSector().getVentilationZone().getFunctionalZone().getVolumeK();
        }
        else if (abstractElement instanceof Space space) {
            // A Space takes the longest path, through its functional part. If any link in the
            // chain returns null, the next call throws NullPointerException rather than
            // CalculationException.
            volumek = space.getFunctionalPart().getEnergeticSector().getVentilationZone().getFunctionalZone().getVolumeK();
        }

        // Reached both when the element is none of the listed types and when the zone found has no
        // VolumeK.
        if (volumek == null) {
            throw new CalculationException("functionalZone is null !");
        }

        // A VolumeK that has no functional-zone class is rejected before any calculation runs.
        if (volumek.getFunctionalZoneClass() == null) {
            log.error("functionalZone does not have a type attribute !");
            throw new CalculationException("functionalZone does not have a type attribute !");
        }

        // The checked VolumeK is not passed on; evaluate receives the same element and picks its
        // own route.
        result = evaluate(abstractElement);

        return result;
    }

    /**
     * Only requires that a ProtectedVolume context holder exists; the holder itself is not passed
     * to evaluate.
     */
    protected Result evaluate_PROTECTEDVOLUME(final T abstractElement) throws CalculationException, NoCalculationApplicableException {

        final ProtectedVolume protectedVolume = abstractElement.getOneContextHolder(ProtectedVolume.class);
        if (protectedVolume == null) {
            throw new CalculationException("protectedVolume is null !");
        }

        return evaluate(abstractElement);
    }

    /**
     * Same pattern for Building: a missing Building in the element's context raises
     * CalculationException, otherwise the method delegates to evaluate.
     */
    protected Result evaluate_BUILDING(final T abstractElement) throws CalculationException, NoCalculationApplicableException {

        Result result = null;
        final Building building = abstractElement.getOneContextHolder(Building.class);
        if (building == null) {
            throw new CalculationException("building is null !");
        }

        result = evaluate(abstractElement);
        return result;
    }

    /**
     * Same pattern for SharedSystemsNode: its presence is checked, and the element then goes to
     * evaluate unchanged.
     */
    protected Result evaluate_SHARED_SYSTEM(final T abstractElement) throws CalculationException, NoCalculationApplicableException {

        Result result = null;
        final SharedSystemsNode sharedSystemsNode = abstractElement.getOneContextHolder(SharedSystemsNode.class);
        if (sharedSystemsNode == null) {
            throw new CalculationException("SharedSystemsNode is null !");
        }

        result = evaluate(abstractElement);
        return result;
    }
}
