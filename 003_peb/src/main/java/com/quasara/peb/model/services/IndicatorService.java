/*
 * Derives certificate indicators for a functional zone from the project's calculation results and
 * draws them onto two certificate images loaded from classpath resources. Level methods map a
 * single figure onto the levels A to E. The boolean checks look at the zone's heat production,
 * solar, photovoltaic and cogeneration systems. Some of these checks also depend on whether the
 * certificate has been calculated and on the active regulation version. The image methods read the
 * same calculation results through private compute helpers, so a bar on the image and the matching
 * helper result use the same figures. All calls go through one shared instance that keeps no
 * mutable fields, so results depend only on the current project and version settings.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.administrative.services.CertificateTemporaryServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.document.certificate.IndicatorLevel;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.ref.energyClass.EnergyClassResidentialRW;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.RoundingService;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

public class IndicatorService {

  /**
   * Created eagerly when the class loads; getInstance hands out this one object, and the private
   * constructor keeps it the only one.
   */
  private static IndicatorService instance = new IndicatorService();

  private IndicatorService() {}

  /**
   * Looked up again on every call, so results always come from whichever project the global model
   * holds at that moment.
   */
  private CalculationResultStructure getCalculationResultStructure(){
    return EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
  }

  /**
   * Lower values give better levels, and the ranges meet without gaps: 75 gives B and 120 gives C.
   * A null value, or one that fails every comparison such as NaN, falls through to E.
   */
  public IndicatorLevel getBneLevel(Double bne) {
    if (bne != null) {
      if (bne <= 60) return IndicatorLevel.A;
      if ((60 < bne) && (bne <= 90)) return IndicatorLevel.B;
      if ((90 < bne) && (bne <= 120)) return IndicatorLevel.C;
      if ((120 < bne) && (bne <= 250)) return IndicatorLevel.D;
      if (250 < bne) return IndicatorLevel.E;
    }
    return IndicatorLevel.E;
  }

  /**
   * Higher values give better levels, and the thresholds are checked from the top down, so the
   * first one met wins. For example, 0.65 fails 0.8 and 0.7 and passes 0.6, giving C. Null gives
   * E.
   */
  public IndicatorLevel getHeatingLevel(Double nGlobalHeat) {
    if (nGlobalHeat != null) {
      if (0.8 <= nGlobalHeat) return IndicatorLevel.A;
      if (0.7 <= nGlobalHeat) return IndicatorLevel.B;
      if (0.6 <= nGlobalHeat) return IndicatorLevel.C;
      if (0.5 <= nGlobalHeat) return IndicatorLevel.D;
      if (nGlobalHeat < 0.5) return IndicatorLevel.E;
    }
    return IndicatorLevel.E;
  }

  /**
   * Uses the same top-down scheme as getHeatingLevel, but the steps are uneven: 0.45 gives B and
   * 0.32 gives D. Null gives E.
   */
  public IndicatorLevel getECSLevel(Double nGlobalWater) {

    if (nGlobalWater != null) {
      if (0.60 <= nGlobalWater) return IndicatorLevel.A;
      if (0.40 <= nGlobalWater) return IndicatorLevel.B;
      if (0.35 <= nGlobalWater) return IndicatorLevel.C;
      if (0.30 <= nGlobalWater) return IndicatorLevel.D;
      if (nGlobalWater < 0.30) return IndicatorLevel.E;
    }
    return IndicatorLevel.E;
  }

  /**
   * Before the certificate is calculated, a connection to a solar energy system is enough.
   * Afterwards, the zone also needs either its ALL_UNIT_SYSTEM_COMPLETED flag set to true, or the
   * flag set to false with at least one connected solar system whose admin state is
   * SYSTEM_STATE_DONE. A missing flag gives false.
   */
  public boolean hasSolarTherm(FunctionalZone functionalZone) {
    if (!CertificateTemporaryServices.getInstance().isCalculated()) {
      return AbstractElementUtil.isConnectedToSolarEnergySystems(functionalZone);
    } else {
      if (AbstractElementUtil.isConnectedToSolarEnergySystems(functionalZone)) {
        if (functionalZone.getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class) != null
            && functionalZone
                .getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class)
                .booleanValue()) {
          return true;
        } else {
          if (functionalZone.getAttributeValue(
                      ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class)
                  != null
              && !functionalZone
                  .getAttributeValue(
                      ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class)
                  .booleanValue()) {
            // This loop returns as soon as it finds the first connected system marked done; if
            // none is marked done, control reaches the false below.
            for (SolarEnergySystem solarEnergySystem :
                AbstractElementUtil.getConnectedSolarEnergySystems(functionalZone)) {
              if (solarEnergySystem
                      .getAdminSystemInfo()
                      .getAttributeValue(
                          ElementAttributesExtend.SYSTEM_STATE, ElementAttributesExtend.class)
                  == ElementAttributesExtend.SYSTEM_STATE_DONE) return true;
            }
          }
        }
        return false;
      } else return false;
    }
  }

  /**
   * Follows the same rule as hasSolarTherm, applied to photovoltaic systems. When the completion
   * flag is false, only the first photovoltaic system's admin state is checked. The isEmpty test
   * comes first, so getFirst is never reached on an empty list.
   */
  public boolean hasSolarPhotovoltaic(FunctionalZone functionalZone) {
    if (!CertificateTemporaryServices.getInstance().isCalculated()) {
      return !functionalZone.getPhotovoltaicSystems().isEmpty();
    } else {
      return !functionalZone.getPhotovoltaicSystems().isEmpty()
          && functionalZone
                  .getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class)
              != null
          && (functionalZone
                  .getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class)
                  .booleanValue()
              || (!functionalZone
                      .getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class)
                      .booleanValue()
                  && functionalZone
                          .getPhotovoltaicSystems()
                          .getFirst()
                          .getAdminSystemInfo()
                          .getAttributeValue(ElementAttributesExtend.SYSTEM_STATE, ElementAttributesExtend.class)
                      == ElementAttributesExtend.SYSTEM_STATE_DONE));
    }
  }

  /**
   * Takes every heat production system found under the zone and answers whether any of them is a
   * cogenerator.
   */
  public boolean hasCogeneration(FunctionalZone functionalZone) {
    boolean cogen = false;
    List<HeatProductionSystem> heats =
        AbstractElementUtil.getAllElement(functionalZone, HeatProductionSystem.class);
    // The !cogen condition ends the loop at the first cogenerator, so the remaining systems are
    // not inspected.
    for (Iterator<HeatProductionSystem> iteHeatProductionSystem = heats.iterator();
        iteHeatProductionSystem.hasNext() && !cogen; ) {
      HeatProductionSystem p = iteHeatProductionSystem.next();
      if (p.isCogenerator()) {
        cogen = true;
      }
    }
    return cogen;
  }

  /**
   * Before the 2015 regulation, every electrical heat pump in the zone must have a HEAT_POMP_FPS
   * result above 2.88, and at least one must exist. For example, pumps at 3.1 and 2.5 give false.
   * From 2015 on, either the heating test or the hot-water test is enough.
   */
  public boolean hasRenewableHeatPumpLabel(FunctionalZone functionalZone) {
    if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {

      List<HeatProductionSystem> heatProductionSystemList =
          getElectricalHeatProductionSystems(functionalZone);
      // The isEmpty guard matters because allMatch on an empty stream returns true, which would
      // label a zone that has no heat pump.
      return !heatProductionSystemList.isEmpty() &&
        heatProductionSystemList.stream()
            .map(
                heatProductionSystem ->
                    getCalculationResultStructure().getResultDouble(
                        Calculation.HEAT_POMP_FPS, heatProductionSystem))
            .allMatch(fps -> fps != null && fps > 2.88);
    } else {
      return isHasRenewablePacForHeating(functionalZone) || isHasRenewablePacForEcs(functionalZone);
    }
  }

  /**
   * Collects the heat production systems of every InstallationHeating found under the zone and
   * keeps only the electrical heat pumps. Stream.toList gives an unmodifiable list.
   */
  public List<HeatProductionSystem> getElectricalHeatProductionSystems(FunctionalZone functionalZone) {
    return AbstractElementUtil.getAllElement(functionalZone, InstallationHeating.class)
        .stream()
        .flatMap(installationHeating -> installationHeating.getHeatProductionSystems().stream())
      .filter(hps -> hps.isElectricalHeatPump())
      .toList();
  }

  /**
   * Both conditions must hold: the zone's global heating efficiency is at least 0.8, and
   * qualifying heat pumps serve at least 60% of the zone volume.
   */
  public boolean isHasRenewablePacForHeating(FunctionalZone functionalZone) {
    return isHeatingEfficiencyBigger08(functionalZone) && isVolumeServedBiggerThan60(functionalZone);
  }

  /**
   * A missing HEAT_ETA_GLOBAL result counts as failing; exactly 0.8 passes.
   */
  public boolean isHeatingEfficiencyBigger08(FunctionalZone functionalZone) {
    Double heatingEfficiency = getCalculationResultStructure().getResultDouble(
                Calculation.HEAT_ETA_GLOBAL, functionalZone);
    return heatingEfficiency != null && heatingEfficiency >= 0.8;
  }

  /**
   * Adds up the volumes of the sectors that have at least one qualifying heat pump and divides the
   * sum by the zone's FUNCTIONALZONE_VOLUME_SUM_RW. For example, 180 over 300 gives 0.6, which
   * passes because the test is >= 0.6.
   */
  public boolean isVolumeServedBiggerThan60(FunctionalZone functionalZone) {
    double volumeServerSum = 0;
    for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
      if(!getRenewableHeatPumpForHeating(energeticSector).isEmpty()) {
        Double volume = energeticSector.getAttributeValue(ElementAttributes.VOLUME, Double.class);
        // A counted sector with no volume adds NaN. That makes the sum and the ratio NaN, and the
        // comparison below then returns false.
        volumeServerSum += (volume != null) ? volume : Double.NaN;
      }
    }
    double functionalZoneVolume = functionalZone.getAttributeValue(
            ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_RW, Double.class);
    return volumeServerSum/functionalZoneVolume >= 0.6;
  }

  /**
   * Keeps the sector's electrical heat pumps whose production efficiency, as chosen by
   * getnGenHeat, exceeds 2.88.
   */
  public List<HeatProductionSystem> getRenewableHeatPumpForHeating(
      EnergeticSector energeticSector) {
    return getElectricalHeatProductionSystems(energeticSector).stream()
            .filter(heatProductionSystem -> isRenewableHeatPumpForHeating(
                    energeticSector, heatProductionSystem))
            .toList();
  }

  /**
   * Unlike the zone overload, this reads the single heating installation attached to the sector.
   */
  public List<HeatProductionSystem> getElectricalHeatProductionSystems(EnergeticSector energeticSector) {
    return energeticSector.getInstallationHeating().getHeatProductionSystems().stream()
            .filter(hps -> hps.isElectricalHeatPump())
            .toList();
  }

  private boolean isRenewableHeatPumpForHeating(
          EnergeticSector energeticSector, HeatProductionSystem heatProductionSystem) {
    // A missing result is treated as not renewable; the value must be strictly above 2.88.
    Double nGenHeat = getnGenHeat(energeticSector, heatProductionSystem);
    return nGenHeat != null && nGenHeat > 2.88;
  }

  /**
   * With the 2017 systems version, the result is keyed by both the system and the sector's heating
   * installation. Otherwise it is keyed by the system alone, under a different calculation id.
   */
  private Double getnGenHeat(EnergeticSector energeticSector, HeatProductionSystem heatProductionSystem) {
    Double nGenHeat;
    if(VersionDependantValues.getInstance().isSystems2017()) {
      nGenHeat = getCalculationResultStructure().getResultDouble(
              Calculation.HEAT_REND_PROD_NEW_SYSTEM, heatProductionSystem,
              energeticSector.getInstallationHeating());
    } else {
      nGenHeat = getCalculationResultStructure().getResultDouble(
              Calculation.HEAT_REND_PROD, heatProductionSystem);
    }
    return nGenHeat;
  }

  /**
   * Unlike the pre-2015 label test, one ECS heat pump with WATER_REND_PROD above 2.88 is enough.
   * An empty list gives false.
   */
  public boolean isHasRenewablePacForEcs(FunctionalZone functionalZone) {
    List<HeatProductionSystem> heatProductionSystemsForEcs =
          getElectricHeatProductionSystemsForEcs(functionalZone);
    return heatProductionSystemsForEcs.stream()
            .map(heatProductionSystem ->
                    getCalculationResultStructure().getResultDouble(
                            Calculation.WATER_REND_PROD, heatProductionSystem))
            .anyMatch(nGenWater -> nGenWater != null && nGenWater > 2.88);
  }

  /**
   * Draws from every ECS installation of the zone and keeps only the electrical heat pumps.
   */
  public List<HeatProductionSystem> getElectricHeatProductionSystemsForEcs(
      FunctionalZone functionalZone) {
    return functionalZone.getInstallationECS().stream()
        .flatMap(installationECS -> installationECS.getHeatProductionSystems().stream())
        .filter(hps -> hps.isElectricalHeatPump())
        .toList();
  }

  /**
   * Applies the same test as isHasRenewablePacForEcs but returns the matching systems instead of a
   * yes or no.
   */
  public List<HeatProductionSystem> getRenewableHeatPumpForEcs(
      FunctionalZone functionalZone) {
    List<HeatProductionSystem> heatProductionSystemsForEcs =
            getElectricHeatProductionSystemsForEcs(functionalZone);
    return heatProductionSystemsForEcs.stream()
          .filter(this::isRenewableHeatPumpForEcs)
        .toList();
  }

  private boolean isRenewableHeatPumpForEcs(HeatProductionSystem heatProductionSystem) {
    Double nGenWater = getCalculationResultStructure().getResultDouble(
            Calculation.WATER_REND_PROD, heatProductionSystem);
    return nGenWater != null && nGenWater > 2.88;
  }

  /**
   * Draws the indicator arrow next to the zone's energy class row on the performance scale and
   * writes the rounded espec value inside it. A missing value is written as "?", and a missing
   * class is drawn as G.
   */
  public BufferedImage getCertificateEspecImage(FunctionalZone functionalZone) {

    String espec = RoundingService.formatDouble(
        functionalZone.getExigence(Exigence.E_ESPEC).getCurrentValue(), 0, "?");
    EnergyClassResidentialRW energeticClass =
        (EnergyClassResidentialRW) functionalZone.getEnergeticClass().getEnum();
    if (energeticClass == null) {
      energeticClass = EnergyClassResidentialRW.CLASS_G;
    }
    // Rows are 90 pixels apart starting at 40. For example, CLASS_B lands at 40 + 3 × 90 = 310,
    // and G or any other class not listed falls to the default of 760.
    int y0 = 40;
    int offset = 90;
    int y =
        switch (energeticClass) {
          case CLASS_A_PP -> y0;
          case CLASS_A_P -> y0 + offset;
          case CLASS_A -> y0 + offset * 2;
          case CLASS_B -> y0 + offset * 3;
          case CLASS_C -> y0 + offset * 4;
          case CLASS_D -> y0 + offset * 5;
          case CLASS_E -> y0 + offset * 6;
          case CLASS_F -> y0 + offset * 7;
          default -> y0 + offset * 8;
        };
    BufferedImage originalImage = this.getImage("/imgs/certificate/performance.png");
    Graphics2D g2d = originalImage.createGraphics();
    BufferedImage indicatorImg = this.getImage("/imgs/certificate/performance_indicateur.png");
    g2d.drawImage(indicatorImg, 880, y, null);
    g2d.setColor(Color.black);
    g2d.setFont(new Font("MyriadPro", Font.PLAIN, 38));
    // Texts longer than three characters start 15 pixels further left, so that wider numbers still
    // fit the indicator.
    g2d.drawString(espec, espec.length() > 3 ? 955 : 970, y + 42);
    // finish
    g2d.dispose();
    return originalImage;
  }

  /**
   * Resources are resolved relative to this class. On an IOException the stack trace is printed
   * and a blank 100×100 ARGB image is returned, so callers draw onto an empty canvas instead of
   * failing.
   */
  public BufferedImage getImage(String imgName) {
    try {
      return ImageIO.read(IndicatorService.class.getResourceAsStream(imgName));
    } catch (IOException e) {
      e.printStackTrace();
      return new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
    }
  }

  public BufferedImage getCertificatePerformanceEvaluation(FunctionalZone functionalZone) {
    // A Barre holds one horizontal bar: its value, which may be null, its fill color and a
    // vertical shift added to its row. getIntValue rounds the value and treats null as 0, which is
    // what the width scaling uses.
    class Barre {

      Double value = null;
      Color color;
      int additionalOffset;

      public Barre(Color color, int additionalOffset) {
        this.color = color;
        this.additionalOffset = additionalOffset;
      }

      public int getIntValue() {
        return value != null ? (int) Math.round(value) : 0;
      }
    }
    // The rows are 165 pixels apart. Bars 6 to 8 are shifted 25 pixels down, bar 9 is shifted 25
    // pixels up, and bar 10 has no shift. For example, bar 6 sits at 100 + 6 × 165 + 25 = 1115.
    Barre[] barres = new Barre[11];
    int i = 0;
    int section_h = 25;
    Color defaultColor = new Color(230, 208, 104);
    barres[i++] = new Barre(new Color(227, 167, 22), 0);
    barres[i++] = new Barre(defaultColor, 0);
    barres[i++] = new Barre(defaultColor, 0);
    barres[i++] = new Barre(defaultColor, 0);
    barres[i++] = new Barre(defaultColor, 0);
    barres[i++] = new Barre(defaultColor, 0);
    barres[i++] = new Barre(new Color(186, 125, 27), section_h);
    barres[i++] = new Barre(defaultColor, section_h);
    barres[i++] = new Barre(defaultColor, section_h);
    barres[i++] = new Barre(defaultColor, section_h - 50);
    barres[i++] = new Barre(new Color(164, 0, 46), section_h * 2 - 50);
    // Without a calculation structure every bar stays without a value and is labelled "?".

    CalculationResultStructure calc =
      EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
    if (calc != null) {
      // The order matters: bar 6 must be filled before bars 8 and 10, and bar 7 before bars 9 and
      // 10, because the later bars are derived from them.
      barres[0].value = computeHeatNeeds(functionalZone, calc);
      barres[1].value = computeHeatLoss(functionalZone, calc);
      barres[2].value = computeHeatNeedsForECSAndLoss(functionalZone, calc);
      barres[3].value = computeAuxiliaryEnergyConsumption(functionalZone, calc);
      barres[4].value = computeCoolingHeatConsumption(functionalZone, calc);
      barres[5].value = computeThermicSolarEnergyForECS(functionalZone, calc);
      barres[6].value = computeFinalConsumption(functionalZone);
      // Bar 7 starts from the cogeneration primary energy, and the photovoltaic final energy is
      // then added to it. If only one of the two results exists, that one alone is used.
      barres[7].value = calc.getResultDouble(Calculation.COGEN_PRIMARY_ENERGY, functionalZone);
      Double pvProdElect = calc.getResultDouble(Calculation.PV_FINAL_ENERGY, functionalZone);
      if (pvProdElect != null) {
        barres[7].value = (barres[7].value != null ? pvProdElect + barres[7].value : pvProdElect);
      }
      Double echar =
        UnitConverterServices.convertMJTOkWh(
            calc.getResultDouble(Calculation.E_CHAR, functionalZone));
      Double pvEconomieEP =
        UnitConverterServices.convertMJTOkWh(calc.getResultDouble(Calculation.PV_PRIMARY_NEEDS, functionalZone));
      if (pvEconomieEP != null) {
        // The two savings are negated here and subtracted below, so the net effect is echar + pv +
        // cogen − bar 6. For example, 300 + 20 + 10 − 200 gives 130.
        pvEconomieEP = -1d * pvEconomieEP;
      }
      Double cogenEconomieEP =
        UnitConverterServices.convertMJTOkWh(calc.getResultDouble(Calculation.COGEN_PRIMARY_NEEDS, functionalZone));
      if (cogenEconomieEP != null) {
        cogenEconomieEP = -1d * cogenEconomieEP;
      }
      if (echar != null
          && barres[6].value != null
          && pvEconomieEP != null
          && cogenEconomieEP != null) {
        barres[8].value = echar - pvEconomieEP - cogenEconomieEP - barres[6].value;
      }
      if (barres[7].value != null) {
        // For example, bar 7 at 30 gives bar 9 at −45.
        barres[9].value = -1.5d * barres[7].value;
      }
      if (barres[6].value != null
          && barres[7].value != null
          && barres[8].value != null
          && barres[9].value != null) {
        // Continuing the example, 200 − 30 + 130 + (−45) gives 255. The bar stays null, and is
        // labelled "?", if any of the four inputs is missing.
        barres[10].value = barres[6].value - barres[7].value + barres[8].value + barres[9].value;
      }
    }
    // display
    int vMaxAbs = Math.abs(barres[0].getIntValue());
    for (int j = 1; j < barres.length; j++) {
      if (Math.abs(barres[j].getIntValue()) > vMaxAbs) {
        vMaxAbs = Math.abs(barres[j].getIntValue());
      }
    }
    BufferedImage originalImage = this.getImage("/imgs/certificate/evaluation_performance.png");
    Graphics2D g2d = originalImage.createGraphics();
    g2d.setFont(new Font("Myriad Pro", Font.BOLD, 46));
    int x = 1245;
    int y0 = 100;
    int xValues = 1950;
    int y_offset = 165;
    int w_max = 590;
    int h = 45;
    for (int k = 0; k < barres.length; k++) {
      g2d.setColor(barres[k].color);
      // all values zero: draw empty bars
      int w = vMaxAbs == 0 ? 0 : Math.abs(barres[k].getIntValue()) * w_max / vMaxAbs;
      // Positive bars grow rightward from x = 1245. Zero and negative bars grow leftward and end 2
      // pixels left of it. For example, with a maximum of 200, a value of −50 gives a width of 50
      // × 590 / 200 = 147 after integer division.
      if (barres[k].getIntValue() > 0) {
        g2d.fillRect(x, y0 + y_offset * k + barres[k].additionalOffset, w, h);
      } else {
        g2d.fillRect(x - w - 2, y0 + y_offset * k + barres[k].additionalOffset, w, h);
      }
      g2d.setColor(Color.black);
      // The label of the last bar is raised 15 pixels compared with the others.
      int testHeight = 35 + (k == 10 ? -15 : 0);
      g2d.drawString(RoundingService.formatDouble(barres[k].value, 0, "?"), xValues,
          y0 + y_offset * k + barres[k].additionalOffset + testHeight);
    }
    g2d.setColor(Color.black);
    // The heated floor area and the espec value are written at fixed positions on the template,
    // with "?" when a value is missing.
    g2d.drawString(
        RoundingService.formatDouble(functionalZone.getAttributeValue(
            ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, Double.class), 0, "?"),
        1950, 1946);
    g2d.setFont(new Font("Myriad Pro", Font.PLAIN, 38));
    g2d.drawString(RoundingService.formatDouble(
        functionalZone.getExigence(Exigence.E_ESPEC).getCurrentValue(), 0, "?"),
        2045, 2145);
    EnergyClassResidentialRW energyClass =
        (EnergyClassResidentialRW) functionalZone.getEnergeticClass().getEnum();
    if (energyClass == null) {
      energyClass = EnergyClassResidentialRW.CLASS_G;
    }
    // The class badge file name is built from the class letter, and a missing class falls back to
    // G as in getCertificateEspecImage.
    BufferedImage imgClasse = this.getImage(
        "/imgs/certificate"
            + "/evaluation_performance_"
            + energyClass.getClassLetter()
            + ".png");
    g2d.drawImage(imgClasse, 1250, 2070, null);
    // finish
    g2d.dispose();
    return originalImage;
  }

  /**
   * Returns the zone's net heating needs converted from MJ to kWh.
   */
  private Double computeHeatNeeds(FunctionalZone functionalZone, CalculationResultStructure calc) {
    Double heatNetNeeds = calc.getResultDouble(Calculation.HEAT_NET_NEEDS_FZ, functionalZone);
    return UnitConverterServices.convertMJTOkWh(heatNetNeeds);
  }

  /**
   * Heat loss is the difference between the final total needs without FAS and the net needs. It is
   * null when either result is missing.
   */
  private Double computeHeatLoss(FunctionalZone functionalZone, CalculationResultStructure calc) {
    Double heatNetNeeds = calc.getResultDouble(Calculation.HEAT_NET_NEEDS_FZ, functionalZone);
    Double heatTotalNeedsWithOutFas =
      calc.getResultDouble(Calculation.HEAT_FINAL_TOTAL_NEEDS_FZ_WITHOUT_FAS, functionalZone);
    if (heatNetNeeds != null && heatTotalNeedsWithOutFas != null) {
      return UnitConverterServices.convertMJTOkWh(heatTotalNeedsWithOutFas - heatNetNeeds);
    }
    return null;
  }

  /**
   * The calculation result already combines hot-water needs and losses; this only converts it to
   * kWh.
   */
  private Double computeHeatNeedsForECSAndLoss(FunctionalZone functionalZone, CalculationResultStructure calc) {
    Double waterFinalNeedsWithOutFas = calc.getResultDouble(Calculation.WATER_FINAL_NEEDS_WITHOUT_FAS, functionalZone);
    return UnitConverterServices.convertMJTOkWh(waterFinalNeedsWithOutFas);
  }

  /**
   * Starts from zero and adds only the auxiliary results that exist and that the active version
   * includes, so the total is never null. Only AUX_PILOT goes through the MJ-to-kWh conversion;
   * the other results are added as the calculation returns them.
   */
  private Double computeAuxiliaryEnergyConsumption(FunctionalZone functionalZone,
    CalculationResultStructure calc) {
    Double aux_total = 0d;
    if (!VersionDependantValues.getInstance().isPEN2017()) {
      Double aux_pilot = calc.getResultDouble(Calculation.AUX_PILOT, functionalZone);
      if (aux_pilot != null) {
        aux_total += UnitConverterServices.convertMJTOkWh(aux_pilot);
      }
      Double aux_pump = calc.getResultDouble(Calculation.AUX_PUMP, functionalZone);
      if (aux_pump != null) {
        aux_total += aux_pump;
      }
    }
    Double aux_fans = calc.getResultDouble(Calculation.AUX_FANS, functionalZone);
    if (aux_fans != null) {
      aux_total += aux_fans;
    }
    // Distribution and generation auxiliaries are counted only from CalculationsVersion.V3 onward,
    // while precooling below is counted from V2 onward.
    if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V3)) {
      Double aux_dis = calc.getResultDouble(Calculation.AUX_DIS, functionalZone);
      if (aux_dis != null) {
        aux_total += aux_dis;
      }
      Double aux_gen = calc.getResultDouble(Calculation.AUX_GEN, functionalZone);
      if (aux_gen != null) {
        aux_total += aux_gen;
      }
    }
    if (VersionDependantValues.getInstance().isTextPERPEN2018()) {
      Double aux_pump_solar = calc.getResultDouble(Calculation.AUX_PUMP_SOLAR, functionalZone);
      if (aux_pump_solar != null) {
        aux_total += aux_pump_solar;
      }
    }
    if (VersionDependantValues.getInstance().isEqualOrAfterMC2019()) {
      Double aux_freechilling = calc.getResultDouble(Calculation.AUX_FREECHILLING_PER, functionalZone);
      if (aux_freechilling != null) {
        aux_total += aux_freechilling;
      }
    }
    if(VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)){
      Double aux_precooling =
        calc.getResultDouble(Calculation.AUX_PRECOOLING, functionalZone);
      if (aux_precooling != null) {
        aux_total += aux_precooling;
      }
    }
    return aux_total;
  }

  private Double computeCoolingHeatConsumption(FunctionalZone functionalZone,
    CalculationResultStructure calc) {
    // Passed through without conversion, unlike the heat and water figures.
    return calc.getResultDouble(Calculation.COOL_FINAL_NEEDS_FZ, functionalZone);
  }

  /**
   * Gives the drop in final needs once FAS is counted, for hot water and heating together. For
   * example, water 50 without and 40 with, plus heat 120 without and 115 with, gives 10 + 5 = 15.
   * It is null when any of the four results is missing.
   */
  private Double computeThermicSolarEnergyForECS(FunctionalZone functionalZone,
    CalculationResultStructure calc) {
    Double heatFinalTotalNeeds =
      calc.getResultDouble(Calculation.HEAT_FINAL_TOTAL_NEEDS_FZ, functionalZone);
    Double heatTotalNeedsWithOutFas =
      calc.getResultDouble(Calculation.HEAT_FINAL_TOTAL_NEEDS_FZ_WITHOUT_FAS, functionalZone);
    Double waterFinalNeeds = calc.getResultDouble(Calculation.WATER_FINAL_NEEDS, functionalZone);
    Double waterFinalNeedsWithOutFas =
      calc.getResultDouble(Calculation.WATER_FINAL_NEEDS_WITHOUT_FAS, functionalZone);
    if (heatFinalTotalNeeds != null
        && heatTotalNeedsWithOutFas != null
        && waterFinalNeedsWithOutFas != null
        && waterFinalNeeds != null) {
      return UnitConverterServices.convertMJTOkWh(
          waterFinalNeedsWithOutFas + heatTotalNeedsWithOutFas - heatFinalTotalNeeds - waterFinalNeeds);
    }
    return null;
  }

  /**
   * Reads the calculation structure from the zone's own project, so it can be called without a
   * structure being passed in. It returns null when any part is missing. For example, 100 + 30 +
   * 40 + 10 + 0 − 15 gives 165.
   */
  public Double computeFinalConsumption(FunctionalZone functionalZone) {
    CalculationResultStructure calc = functionalZone.getProject().getCalculationResultStructure();
    Double heatNeeds = computeHeatNeeds(functionalZone, calc);
    Double heatLoss = computeHeatLoss(functionalZone, calc);
    Double heatNeedsForECSAndLoss = computeHeatNeedsForECSAndLoss(functionalZone, calc);
    Double auxiliaryEnergyConsumption = computeAuxiliaryEnergyConsumption(functionalZone, calc);
    Double coolingHeatConsumption = computeCoolingHeatConsumption(functionalZone, calc);
    Double thermicSolarEnergyForECS = computeThermicSolarEnergyForECS(functionalZone, calc);
    if (heatNeeds == null
      || heatLoss == null
      || heatNeedsForECSAndLoss == null
      || auxiliaryEnergyConsumption == null
      || coolingHeatConsumption == null
      || thermicSolarEnergyForECS == null) {
      return null;
    }
    return heatNeeds
        + heatLoss
        + heatNeedsForECSAndLoss
        + auxiliaryEnergyConsumption
        + coolingHeatConsumption
        - thermicSolarEnergyForECS;
  }

  public static IndicatorService getInstance() {
    return instance;
  }
}
