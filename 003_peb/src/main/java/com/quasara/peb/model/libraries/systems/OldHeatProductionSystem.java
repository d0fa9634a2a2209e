/*
 * Abstract, deprecated base for heat production systems, whose listed subclasses are Cogenerator,
 * HeatPumpHeating and Generator. It holds non-persisted links to the heating installation, the ECS
 * installation and the humidification system it serves, each set and read through plain accessors.
 * It also holds upper-case attribute fields that XStream skips. initMapping hands the matching
 * ElementAttributes constants to the converter inherited from AbstractSystem.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

/**
 * The raw Class array in subClasses is why rawtypes warnings are suppressed.
 */
@SuppressWarnings("rawtypes")
@Deprecated
public abstract class OldHeatProductionSystem extends AbstractSystem {

    // service components
    @Transient
    private InstallationHeating installationHeating;

    // service components
    @Transient
    private InstallationECS installationECS;

    // service components
    @Transient
    private HumidificationSystem humidificationSystem;

    @Transient
    private Boolean isPreferential;

    @Transient
    private Boolean isInstalledOutside;

    @Transient
    private Boolean isInsideProtectedVolume;


    /**
     * The array is typed as raw Class, so nothing checks at compile time that its entries extend
     * this class.
     */
    public static final Class[] subClasses = new Class[] {Cogenerator.class, HeatPumpHeating.class, Generator.class};
    
    @XStreamOmitField
     Boolean GENERATOR_HAS_PILOT;
    @XStreamOmitField
     Double GENERATOR_NEQUIV_WATER_DH;
    /**
     * EnumType.STRING stores the enum constant's name, so reordering ElementAttributes leaves
     * stored values intact, but renaming a constant does not.
     */
    @Enumerated(EnumType.STRING)
    @XStreamOmitField
     ElementAttributes GENERATOR_TYPE;
    @XStreamOmitField
     Double GENERATOR_NEQUIV_HEAT_DH;
    @XStreamOmitField
     Double GENERATOR_NEQUIV_DH;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
     ElementAttributes GENERATOR_FUEL_TYPE;
    @XStreamOmitField
     Double GENERATOR_POWER;
    @XStreamOmitField
     Double GENERATOR_N30;
    @XStreamOmitField
     Boolean GENERATOR_CHAUDIERE_PERMANENT_EN_TEMPERATURE;
    @XStreamOmitField
     Boolean GENERATOR_TEMPERATURE_OBTAINED_BY_AIR_MIX;
    @XStreamOmitField
     Double GENERATOR_THETA_30;
    @XStreamOmitField
     Boolean GENERATOR_THETA_RETURN_DESIGN_DEFAULT;
    @XStreamOmitField
     Double GENERATOR_THETA_RETURN_DESIGN;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
     ElementAttributes GENERATOR_PREFERENCE_TYPE;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
     ElementAttributes GENERATOR_PUMP_TYPE;
    @XStreamOmitField
     Boolean GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR;
    @XStreamOmitField
     Boolean GENERATOR_CHAUDIERE_IS_ELECTRONIC;
    @XStreamOmitField
     Double RENDEMENT_PRODUCTION;


    protected OldHeatProductionSystem() {
        super();
    }

    /**
     * Each call registers one attribute with the inherited converter, so a subclass that overrides
     * this method must call super to keep these registrations.
     */
    @Override
    public void initMapping() {
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_HAS_PILOT);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_TYPE);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_NEQUIV_DH);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_FUEL_TYPE);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_POWER);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_N30);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_CHAUDIERE_PERMANENT_EN_TEMPERATURE);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_TEMPERATURE_OBTAINED_BY_AIR_MIX);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_THETA_30);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_PREFERENCE_TYPE);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR);
        converter.mapFieldAttributte(ElementAttributes.GENERATOR_CHAUDIERE_IS_ELECTRONIC);
        converter.mapFieldAttributte(ElementAttributes.RENDEMENT_PRODUCTION);
    }

    public InstallationHeating getInstallationHeating() {
        return installationHeating;
    }

    public void setInstallationHeating(InstallationHeating installationHeating) {
        this.installationHeating = installationHeating;
    }

    public InstallationECS getInstallationECS() {
        return installationECS;
    }

    public void setInstallationECS(InstallationECS installationECS) {
        this.installationECS = installationECS;
    }

    public HumidificationSystem getHumidificationSystem() {
        return humidificationSystem;
    }
    
    public void setHumidificationSystem(HumidificationSystem humidificationSystem) {
        this.humidificationSystem = humidificationSystem;
    }

}
