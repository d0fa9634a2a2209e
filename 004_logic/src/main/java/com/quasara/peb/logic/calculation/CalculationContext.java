/*
 * Holds per-thread switches and values that formula calculations consult, keyed by the Key enum,
 * where each key carries the Java class its value must have. getInstance hands out one context per
 * thread, add and get check values against the key's type, and every write rebuilds a comparison
 * string that equals relies on. The first reset records the hard-coded values as defaults, and
 * later resets copy them back, so getCurrentActiveCalculationContexts can list the keys that
 * differ from them. setHeatTransmissionContext returns the previous functional part, and
 * restoreHeatTransmissionContext puts it back, bracketing a calculation.
 */
package com.quasara.peb.logic.calculation;

import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.NullFunctionalPart;
import com.quasara.peb.model.core.NullObject;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.util.GlobalValues;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is a generic context for the formula calculations.
 * The formula calculations may depend on special
 * conditions that are active in certain circumstances.
 *
 * The context is stored per thread in a ThreadLocal and
 * is accessed through generic typed access methods.
 */
public class CalculationContext {
    private static final Logger log = LogManager.getLogger(CalculationContext.class);

    /**
     * Current value per key; each reset after the first replaces it with a fresh copy of
     * defaultMap, so writes here never reach the defaults.
     */
    private Map<Key, Object> map = new HashMap<>();
    /**
     * One context per thread, created by the private constructor on that thread's first
     * getInstance call; values set on one thread are not seen by another.
     */
    private static final ThreadLocal<CalculationContext> instance = ThreadLocal.withInitial(CalculationContext::new);
    /**
     * Snapshot of the initial values taken by the first reset; it is null only while that first
     * reset runs inside the constructor.
     */
    private HashMap<Key, Object> defaultMap;
    /**
     * Concatenation of the context values (booleans as 1/0, other values as hash codes), used by equals.
     */
    private String comparisonString;


    public static CalculationContext getInstance() {
        return instance.get();
    }

    private CalculationContext() {
        reset();
    }

    /**
     * Resets every key to its default but keeps the current value of keyToKeep. For example, with
     * S_LEVEL and CO2_CALCULATION both true, resetAllBut(S_LEVEL) leaves S_LEVEL true and sets
     * CO2_CALCULATION back to false. The kept value goes back in through add, so its type is
     * checked again.
     */
    public void resetAllBut(Key keyToKeep) {
        if (map.containsKey(keyToKeep)) {
            Object valueToKeep = map.get(keyToKeep);
            reset();
            add(keyToKeep, valueToKeep);
        } else {
            reset();
        }
    }
    public void reset() {
        // Once defaults exist, reset only copies them; a new map is built so that later puts do
        // not change the snapshot.
        if(defaultMap != null) {
            map = new HashMap<>(defaultMap);
        } else {
            map.put(Key.CONSIDER_PRECOOLING, true);
            map.put(Key.CONSIDER_NIGHTCOOLING, true);
            map.put(Key.BNC_EXIGNECE, false);
            map.put(Key.BNC_EXIGNECE_LEVEL_X, false);
            map.put(Key.HT_SECI_HEAT, true);
            map.put(Key.G_HEAT, true);
            map.put(Key.CERTIFICATE_RW, false);
            map.put(Key.CERTIFICATE_TEMPORARY, false);
            map.put(Key.RENEWAL_ENERGY_ONLY, false);
            map.put(Key.BREAK_LOOP_THETA_I_CAUSED_BY_VENT_ADD, false);
            map.put(Key.BREAK_LOOP_THETA_I_CAUSED_BY_PRE_COOL, false);
            map.put(Key.S_LEVEL, false);
            map.put(Key.WITHOUT_VENT_ADD, false);
            map.put(Key.NO_CONCEPT_INNOVATION, false);
            map.put(Key.THETA_OUT_DESIGN, false);
            map.put(Key.R_VALUE_FOR_VIRTUAL_LAMBDA, false);
            map.put(Key.R_VALUE_WITHOUT_SET_ATTRIBUT, false);
            map.put(Key.CO2_CALCULATION, false);
            map.put(Key.VENTILATION_ROUNDING, -1);
            map.put(Key.BAD_AIR_QUALITY_REGULATION, false);
            map.put(Key.POORLY_VENTILATED_LAYER, false);
            map.put(Key.FORMULA_UD, false);
            map.put(Key.HEAT_TRANSMISSION_CALCULATION, false);
            // HEAT_TRANSMISSION starts as a NullFunctionalPart, which setHeatTransmissionContext
            // reads as no part being set yet.
            map.put(Key.HEAT_TRANSMISSION, new NullFunctionalPart());

            // Taken only on the first reset; every later reset restores from this copy.
            defaultMap = new HashMap<>(map);
        }
        // Runs after both branches so that equals sees the restored values.
        recomposeComparisonString();
    }

    public CalculationContext addElement(Key key, FunctionalPart functionalPart) {
        // null objects bypass the type check of add
        if (functionalPart instanceof NullObject) {
            // Rebuilds the comparison string just as add does, so equals stays in step with the
            // map.
            map.put(key, functionalPart);
            recomposeComparisonString();
            return this;
        }
        return add(key, functionalPart);
    }

    public CalculationContext addBoolean(Key key, Boolean value) {
        return add(key, value);
    }

    /**
     * Yields null when the key has no value and throws when the key's type is not Boolean.
     */
    public Boolean getAsBoolean(Key key) {
        return get(Boolean.class, key);
    }

    public CalculationContext addInteger(Key key, Integer value) {
        return add(key, value);
    }

    /**
     * elemType must be the key's type or a subtype of it; the stored value is cast to elemType.
     */
    public <T extends IElement> T getElement(Key key, Class<T> elemType) {
        return get(elemType, key);
    }


    public Integer getAsInteger(Key key) {
        return get(Integer.class, key);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CalculationContext that = (CalculationContext) o;
        // Contexts are equal when their comparison strings match, meaning the same flags and the
        // same hash codes for the non-boolean values, compared in key order.
        return Objects.equals(comparisonString, that.comparisonString);
    }

    @Override
    public int hashCode() {
        return map != null ? map.hashCode() : 0;
    }

    /**
     * Each key names the Java class its value must have, and add and get check against it.
     */
    public enum Key {
        CONSIDER_PRECOOLING(Boolean.class),
        CONSIDER_NIGHTCOOLING(Boolean.class),
        BNC_EXIGNECE(Boolean.class),
        BNC_EXIGNECE_LEVEL_X(Boolean.class),
        HT_SECI_HEAT(Boolean.class),
        G_HEAT(Boolean.class),
        CERTIFICATE_RW(Boolean.class),
        CERTIFICATE_TEMPORARY(Boolean.class),
        RENEWAL_ENERGY_ONLY(Boolean.class),
        BREAK_LOOP_THETA_I_CAUSED_BY_VENT_ADD(Boolean.class),
        BREAK_LOOP_THETA_I_CAUSED_BY_PRE_COOL(Boolean.class),
        S_LEVEL(Boolean.class),
        WITHOUT_VENT_ADD(Boolean.class),
        NO_CONCEPT_INNOVATION(Boolean.class),
        THETA_OUT_DESIGN(Boolean.class),
        R_VALUE_FOR_VIRTUAL_LAMBDA(Boolean.class),
        R_VALUE_WITHOUT_SET_ATTRIBUT(Boolean.class),
        CO2_CALCULATION(Boolean.class),
        VENTILATION_ROUNDING(Integer.class),
        BAD_AIR_QUALITY_REGULATION(Boolean.class),
        POORLY_VENTILATED_LAYER(Boolean.class),
        FORMULA_UD(Boolean.class),
        HEAT_TRANSMISSION(FunctionalPart.class),
        HEAT_TRANSMISSION_CALCULATION(Boolean.class),
        ;
        private Class javaType;

        Key(Class javaType) {
            this.javaType = javaType;
        }

        public Class getJavaType() {
            return javaType;
        }
    }

    private void recomposeComparisonString() {
        // The capacity allows one character per key plus one; hash codes take more characters, and
        // the builder grows as needed.
        StringBuilder result = new StringBuilder(Key.values().length + 1);

        // Keys are taken in declaration order, so every string has the same layout. With the
        // defaults, the string starts 110011, and after eighteen flag digits it holds -1 for
        // VENTILATION_ROUNDING, since an Integer's hash code is its own value.
        for (Key key : Key.values()) {
            Object object = map.get(key);
            if (object instanceof Boolean) {
                Boolean booleanObject = (Boolean) object;
                result.append(booleanObject ? "1" : "0");
            } else {
                result.append(object.hashCode());
            }
        }
        comparisonString = result.toString();
    }

    private <T> T get(Class<T> clazz, Key key) {
        // A requested class that is not the key's type or a subtype is rejected before the map is
        // read; a missing value yields null rather than an exception.
        if (!key.getJavaType().isAssignableFrom(clazz)) {
            throw new RuntimeException("bad class '" + clazz + "' for key '" + key + "'. Class need to be '" + key.javaType + "'");
        }
        Object value = map.get(key);
        if (value != null) {
            return clazz.cast(value);
        }
        return null;
    }

    private CalculationContext add(Key key, Object value) {
        // The value's class is read here, so a null value ends in a NullPointerException. The
        // class must be the key's type or a subtype, for example an Integer for
        // VENTILATION_ROUNDING and a Boolean for the flags.
        if (!key.javaType.isAssignableFrom(value.getClass())) {
            throw new RuntimeException("bad value '" + value + "' for key '" + key + "'. Type need to be of type'" + key.javaType + "'");
        }

        map.put(key, value);
        recomposeComparisonString();
        return this;
    }

    /**
     * Lists the keys whose current value differs, by equals, from the default snapshot. For
     * example, after addBoolean(S_LEVEL, true) on a freshly reset context the list is [S_LEVEL].
     * The order follows the HashMap key set.
     */
    public List<Key> getCurrentActiveCalculationContexts() {
        List<Key> activeKeys = map.keySet().stream().filter(
                (o) -> {
                    return !defaultMap.get(o).equals(map.get(o));
                }
        ).collect(Collectors.toList());

        return activeKeys;
    }

    /**
     * Takes the volume's functional part. A missing part is logged here only when
     * heat-transmission calculation is on and the volume has no unprotected volume. The null is
     * still passed on, and the other overload logs it again and returns null.
     */
    public FunctionalPart setHeatTransmissionContext(Volume volume) {
        FunctionalPart functionalPart = volume.getFunctionalPart();
        if(functionalPart == null) {
            if(this.getAsBoolean(Key.HEAT_TRANSMISSION_CALCULATION) && volume.getUnProtectedVolume() == null) {
                log.warn("the volume is probably an AOR or Cave. Not relevant for Rsi");
            }
        }
        return setHeatTransmissionContext(functionalPart);
    }

    /*
     * Returns the previous functional part so that the caller can restore it afterwards.
     */
    public FunctionalPart setHeatTransmissionContext(FunctionalPart functionalPart) {
        // Does nothing and returns null unless HEAT_TRANSMISSION_CALCULATION is on.
        if (this.getAsBoolean(Key.HEAT_TRANSMISSION_CALCULATION)){
            if(functionalPart != null) {
                FunctionalPart initialFP = getElement(Key.HEAT_TRANSMISSION, FunctionalPart.class);
                // A NullObject means no part is set yet, so the new part is stored; if the same
                // part is already set, nothing changes.
                if (initialFP instanceof NullObject) {
                    addElement(Key.HEAT_TRANSMISSION, functionalPart);
                } else if (!initialFP.equals(functionalPart)) {
                    String message = "Recursive call in formulas for functional part: " + functionalPart.getName() + " Please investigate/fix !!!";
                    log.warn(message);
                    if(GlobalValues.isDebugAvailable) {
                        throw new RuntimeException(message);
                    }
                    addElement(Key.HEAT_TRANSMISSION, functionalPart);
                }
                // Returns the part held before this call, which may be the NullObject, so that it
                // can be handed to restoreHeatTransmissionContext.
                return initialFP;
            } else {
                log.warn("No functional part defined. Not possible to set heat transmission context.");
            }
        }
        return null;
    }

    /**
     * Puts back the part that setHeatTransmissionContext returned; a null from that call (flag off
     * or no part) leaves the context unchanged.
     */
    public void restoreHeatTransmissionContext(FunctionalPart initialFP){
        if(this.getAsBoolean(Key.HEAT_TRANSMISSION_CALCULATION) && initialFP != null) {
            addElement(Key.HEAT_TRANSMISSION, initialFP);
        }
    }

    /**
     * True only when BNC_EXIGNECE_LEVEL_X is on and the wall's type is one of the six listed
     * element kinds. The flag is read from the current thread's context via getInstance, not from
     * this object.
     */
    public boolean isConsiderForLevelX(Paroi paroi){
        ParoiType paroiType = paroi.getType();
        return CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BNC_EXIGNECE_LEVEL_X) &&
                (paroiType instanceof AbstractWall ||
                        paroiType instanceof Window    ||
                        paroiType instanceof Door      ||
                        paroiType instanceof CurtainWall           ||
                        paroiType instanceof GlassBrick        ||
                        paroiType instanceof Lanterneau);
    }

    public String getComparisonString() {
        return comparisonString;
    }
}
