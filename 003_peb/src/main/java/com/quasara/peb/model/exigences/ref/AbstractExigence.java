package com.quasara.peb.model.exigences.ref;

import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.exceptions.CannotCalculateExigenceException;
import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResult.BENRESULT;
import com.quasara.peb.model.exigences.ExigenceResult.RESULT;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.fines.AbstractFine;
import com.quasara.peb.model.exigences.fines.IFine;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An exigence has :
 * - a type, like E LEVEL, U value, K Level ...
 * - a list of exigence implementation classes
 * > these classes corresponds to the classes where the value is at hand ; <br/>
 * > only the classes targeted by itselves and any creation from itself can figure <br/>
 * => typically for exigences for the whole PEB, only one class will figure at most <br/>
 * => typically for exigences for a specific composite / material, many classes may figure using the same unique exigence value.
 * - the corresponding object will usually (not necessarily) provide a single value
 *
 * - the association can be many-to-many
 *
 */

public abstract class AbstractExigence implements IExigence {

    private static final Logger log = LogManager.getLogger(AbstractExigence.class);

    protected String description;
    /**
     * how the value or classes involved  may be obtained / are referenced
     * => concerning classes, there should be only one in practice
     */
    List<CalculationRecord> applicableRecords = new ArrayList<>();
    /**
     * the type of the exigence is among the enumeration {@link Exigence}
     */
    protected Exigence type;
    /**
     * Off by default. The display methods pick '?' when this is true and '-' when it is false.
     */
    private boolean applicable = false;

    /**
     * benapplicable, when set to true, let the calculation doing processing of "value ok benchmark"
     */
    private boolean benapplicable = false;

    private FunctionalZone functionalZone;

    private Double referenceValue;
    private Double currentValue;
    private IFine fine;

    protected String borderValuesTitle;
    private final static int ROUNDING_SCALE = 2;

    //referenceValues with calculations keys are deprecated use the referenceValue field instead
    private final Map<Calculation, Double> referenceValues = new EnumMap<>(Calculation.class);
    //currentValues with calculations keys are deprecated use the currentValue field instead
    private final Map<Calculation, Double> currentValues = new EnumMap<>(Calculation.class);

    /**
     * constructor to be used in case you want to create a new exigence out of another
     */
    public AbstractExigence(AbstractExigence origin) {
        // Only the zone, applicability, reference value and type are copied. Description, records,
        // the benchmark flag, the current value and the fine start fresh.
        this.functionalZone = origin.functionalZone;
        this.applicable = origin.applicable;
        // applicableRecords is still empty here, so setReferenceValue stores only the field and
        // leaves the per-calculation map empty.
        this.setReferenceValue(origin.getReferenceValue());
        this.type = origin.getType();
    }

    protected AbstractExigence() {

    }


    @Override
    public String getName() {
        // The message key is built from the type name, so type must be set before this is called.
        return Messages.getAttribDesc("Exigences." + type.toString());
    }

    protected ExigenceResultStructure getExigenceResultStructure() {
        return EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();
    }

    @Override
    public void engineExecute() {
        // do nothing
    }

    @Override
    public void postEngineExecute() {

    }

    @Override
    public void localExecute() {
        // Local execution runs the same logic as the engine run unless a subclass overrides
        // either.
        this.engineExecute();
    }

    public <T> T getAttribute(AbstractElement element, IElementAttributes key, Class<T> type) {
        try {
            // A pending user choice comes back as null, so callers cannot tell it apart from an
            // unset attribute.
            return element.getAttribute(key, type);
        } catch (UserChoiceNeededException e) {
            log.debug("attribute needed");
            return null;
        }
    }

    public CalculationResultStructure getResultStructure() {
        return EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();

    }

    @Override
    public List<Calculation> getApplicableCalculations() {
        List<Calculation> lst = new ArrayList<>();
        // One entry per record in insertion order; duplicate calculations are kept.
        for (CalculationRecord applicableRecord : this.applicableRecords) {
            lst.add(applicableRecord.getCalculation());
        }
        return lst;
    }

    @Override
    public boolean isCalculationWithRequirement(Calculation calculation) {
        // by default we assume that this calculation is with requirements
        return true;
    }

    @Override
    public List<Class> getApplicableClasses() {
        List<Class> lst = new ArrayList<>();
        for (CalculationRecord record : this.applicableRecords) {
            lst.add(record.getClazz());
        }
        return lst;
    }

    @Override
    public boolean isBenapplicable() {
        return benapplicable;
    }

    @Override
    public void setBenapplicable(boolean benapplicable) {
        this.benapplicable = benapplicable;
    }

    /**
     * Normal and benchmark processing are too often the same.
     * By default we basically translate the ExigenceResult.RESULT into
     * a ExigenceResult.BENRESULT.
     *
     * @param result which will translated into a ben result
     * @return null if no NOK, RISK or OK given
     */
    protected ExigenceResult.BENRESULT simpleBenProcessing(ExigenceResult.RESULT result) {
        // Only OK, NOK and RISK map across. NOT_DONE, CANNOT_CALCULATE and any other value give
        // null.
        if (result == ExigenceResult.RESULT.OK) {
            return ExigenceResult.BENRESULT.OK;
        } else if (result == ExigenceResult.RESULT.NOK) {
            return ExigenceResult.BENRESULT.NOK;
        } else if (result == ExigenceResult.RESULT.RISK) {
            return ExigenceResult.BENRESULT.RISK;
        }
        return null;
    }

    @Override
    public String toString() {
        return this.type.toString() + " is applicable: " + this.isApplicable();
    }

    protected boolean isExigenceValueRespected(Double value, Double referenceValue) {
        // Both values are unboxed, so a null throws. The bound is inclusive: 45.0 against 45.0 is
        // respected, 45.01 is not.
        return value <= referenceValue;
    }

    /**
     * Run the exigence control on the given result Map and for the given element.
     * Filters out all result not belonging to the functional zone.
     */
    protected <T extends AbstractElement> void doSingleValueProcessing(Calculation calculation, Class<T> holdingClass) {
        // Each kept entry gets a fresh exigence and its own ExigenceResult. functionalZone must be
        // set, and createExigence must be overridden, or this throws on the first kept entry.
        Map<T, Result> resultMap = getResultStructure().getResult(calculation, holdingClass);
        for (Map.Entry<T, Result> entry : resultMap.entrySet()) {
            // An entry is kept only when its element is the zone's context holder for its own
            // class, or is the zone itself. Both checks compare identity.
            if (this.functionalZone.getOneContextHolder(entry.getKey().getClass()) != entry.getKey()
                    && entry.getKey() != this.functionalZone) {
                continue;
                //this result is not for this functional zone, thus we don't process
            }
            Result result = entry.getValue();
            IExigence exigence = createExigence();
            // This stays CANNOT_CALCULATE when the result is null or the new exigence has no
            // reference value.
            ExigenceResult exigenceResult = new ExigenceResult(exigence, RESULT.CANNOT_CALCULATE);
            if (result != null) {
                // Results here must be ValueResult; any other subtype fails the cast.
                Double resultValue = ((ValueResult) result).getValue();
                exigence.setCurrentValue(resultValue);
                if (exigence.getReferenceValue() != null) {
                    if (isExigenceValueRespected(resultValue, exigence.getReferenceValue())) {
                        exigenceResult.setResult(RESULT.OK);
                        // The benchmark flag is read from this exigence, while the reference
                        // values come from the newly created one.
                        if (isBenapplicable()) {
                            if (exigence.getBenreferenceValue() != null) {
                                if (isExigenceValueRespected(resultValue, exigence.getBenreferenceValue())) {
                                    exigenceResult.setBenresult(BENRESULT.OK);
                                } else {
                                    exigenceResult.setBenresult(BENRESULT.NOK);
                                }
                            } else {
                                // Without a benchmark reference the benchmark counts as failed.
                                exigenceResult.setBenresult(BENRESULT.NOK);
                            }
                        }
                    } else {
                        exigenceResult.setResult(RESULT.NOK);
                        // A failed normal check also fails the benchmark, without looking at the
                        // benchmark reference.
                        if (isBenapplicable()) {
                            exigenceResult.setBenresult(BENRESULT.NOK);
                        }
                    }
                }
            }
            // fill fine if no fine we return null
            AbstractFine newFine = getNewFine();
            // The fine is attached only once the result is final, because it is handed that same
            // result object.
            if (newFine != null) {
                newFine.setResult(exigenceResult);
                exigence.setFine(newFine);
            }
            // The entry is recorded under the result's element before the zone takes the new
            // exigence.
            getExigenceResultStructure().addEntry(entry.getKey(), exigenceResult);
            this.functionalZone.replaceExigence(exigence);
        }
    }

    protected AbstractFine getNewFine() {
        // No fine by default, so getFine stays null unless a subclass overrides this.
        return null;
    }

    protected IExigence createExigence() {
        // Subclasses that call doSingleValueProcessing must override this.
        throw new RuntimeException("implement it before!");
    }

    /**
     * the border value for benchmark; by default the reference value
     */
    @Override
    public Double getBenreferenceValue() {
        // With this default the benchmark check repeats the normal check, so a passing value also
        // passes the benchmark.
        return this.getReferenceValue();
    }

    @Override
    public Double getReferenceValue(Calculation calculation) {
        // The map is filled only by setReferenceValue while exactly one calculation is applicable.
        // Otherwise this gives null or a value left from an earlier set.
        return this.referenceValues.get(calculation);
    }

    public void setReferenceValue(Double referenceValue) {
        this.referenceValue = referenceValue;
        // for backwards compatibility
        if (this.getApplicableCalculations().size() == 1) {
            this.getReferenceValues().put(this.getApplicableCalculations().getFirst(), referenceValue);
        }
    }

    @Override
    public IFine getFine() {
        // The fine is created lazily and cached. While getNewFine returns null, it is asked again
        // on every call.
        if (fine == null) {
            fine = getNewFine();
        }
        return fine;
    }

    /**
     * Combine 2 exigence result into the 3 dimensions (and cross-related) worst case. <br/>
     * Beware : not for calculation exigences - need to have either a specialization for such, or a full rework of this function.
     *
     * @param R1 : first argument
     * @param R2 : second argument
     * @param or : special flag to cause calculation when there are mixes between {@link RESULT#OK} & {@link RESULT#OK_PARTIAL}<br/>
     *           <em>Useful</em> only when dealing with different bits of a same exigence.
     * @return {@link RESULT#OK} or {@link RESULT#NOK} , {@link RESULT#RISK} or the same value if identical
     */
    protected RESULT getResultCombination(RESULT R1, RESULT R2, boolean or) {
        // Precedence runs: identical values, then NOT_DONE, then CANNOT_CALCULATE. With or, any OK
        // wins, so OK with OK_PARTIAL gives OK. Without or, NOK wins, NOT_APPLICABLE yields the
        // other value, then RISK, then OK_PARTIAL, so OK with OK_PARTIAL gives OK_PARTIAL.
        if (R1 == R2) {
            return R1;
        } else if (R1 == RESULT.NOT_DONE || R2 == RESULT.NOT_DONE) {
            return RESULT.NOT_DONE;
        } else if (R1 == RESULT.CANNOT_CALCULATE || R2 == RESULT.CANNOT_CALCULATE) {
            return RESULT.CANNOT_CALCULATE;
        } else if (or) {
            if (R1 == RESULT.OK || R2 == RESULT.OK) {
                return RESULT.OK;
            }
        } else {
            if (R1 == RESULT.NOK || R2 == RESULT.NOK) {
                return RESULT.NOK;
            } else if (R1 == RESULT.NOT_APPLICABLE) {
                return R2;
            } else if (R2 == RESULT.NOT_APPLICABLE) {
                return R1;
            } else if (R1 == RESULT.RISK || R2 == RESULT.RISK) {
                return RESULT.RISK;
            } else if (R1 == RESULT.OK_PARTIAL || R2 == RESULT.OK_PARTIAL) {
                return RESULT.OK_PARTIAL;
            }
        }

        log.error("Cannot determine Result combination");
        return RESULT.CANNOT_CALCULATE;
    }

    /**
     * Combine exigence result for child exigences
     *
     * @return OK, NOK or CANNOT_CALCULATE. Ignores NOT_APPLICABLE.
     */
    protected RESULT getOrResultCombination(List<RESULT> listResult) {
        // An empty list, or one holding only NOT_APPLICABLE, returns NOT_APPLICABLE.
        RESULT resultToReturn = RESULT.NOT_APPLICABLE;
        for (RESULT result : listResult) {
            // CANNOT_CALCULATE ends the scan at once; later entries are not read.
            if (result == RESULT.CANNOT_CALCULATE) {
                return RESULT.CANNOT_CALCULATE;
            } else if (result == RESULT.OK) {
                // OK outranks NOK in any order: [NOK, OK] and [OK, NOK] both give OK. RISK,
                // NOT_DONE and OK_PARTIAL are ignored.
                resultToReturn = RESULT.OK;
            } else if (result == RESULT.NOK) {
                // NOK never replaces an OK already seen.
                if (resultToReturn != RESULT.OK) {
                    resultToReturn = RESULT.NOK;
                }
            }
        }
        return resultToReturn;
    }

    /**
     * Combines 2 exigence result ; basically a simplified wrapper around results comparison (for other cases than the full case of multiple rows / columns)
     */
    protected RESULT getResultCombination(RESULT R1, RESULT R2) {
        return getResultCombination(R1, R2, false);
    }

    /**
     * Get additional information for the exigence. You can throw a
     * {@link UserChoiceNeededException} if you need to.
     *
     * @return the additional info
     */
    public String additionalInformationForDebug() {
        return "";
    }

    /**
     * This exigence can be partially, temporarily or structurally derogated ?
     *
     * @return true only for an RL_RBC functional zone where the IBGE derogation is present, false otherwise
     * @see IAttributeCollection#DEROGATION_IBGE.
     * @see IAttributeCollection#DEROGATION_IBGE_PRESENT.
     */
    public boolean isDerogationPossible() {
        // This needs a functional zone. Outside an RL_RBC zone the derogation service is not
        // consulted.
        return getFunctionalZone().isRL_RBC() ? AbstractElementInfoCheckService.getInstance().isDEROGATION_IBGE_PRESENT() : false;
    }

    /**
     * For boolean attributes, return weither or not the couple isolated / present is conform to health requirements.
     * <br>
     * Automatically matched the provided isolated & present concerning the isolation-present attributes against the attribute collection (derogation).<br>
     *
     * @param present  is the given exigence present, or only care about the isolated flag ?
     * @param isolated is the given element isolated ?
     * @return <ul>
     * <li>true as soon as the concerned element is properly isolated or matches its adress's regulation isolation if present,</li>
     * <li>true if the exigence it belongs to is not present and does not fall in the above case</li>
     * <li>else it is not respected.</li>
     * </ul>
     * @see IAttributeCollection#DEROGATION_IBGE.
     * @see IAttributeCollection#DEROGATION_IBGE_PRESENT.
     */
    protected boolean isConform(IElementAttributes present, IElementAttributes isolated) {
        ExigenceElement exigenceElement = getFunctionalZone().getExigenceElement();
        // The isolated attribute is taken off the needed and unset tracking before either
        // attribute is read.
        exigenceElement.removeNeededAttribute(isolated);
        exigenceElement.removeUnsetAttribute(isolated);
        // When present is false the result is true and isolated is never read. When present is
        // true the result is isolated. Both reads unbox, so a null value throws.
        return exigenceElement.getAttribute(present, Boolean.class) ? exigenceElement.getAttribute(isolated, Boolean.class) : true;
    }

    /**
     * A common (and rounding-wise simple) way getting a displayable rounded roundedValue ; scale maximal set to 2 (2 digits AFTER comma).
     */
    public Double getRoundedValue(Double d) {
        // Uses the fixed class scale of 2 decimals.
        return RoundingService.getRoundedValue(d, getROUNDING_SCALE());
    }

    /**
     * A common (and rounding-wise simple) way getting a displayable rounded roundedValue with the given scale.
     *
     * @param d     the double to be rounded
     * @param scale the desired scale for rounding
     * @return A rounded Double value from the provided
     */
    public Double getRoundedValue(Double d, int scale) {
        return RoundingService.getRoundedValue(d, scale);
    }

    /**
     * Our best attempt at getting a displayable roundedValue out of this exigence according to it calculated (current) one.
     * <br/>
     *
     * @return {@link RoundingService#formatDouble(Double, int, String)} big integer
     */
    @Override
    public String getCurrentValueDisplay() {
        // Shown with 0 decimals. The placeholder is '?' when applicable and '-' otherwise.
        return RoundingService.formatDouble(this.currentValue, 0, this.isApplicable() ? "?" : "-");
        // default big integer formatting. Did not go for a filter of the Result RESULT.CANNOT_CALCULATE
    }

    /**
     * Our best attempt at getting a displayable reference roundedValue out of this exigence.
     *
     * @return {@link RoundingService#formatDouble(Double, int, String)} to 2 digits
     */
    @Override
    public String getReferenceValueDisplay() {
        // Same placeholders as the current value, but with 2 decimals.
        return RoundingService.formatDouble(referenceValue, 2, this.isApplicable() ? "?" : "-");
    }

    /**
     * Our best attempt at getting a displayable reference roundedValue out of this exigence.
     *
     * @return {@link RoundingService#formatDouble(Double, int, String)} to the given number of digits
     */
    public String getReferenceValueDisplay(int digit) {
        return RoundingService.formatDouble(referenceValue, digit, this.isApplicable() ? "?" : "-");
    }

    @Override
    public List<IExigence> getSubExigences() {
        // A new empty list on each call, so adding to it changes nothing here.
        return new ArrayList<>();
    }

    /**
     * Confirms if the given element has the provided attribute set. If not adds
     * the attribute reference as a needed attribute which will be dealt on the
     * engine side. The given element have a known AttributeDependency.
     *
     * @param element   the element for which we want to make sure the attribute is set
     * @param attribute the identifier of the attribute that we need in order to execute
     * @throws CannotCalculateExigenceException if the attribute isn't found
     */
    protected void validateAttributeValuePresent(AbstractElement element, IElementAttributes attribute) {
        // With no dependency class the check only logs and returns, and execution goes on without
        // the attribute.
        AttributeDependency<AbstractElement> attributeDependency = AttributeDependency.attributeDependencyFactory(element);
        if (attributeDependency != null) {
            // make sure that the attribute in the given dependency is used (and therefore shown)
            Visibility visibility = attributeDependency.getVisibility(attribute);
            // Attributes not to be shown are skipped entirely: they are neither registered nor
            // checked.
            if (visibility.isToBeShown()) {
                // NOT_SET still counts as shown and is checked, but it is logged as a
                // configuration gap.
                if (visibility == Visibility.NOT_SET) {
                    log.error("Cannot be sure that the executed validation is correct because the attribute is not used in the AttributeDependency. " +
                            "Please fix this by adding the attribute '{}' to the {}AttributeDependency", attribute, element.getClass().getSimpleName());
                }
                // The attribute is registered as needed before the presence check, so it is
                // recorded even when the value is present.
                DataManager.getInstance().addNeededAttribute(element, attribute);
                if (!element.isValuePresent(attribute)) {
                    DataManager.getInstance().addBlockingValidationError(element, attribute);
                    // The blocking error is registered before this throw, so the data manager
                    // already holds it when callers catch the exception.
                    throw new CannotCalculateExigenceException("Cannot calculate exigence for: " + element, attribute);
                }
            }
        } else {
            log.error("Cannot execute validation because there is no AttributeDependency class for this type of element ('{}'). " +
                    "Please fix this by adding the attribute to the attributeDependency", element.getClass().getSimpleName());
        }
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public List<CalculationRecord> getApplicableRecords() {
        // This is the live list. Records added through it change what setReferenceValue and the
        // applicable lists see.
        return applicableRecords;
    }

    @Override
    public Exigence getType() {
        return type;
    }

    @Override
    public boolean isApplicable() {
        return applicable;
    }

    @Override
    public Double getReferenceValue() {
        return referenceValue;
    }

    @Override
    public Double getCurrentValue() {
        return currentValue;
    }

    @Override
    public String getBorderValuesTitle() {
        return borderValuesTitle;
    }

    public Map<Calculation, Double> getReferenceValues() {
        // This is the live map, and direct writes bypass setReferenceValue.
        return referenceValues;
    }

    public Map<Calculation, Double> getCurrentValues() {
        return currentValues;
    }

    @Override
    public void setApplicable(boolean applicable) {
        this.applicable = applicable;
    }

    @Override
    public void setFunctionalZone(FunctionalZone functionalZone) {
        this.functionalZone = functionalZone;
    }

    @Override
    public FunctionalZone getFunctionalZone() {
        return functionalZone;
    }

    @Override
    public void setCurrentValue(Double currentValue) {
        this.currentValue = currentValue;
    }

    @Override
    public void setFine(IFine fine) {
        this.fine = fine;
    }

    public static int getROUNDING_SCALE() {
        return ROUNDING_SCALE;
    }
}
