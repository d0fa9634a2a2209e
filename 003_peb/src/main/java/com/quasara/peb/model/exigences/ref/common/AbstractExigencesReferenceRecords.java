/*
 * Keeps a table of reference requirements, with rows for each pair of construction type and
 * functional class, and answers which requirements apply to a functional zone.
 * functional_class_type and construction_type must be set before init() runs, because init() reads
 * their options and calls initEntry for every pair. Lookups never hand out the stored templates:
 * each matching row is cloned, adapted through VersionDependantValues and bound to the zone. The
 * ventilation requirement of some common areas is swapped for the one of the class they serve.
 */
package com.quasara.peb.model.exigences.ref.common;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.AbstractExigence;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.IExigencesReferenceRecord;
import com.quasara.peb.model.exigences.ref.ReferenceRecord;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.internal.util.SerializationHelper;

public abstract class AbstractExigencesReferenceRecords implements IExigencesReferenceRecord
{
    protected static Logger log = LogManager.getLogger(AbstractExigencesReferenceRecords.class);

    /**
     * Rows are matched by reference equality (==) on construction type, functional class and enum
     * type. The attribute objects used to build the rows must therefore be the same instances that
     * lookups pass in.
     */
    protected List<ReferenceRecord> records = new ArrayList<ReferenceRecord>();
    protected ElementAttributes functional_class_type;
    protected ElementAttributes construction_type;
    
    /**
     * Construction types form the outer loop, so rows are grouped by construction type and then by
     * functional class. With 2 construction types and 3 functional classes, initEntry runs 6
     * times.
     */
    protected void init() {
        List<ElementAttributes> functions = functional_class_type.getOptions(ElementAttributes.class);
        List<ElementAttributes> const_types = construction_type.getOptions(ElementAttributes.class);
        for(ElementAttributes const_type : const_types)
        {
            for(ElementAttributes function : functions)
            {
                initEntry(const_type, function);
            }
        }
    }
    
    /**
     * Returns the first clone whose type matches, or null when the pair has no row of that type.
     * The result is a fresh copy, not the stored template.
     */
    public IExigence getReferenceIExigence(IElementAttributes const_type, IElementAttributes funct_type, Exigence ex_type) {
        for(IExigence iExigence : getExigences(const_type, funct_type)) {
            if (iExigence.getType() == ex_type) {
                return iExigence;
            }
        }
        return null;
    }

    @Override
    public List<IExigence> getExigences(FunctionalZone fz) {
        if (log.isDebugEnabled()) {
            log.debug("Fetching Exigence Records for FunctionalZone " + fz);
        }
        IElementAttributes const_type = getConstructionType(fz);
        IElementAttributes funct_type = fz.getAttributeValue(functional_class_type, ElementAttributes.class);
        List<IExigence> exigences = getExigences(const_type, funct_type);
        ListIterator<IExigence> iterator = exigences.listIterator();
        while (iterator.hasNext()) {
            IExigence exigence = iterator.next();
            // For common areas (except RS/RBC and RL/RBC blocks), the VENTILATION exigence may be
            // replaced by the one of the served exigence class
            if (fz.isCommonAreas() && !fz.isRS_RBC() && !fz.isRL_RBC()) {
                IElementAttributes served_funct_type = fz.getAttributeValue(ElementAttributes.K_EXIGENCE_CLASS, ElementAttributes.class);
                // && binds tighter than ||, so the condition holds when the zone is not VL, or is
                // neither a new nor a CA building, or is not common residential. For example, a
                // VL, new, common residential zone keeps its own VENTILATION row.
                if (served_funct_type != null &&
                        exigence.getType() == Exigence.VENTILATION &&
                        (!fz.isVL() || !fz.isNewBuilding() && !fz.isCABuilding() || !fz.isCommonResidential())) {
                    // Relies on a VENTILATION row existing for the served class, because the
                    // result is used without a null check.
                    IExigence replacementExigence = getReferenceIExigence(const_type, served_funct_type, Exigence.VENTILATION);
                    replacementExigence.setFunctionalZone(fz);
                    iterator.set(replacementExigence);
                } else {
                    exigence.setFunctionalZone(fz);
                }
            } else {
                exigence.setFunctionalZone(fz);
            }
        }
        return exigences;
    }
    
    /**
     * Protected so subclasses can take the construction type from elsewhere. Here it follows the
     * zone through its protected volume to the building.
     */
    protected IElementAttributes getConstructionType(FunctionalZone fz) {
        return fz.getProtectedVolume().getBuilding().getAttributeValue(construction_type, ElementAttributes.class);
    }

    private List<IExigence> getExigences(IElementAttributes const_type, IElementAttributes funct_type) {
        if(log.isDebugEnabled()) {
            log.debug("Fetching Exigence Records for ConstructionType" + const_type + " with FunctionType " + funct_type);
        }
        List<IExigence> exigences = new ArrayList<IExigence>();
        for(ReferenceRecord record : records) {
            if (record.getConstructionType() == const_type && record.getFunctionType() == funct_type) {
                // Cloning through serialization gives each caller its own copy, so setting a zone
                // or value on it never touches the template in records. When no row matches, an
                // empty list is returned.
                IExigence toadd = (IExigence) SerializationHelper.clone(record.getExigence());
                toadd = VersionDependantValues.getInstance().adapt(toadd);
                exigences.add(toadd);
            }
        }
        return exigences;
    }
    
    /**
     * Changes only the first matching row and does nothing if none matches. Because the template
     * itself is mutated, every later lookup clones the new flag.
     */
    protected void enableExigence(Exigence exigence, IElementAttributes const_type, IElementAttributes func_ref) {
        for(ReferenceRecord rec : records){
            if(rec.getConstructionType() == const_type && rec.getExigence_ref() == exigence && rec.getFunctionType() == func_ref){
                rec.getExigence().setApplicable(true);
                break;
            }
        }
    }
    
    protected void disableExigence(Exigence exigence, IElementAttributes const_type, IElementAttributes func_ref) {
        for(ReferenceRecord rec : records){
            if(rec.getConstructionType() == const_type && rec.getExigence_ref() == exigence && rec.getFunctionType() == func_ref){
                rec.getExigence().setApplicable(false);
                break;
            }
        }
    }
    
    /**
     * Keeps the new row at the replaced row's position. The row must already exist; otherwise
     * index stays -1 and records.remove(-1) throws IndexOutOfBoundsException.
     */
    protected void replaceEntry(ReferenceRecord new_record) {
        int index = -1;
        for(ReferenceRecord rec : records){
            if(rec.getConstructionType() == new_record.getConstructionType() && 
                    rec.getExigence_ref() == new_record.getExigence_ref() && 
                    rec.getFunctionType() == new_record.getFunctionType()){
                index = records.indexOf(rec);
                break;
            }
        }
        records.remove(index);
        records.add(index, new_record);
    }
    
    /**
     * Called by init() once for each pair of construction type and functional class.
     */
    protected abstract void initEntry(IElementAttributes const_type, IElementAttributes funct_type);
    
    @Override
    public String toString() {
        // A_star_g only seeds the loop variables. The check below reassigns them from every row
        // whose types differ, so each output line carries its own row's labels.
        IElementAttributes const_type = ElementAttributes.A_star_g;
        IElementAttributes funct_type = ElementAttributes.A_star_g;
        StringBuffer buff = new StringBuffer();
        for (ReferenceRecord record : records){
            if(record.getConstructionType() != const_type || record.getFunctionType() != funct_type)  {
                const_type = record.getConstructionType();
                funct_type = record.getFunctionType();
            }
            // Each row prints as semicolon-separated construction label, function label, type,
            // applicability and reference value, followed by extra debug text. The cast requires
            // every stored exigence to extend AbstractExigence.
            buff.append(const_type.getAttribLabel() + ";" + funct_type.getAttribLabel() + ";" + record.getExigence_ref() +  ";" + record.getExigence().isApplicable() + ";" + record.getExigence().getReferenceValue() + ((AbstractExigence) record.getExigence()).additionalInformationForDebug() +"\n");
        }
        return buff.toString();
    }

}
