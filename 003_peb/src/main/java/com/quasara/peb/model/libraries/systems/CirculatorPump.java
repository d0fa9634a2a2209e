/*
 * Circulator pump system whose pipe network, display element and regulation-type visibility depend
 * on which parent elements appear among its contexts and on the global flags from
 * VersionDependantValues. Under the 2017 systems model it follows its Distributor context.
 * Otherwise it uses a combilus installation's loop network, or a stored pipe checked against the
 * ECS installation's networks. Only the pump type attribute is mapped for conversion.
 */
package com.quasara.peb.model.libraries.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.validation.framework.Size;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.List;

public class CirculatorPump extends AbstractSystem {


  @Transient
  private InstallationHeating installationHeating;
  @Transient
  private InstallationECS installationECS;
  @Transient
  private InstallationCooling installationCooling;


  @XStreamOmitField

  @Enumerated(EnumType.STRING)
  ElementAttributes GENERATOR_PUMP_TYPE;

  @Transient
  private PipeNetwork circulationPipe;


  /**
   * Every new pump starts with the DEFAULT calculation type, recorded as coming from the static
   * factory.
   */
  public CirculatorPump() {
    setAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.DEFAULT, Source.STATIC_FACTORY);
  }

  @Override
  public void initMapping() {
    // No parent mapping is called because AbstractSystem's initMapping is abstract, so only
    // GENERATOR_PUMP_TYPE is converted.
    converter.mapFieldAttributte(ElementAttributes.GENERATOR_PUMP_TYPE);
  }

  @Override
  @Size(region = Region.VL, fieldName = "name", max = 256,
      reason = "EPBS/EPBA thermischeZonneenergie > circulatiepompen > circulatiepomp.naam")
  public String getName() {
    return super.getName();
  }

  /**
   * Reading can clear the stored pipe. Outside the 2017 model, if no network from
   * getPossiblesPipeNetwork has the stored pipe's name, the field is set to null and stays null.
   * Example: a stored pipe named A and ECS networks named B and C make this return null and forget
   * A.
   */
  public PipeNetwork getCirculationPipe() {
    if (VersionDependantValues.getInstance().isSystems2017()) {
      Distributor distributor = getDistributor();
      // Without a distributor context the result is null, and the stored field is not consulted.
      return distributor == null ? null : distributor.getPipeNetwork();
    } else {
      if (getOneContextHolder(CombilusInstallation.class) != null) {
        //if it is a combilus installation, the loop pipe network of the installation is used
        return getOneContextHolder(CombilusInstallation.class).getLoopCombilusPipeNetwork();
      }
      if (circulationPipe != null) {
        final List<PipeNetwork> possiblesPipeNetwork = getPossiblesPipeNetwork();

        boolean containPipeNetwork = false;

        // Networks match by name, not identity, so another instance with the same name keeps the
        // stored pipe.
        for (PipeNetwork pipeNetwork : possiblesPipeNetwork) {
          if (pipeNetwork.getName().equals(circulationPipe.getName())) {
            containPipeNetwork = true;
            break;
          }
        }

        if (!containPipeNetwork) {
          circulationPipe = null;
        }
      }
      return circulationPipe;
    }
  }

  public Distributor getDistributor() {
    return getOneContextHolder(Distributor.class);
  }

  public void setCirculationPipe(PipeNetwork circulationPipe) {
    this.circulationPipe = circulationPipe;
  }

  @Override
  public void clean() {

  }

  @Override
  public IContextHolder getDisplayElement() {
    // In the 2017 model the pump is shown under its distributor, else under its solar energy
    // system, else under its own default.
    if (VersionDependantValues.getInstance().isSystems2017()) {
      if (getOneContextHolder(Distributor.class) != null) {
        return getOneContextHolder(Distributor.class).getDisplayElement();
      } else if (getOneContextHolder(SolarEnergySystem.class) != null) {
        return getOneContextHolder(SolarEnergySystem.class).getDisplayElement();
      }
      return super.getDisplayElement();
    } else {
      return super.getDisplayElement();
    }
  }

  public List<PipeNetwork> getPossiblesPipeNetwork() {
    List<PipeNetwork> pipeNetList = new ArrayList<>();
    // The list is empty under the 2017 model or without an ECS installation context, so in the
    // older model getCirculationPipe then drops any stored pipe.
    if (!VersionDependantValues.getInstance().isSystems2017()) {
      if (getOneContextHolder(InstallationECS.class) != null) {
        // The list is copied, so changes to the returned list leave the installation's own list as
        // it was.
        List<PipeNetwork> localPipeNet = new ArrayList<>(getOneContextHolder(InstallationECS.class).getPipeNetworks());//copy of the list
        pipeNetList.addAll(localPipeNet);
      }
    }

    return pipeNetList;
  }

  public boolean isRegulationTypeVisible() {
    boolean toReturn = false;
    // A pump under a solar energy system never shows the regulation type while isTextPERPEN2018
    // holds.
    boolean isSolarEnergyPump = VersionDependantValues.getInstance().isTextPERPEN2018() && getOneContextHolder(SolarEnergySystem.class) != null;
    if (!isSolarEnergyPump) {
      boolean isHeating, isCooling;

      // Outside PEN2017 the result stays false, and inside it the pump needs a heating or cooling
      // parent.
      if (VersionDependantValues.getInstance().isPEN2017()) {
        if (VersionDependantValues.getInstance().isSystems2017()) {
          boolean isCombilus = getOneContextHolder(CombilusDistributor.class) != null;
          isHeating = getOneContextHolder(HeatingDistributor.class) != null;
          //If Pompe circulateur is used by Combilus System, then it is not visible
          isHeating = isHeating && !isCombilus;
          isCooling = getOneContextHolder(CoolingDistributor.class) != null;
        } else {
          isHeating = getOneContextHolder(InstallationHeating.class) != null;
          isCooling = getOneContextHolder(InstallationCooling.class) != null;
        }

        // Example in the 2017 model: a pump under both a heating distributor and a combilus
        // distributor, with no cooling distributor, gives false.
        toReturn = isHeating || isCooling;

      }
    }
    return toReturn;
  }
}
