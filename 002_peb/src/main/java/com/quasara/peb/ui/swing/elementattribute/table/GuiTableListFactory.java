/*
 * Maps model classes to the table adapters that define a table's columns and cell values, and
 * builds ready-made Swing tables and list attributes on top of those adapters. getTableAdapter
 * walks an ordered chain of class tests and returns a new adapter on the first match, with broad
 * supertype fallbacks near the end and a one-column toString adapter when nothing matches. For two
 * classes the adapter type also depends on global settings read at call time. The shared-system
 * and linked producer/consumer methods bind a list component to a model object and send
 * double-clicks on systems to RequestDisplayHandler. GuiTableViewBuilder collects table options
 * through chained setters and passes them, with a copy of the entity collection, to
 * GuiSwingTableView's builder in build().
 */
package com.quasara.peb.ui.swing.elementattribute.table;

import com.quasara.peb.model.action.Command;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.derogation.Derogation;
import com.quasara.peb.model.administrative.document.DocumentElementsXmlModel;
import com.quasara.peb.model.administrative.document.DocumentHistory;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.Controller;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.OutsidePEBEntityRW;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ProjectWorkAct;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.SpaceThermalCapacity;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.Tap;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.OnDemandVentilationEPBD;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.administrative.ParticipantContact;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.model.libraries.elements.CirculatorPumpExternalColdProduction;
import com.quasara.peb.model.libraries.elements.ColdDemander;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.InclinedElement;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialEPBD;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MaterialMark;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.elements.WindowLayer;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.libraries.participant.Party;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ConceptInnovation;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.RadiatorInFloor;
import com.quasara.peb.model.libraries.systems.RadiatorInWall;
import com.quasara.peb.model.libraries.systems.RadiatorStandard;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.action.TableClickCommand;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.AttachmentTableAdapter;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.DerogationTableAdapter;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.DocumentHistoryTableAdapter;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.DocumentListTableAdapter;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.ProjectWorkActTableAdapter;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.StudiedTechnicTableAdapter;
import com.quasara.peb.ui.swing.administrative.document.tableadapter.StudiedTechnic_RECAST_TableAdapter;
import com.quasara.peb.ui.swing.component.data.ObjectListTable;
import com.quasara.peb.ui.swing.component.data.table.GuiSwingTableView;
import com.quasara.peb.ui.swing.component.data.table.GuiTableView;
import com.quasara.peb.ui.swing.component.data.table.TableCommand;
import com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractOpeningVentilationTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractUserParoiExternalTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractUserParoiTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.AdminParoiInfoTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.AdminSystemInfoTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.AirtightnessMeasureComponentTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.AlimentationOpeningTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.AlimentationReglableOpeningEPBDTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.BuildingTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.CirculatorPumpExternalColdProductionTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.ColdDemanderTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.DoubleFacadeExternalTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.EPBD_ProtectionAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.ET_SpaceTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.EvacuationOpeningTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.FixationTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.FlowLocationTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.FrameTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.GlassTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.LanterneauExternalTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.MaterialAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.MaterialEPBDAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.MaterialFractionTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.MaterialMarkAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.MaterialUserAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.OnDemandVentilationEPBDTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.OutsidePEBEntityRwTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.OutsidePEBEntityTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.ParoiTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.ParticipantListTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.PartyTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.PipeNetworkTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.ShutterTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.SpaceTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.TransferOpeningTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.TransferOpeningTableAdapterLibrary;
import com.quasara.peb.ui.swing.elementattribute.adapter.WallTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.WindowLayerTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.ZoneTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode.LinearConstructiveNodeSegmentMC2021TableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode.LinearConstructiveNodeSegmentTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode.LinearConstructiveNodeTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.adapter.constructivenode.PunctualConstructiveNodeTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.table.adapter.AbstractElementTableAdapter;
import com.quasara.peb.ui.swing.elementattribute.table.adapter.InclinedElementTableAdapter;
import com.quasara.peb.ui.swing.system.systems2017.Systems2017LabelUtils;
import com.quasara.peb.ui.swing.system.tableadapter.systems.AbstractSystemTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.CirculatorPumpTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.ColdProductionSystemTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.ConceptInnovationTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.HeatExchangerTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.HeatExchangerTableAdapterEPBD;
import com.quasara.peb.ui.swing.system.tableadapter.systems.HeatProductionSystemTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.HumidificationSystemTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.InstallationECSTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.ParticipantContactTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.RadiatorInFloorTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.RadiatorInWallTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.RadiatorStandardTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.SegmentTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.SolarPanelTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.SpaceLightingTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.SpaceThermalCapacityTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.SpaceVentilationTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.VentilationSystemTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.VentilatorEPBDTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems.WaterElementTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.LinkedConsumersTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.LinkedProducersTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.ProducerTableAdapter;
import com.quasara.peb.ui.swing.system.tableadapter.systems2017.ProjectSystemTableAdapter;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import javax.swing.border.TitledBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>GuiTableListFactory class.</p>
 */

public class GuiTableListFactory {

    /**
     * Used only by getTableAdapter, for diagnostics. It logs at debug level when a supertype
     * fallback (AbstractSystem, AbstractUserElement, AbstractElement) is reached, and it logs a
     * warning when the generic toString adapter is returned.
     */
    private static final Logger log = LogManager.getLogger(GuiTableListFactory.class);

    /**
     * <p>getTableAdapter.</p>
     *
     * @param clazz a {@link java.lang.Class} object.
     * @param <T>   a T object.
     * @return a {@link com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter} object.
     */
    public static <T> ITableAdapter<T> getTableAdapter(Class<T> clazz) {
        // Shows the header and asks for the non-library variant. This is the only overload whose
        // Class<T> parameter ties the adapter's type to the argument at compile time; the other
        // two take a raw Class and rely on unchecked casts.
        return getTableAdapter(clazz, true);
    }

    /**
     * <p>getTableAdapter.</p>
     *
     * @param clazz            a {@link java.lang.Class} object.
     * @param showTableHeader  a boolean.
     * @param <T>              a T object.
     * @return a {@link com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter} object.
     */
    public static <T> ITableAdapter<T> getTableAdapter(Class clazz, boolean showTableHeader) {
        // Sets libraryAdaptater to false. As a result, TransferOpening resolves to its non-library
        // adapter, while Glass and Frame skip their library-only branches and go on to the generic
        // checks at the end.
        return getTableAdapter(clazz, showTableHeader, false);
    }

    /**
     * <p>getTableAdapter.</p>
     *
     * @param clazz            a {@link java.lang.Class} object.
     * @param showTableHeader  a boolean.
     * @param libraryAdaptater a boolean.
     * @param <T>              a T object.
     * @return a {@link com.quasara.peb.ui.swing.elementattribute.adapter.ITableAdapter} object.
     */
    public static <T> ITableAdapter<T> getTableAdapter(Class clazz, boolean showTableHeader, boolean libraryAdaptater) {
        // Tests run from top to bottom and the first match wins, so their order is part of the
        // contract. An exact == test picks one class only, while an isAssignableFrom test also
        // takes every subtype, so a subtype must be tested before any branch that tests its
        // supertype. Each call builds a new adapter. The cast to ITableAdapter<T> is unchecked, so
        // the caller must ask for the T that matches clazz. A null clazz fails every == test and
        // then throws NullPointerException at the first isAssignableFrom call.
        if (clazz == AirtightnessMeasureComponent.class) {
            return (ITableAdapter<T>) new AirtightnessMeasureComponentTableAdapter(showTableHeader);
        }
        if (clazz == Building.class) {
            return (ITableAdapter<T>) new BuildingTableAdapter(showTableHeader);
        }
        if (clazz == SpaceLighting.class) {
            return (ITableAdapter<T>) new SpaceLightingTableAdapter(showTableHeader);
        }
        if (clazz == Controller.class) {
            return (ITableAdapter<T>) new ControllerTableAdapter(showTableHeader);
        }
        if (clazz == SpaceVentilation.class) {
            return (ITableAdapter<T>) new SpaceVentilationTableAdapter(showTableHeader);
        }
        if (clazz == SpaceThermalCapacity.class) {
            return (ITableAdapter<T>) new SpaceThermalCapacityTableAdapter(showTableHeader);
        }
        // SpaceLighting, SpaceVentilation and SpaceThermalCapacity are tested just before Space,
        // but all four are exact == tests. Their relative order therefore does not change which
        // adapter a class gets.
        if (clazz == Space.class) {
            return (ITableAdapter<T>) new SpaceTableAdapter(showTableHeader);
        }
        if (clazz == Paroi.class) {
            return (ITableAdapter<T>) new ParoiTableAdapter(showTableHeader);
        }
        if (clazz == DocumentElementsXmlModel.class) {
            return (ITableAdapter<T>) new DocumentListTableAdapter(showTableHeader);
        }
        if (clazz == DocumentHistory.class) {
            return (ITableAdapter<T>) new DocumentHistoryTableAdapter(showTableHeader);
        }
        if (clazz == ProjectWorkAct.class) {
            return (ITableAdapter<T>) new ProjectWorkActTableAdapter(showTableHeader);
        }
        if (clazz == Attachment.class) {
            return (ITableAdapter<T>) new AttachmentTableAdapter(showTableHeader);
        }
        if (clazz == Participant.class) {
            // Participant is one of the branches that also hands libraryAdaptater to the adapter's
            // constructor, so one adapter type serves both the library and the project case.
            return (ITableAdapter<T>) new ParticipantListTableAdapter(showTableHeader, libraryAdaptater);
        }
        if (clazz == Wall.class) {
            return (ITableAdapter<T>) new WallTableAdapter(showTableHeader);
        }
        // This test runs before the AbstractOpeningVentilation branch. Outside library mode,
        // TransferOpening therefore gets its own adapter here. In library mode the test fails, and
        // the class can only be served by the opening-ventilation branch below.
        if (clazz == TransferOpening.class && !libraryAdaptater) { //does not display the library transfer opening
            return (ITableAdapter<T>) new TransferOpeningTableAdapter(showTableHeader);
        }
        // Catches every AbstractOpeningVentilation subtype that gets this far. Two exact cases are
        // split off inside. Any other subtype gets the generic opening-ventilation adapter, with
        // the library flag passed on.
        if (AbstractOpeningVentilation.class.isAssignableFrom(clazz)) {
            if (clazz == AlimentationReglableOpeningEPBD.class) {
                return (ITableAdapter<T>) new AlimentationReglableOpeningEPBDTableAdapter(showTableHeader, libraryAdaptater);
            }
            // Only a library-mode TransferOpening can reach this test, because the non-library
            // case has already returned above. The test on libraryAdaptater repeats that
            // condition.
            if (clazz == TransferOpening.class && libraryAdaptater) {
                return (ITableAdapter<T>) new TransferOpeningTableAdapterLibrary(showTableHeader, libraryAdaptater);
            }
            return (ITableAdapter<T>) new AbstractOpeningVentilationTableAdapter(showTableHeader, libraryAdaptater);
        }
        // Party is tested with isAssignableFrom, so every Party subtype lands here.
        // ParticipantContact just below is matched exactly.
        if (Party.class.isAssignableFrom(clazz)) {
            return (ITableAdapter<T>) new PartyTableAdapter(showTableHeader);
        }
        if (clazz == ParticipantContact.class) {
            return (ITableAdapter<T>) new ParticipantContactTableAdapter(showTableHeader);
        }
        // These five classes share one external adapter. Because they are exact tests placed
        // before the AbstractUserParoi branch, each keeps this adapter even if it is an
        // AbstractUserParoi subtype. Lanterneau and DoubleFacade below follow the same pattern
        // with their own external adapters.
        if (clazz == Window.class || clazz == CurtainWall.class || clazz == Roof.class || clazz == TrombeWall.class || clazz == Door.class) {
            return (ITableAdapter<T>) new AbstractUserParoiExternalTableAdapter(showTableHeader);
        }
        if (clazz == Lanterneau.class) {
            return (ITableAdapter<T>) new LanterneauExternalTableAdapter(showTableHeader);
        }
        if (clazz == DoubleFacade.class) {
            return (ITableAdapter<T>) new DoubleFacadeExternalTableAdapter(showTableHeader);
        }
        // Fallback for the remaining AbstractUserParoi subtypes. If this test were moved above the
        // exact tests for Window, Roof, Door and the others, it would shadow any of them that are
        // subtypes.
        if (AbstractUserParoi.class.isAssignableFrom(clazz)) {
            return (ITableAdapter<T>) new AbstractUserParoiTableAdapter(showTableHeader);
        }
        if (clazz == Fixation.class) {
            return (ITableAdapter<T>) new FixationTableAdapter(showTableHeader);
        }
        // VentilationSystem is tested with isAssignableFrom, so its subtypes use this adapter too.
        // The system classes that follow are matched exactly, so their subtypes move on to the
        // AbstractSystem fallback.
        if (VentilationSystem.class.isAssignableFrom(clazz)) {
            return (ITableAdapter<T>) new VentilationSystemTableAdapter(showTableHeader);
        }
        if (clazz == HumidificationSystem.class) {
            return (ITableAdapter<T>) new HumidificationSystemTableAdapter(showTableHeader);
        }
        if (clazz == HeatProductionSystem.class) {
            // Heat and cold production, solar panels, concept innovations and both heat exchanger
            // types pass libraryAdaptater on to their adapters. Pumps, humidification, hot water
            // and water elements receive only the header flag.
            return (ITableAdapter<T>) new HeatProductionSystemTableAdapter(showTableHeader, libraryAdaptater);
        }
        if (clazz == ColdProductionSystem.class) {
            return (ITableAdapter<T>) new ColdProductionSystemTableAdapter(showTableHeader, libraryAdaptater);
        }
        if (clazz == CirculatorPump.class) {
            return (ITableAdapter<T>) new CirculatorPumpTableAdapter(showTableHeader);
        }
        if (clazz == SolarPanel.class) {
            return (ITableAdapter<T>) new SolarPanelTableAdapter(showTableHeader, libraryAdaptater);
        }
        if (clazz == ConceptInnovation.class) {
            return (ITableAdapter<T>) new ConceptInnovationTableAdapter(showTableHeader, libraryAdaptater);
        }
        if (clazz == HeatExchanger.class) {
            return (ITableAdapter<T>) new HeatExchangerTableAdapter(showTableHeader, libraryAdaptater);
        }
        if (clazz == HeatExchangerEPBD.class) {
            return (ITableAdapter<T>) new HeatExchangerTableAdapterEPBD(showTableHeader, libraryAdaptater);
        }
        if (clazz == InstallationECS.class) {
            return (ITableAdapter<T>) new InstallationECSTableAdapter(showTableHeader);
        }
        if (clazz == WaterElement.class) {
            return (ITableAdapter<T>) new WaterElementTableAdapter(showTableHeader);
        }
        if (clazz == Shutter.class) {
            return (ITableAdapter<T>) new ShutterTableAdapter(showTableHeader);
        }
        if (clazz == PipeNetwork.class) {
            return (ITableAdapter<T>) new PipeNetworkTableAdapter(showTableHeader);
        }
        // The Segment, Derogation, AdminParoiInfo and FlowLocation adapters are built without
        // arguments, so showTableHeader and libraryAdaptater have no effect for these classes.
        if (clazz == Segment.class) {
            return (ITableAdapter<T>) new SegmentTableAdapter();
        }
        if (clazz == RadiatorStandard.class) {
            return (ITableAdapter<T>) new RadiatorStandardTableAdapter(showTableHeader);
        }
        if (clazz == RadiatorInFloor.class) {
            return (ITableAdapter<T>) new RadiatorInFloorTableAdapter(showTableHeader);
        }
        if (clazz == RadiatorInWall.class) {
            return (ITableAdapter<T>) new RadiatorInWallTableAdapter(showTableHeader);
        }
        if (clazz == AlimentationOpening.class) {
            // Alimentation and evacuation openings are matched exactly here, after the
            // AbstractOpeningVentilation branch. If either class were a subtype of
            // AbstractOpeningVentilation, it would already have been served above and would never
            // reach these tests.
            return (ITableAdapter<T>) new AlimentationOpeningTableAdapter(showTableHeader, libraryAdaptater);
        }
        if (clazz == EvacuationOpening.class) {
            return (ITableAdapter<T>) new EvacuationOpeningTableAdapter(showTableHeader, libraryAdaptater);
        }
        if (clazz == WindowLayer.class) {
            return (ITableAdapter<T>) new WindowLayerTableAdapter(showTableHeader);
        }
        // The material tests use isAssignableFrom and run from MaterialFraction, MaterialUser and
        // MaterialEPBD down to Material. A class assignable to several of these types gets the
        // adapter of the first one tested, so Material must stay below the more specific ones.
        if (MaterialFraction.class.isAssignableFrom(clazz)) {
            return (ITableAdapter<T>) new MaterialFractionTableAdapter(showTableHeader);
        }
        if (MaterialUser.class.isAssignableFrom(clazz)) {
            return (ITableAdapter<T>) new MaterialUserAdapter(showTableHeader);
        }
        if (MaterialEPBD.class.isAssignableFrom(clazz)) {
            return (ITableAdapter<T>) new MaterialEPBDAdapter(showTableHeader);
        }
        if (Material.class.isAssignableFrom(clazz)) {
            return (ITableAdapter<T>) new MaterialAdapter(showTableHeader);
        }
        // MaterialMark is tested after Material. A MaterialMark that is also assignable to
        // Material would therefore get MaterialAdapter.
        if (MaterialMark.class.isAssignableFrom(clazz)) {
            return (ITableAdapter<T>) new MaterialMarkAdapter(showTableHeader);
        }
        if (InclinedElement.class.isAssignableFrom(clazz)) {
            return (ITableAdapter<T>) new InclinedElementTableAdapter(showTableHeader);
        }
        // LinearConstructiveNode is tested before LinearConstructiveNodeSegment, so a class
        // assignable to both gets the node adapter, not a segment adapter.
        if (LinearConstructiveNode.class.isAssignableFrom(clazz)) {
            return (ITableAdapter<T>) new LinearConstructiveNodeTableAdapter(showTableHeader, libraryAdaptater);
        }
        if (LinearConstructiveNodeSegment.class.isAssignableFrom(clazz)) {
            // The segment adapter depends on a global setting that is read on every call. Two
            // calls with the same arguments can return different adapter types if
            // ConstructiveNodeServices changes its answer between them.
            if (ConstructiveNodeServices.isConstructiveNodeMC2021()) {
                return (ITableAdapter<T>) new LinearConstructiveNodeSegmentMC2021TableAdapter(showTableHeader, libraryAdaptater);
            } else {
                return (ITableAdapter<T>) new LinearConstructiveNodeSegmentTableAdapter(showTableHeader, libraryAdaptater);
            }
        }
        if (PunctualConstructiveNode.class.isAssignableFrom(clazz)) {
            return (ITableAdapter<T>) new PunctualConstructiveNodeTableAdapter(showTableHeader, libraryAdaptater);
        }
        if (ProtectionComponentEPBD.class.isAssignableFrom(clazz)) {
            return (ITableAdapter<T>) new EPBD_ProtectionAdapter(showTableHeader);
        }
        if (clazz == StudiedTechnic.class) {
            // The regulation state held by VersionDependantValues at call time chooses between the
            // RECAST adapter and the older one. It is consulted only when clazz is exactly
            // StudiedTechnic.
            if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                return (ITableAdapter<T>) new StudiedTechnic_RECAST_TableAdapter(showTableHeader);
            } else {
                return (ITableAdapter<T>) new StudiedTechnicTableAdapter(showTableHeader);
            }
        }
        if (ET_Space.class.isAssignableFrom(clazz)) {
            return (ITableAdapter<T>) new ET_SpaceTableAdapter(showTableHeader);
        }
        if (clazz == OutsidePEBEntity.class) {
            return (ITableAdapter<T>) new OutsidePEBEntityTableAdapter(showTableHeader);
        }
        if (clazz == Derogation.class) {
            return (ITableAdapter<T>) new DerogationTableAdapter();
        }
        if (clazz == OutsidePEBEntityRW.class) {
            return (ITableAdapter<T>) new OutsidePEBEntityRwTableAdapter(showTableHeader);
        }
        if (clazz == VentilatorEPBD.class) {
            return (ITableAdapter<T>) new VentilatorEPBDTableAdapter(showTableHeader);
        }
        if (clazz == OnDemandVentilationEPBD.class) {
            return (ITableAdapter<T>) new OnDemandVentilationEPBDTableAdapter(showTableHeader, libraryAdaptater);
        }
        if (clazz == AdminParoiInfo.class) {
            return (ITableAdapter<T>) new AdminParoiInfoTableAdapter();
        }
        if (clazz == FlowLocation.class) {
            return (ITableAdapter<T>) new FlowLocationTableAdapter();
        }
        if (clazz == AdminSystemInfo.class) {
            return (ITableAdapter<T>) new AdminSystemInfoTableAdapter(showTableHeader);
        }
        if (clazz == Zone.class) {
            return (ITableAdapter<T>) new ZoneTableAdapter(showTableHeader);
        }
        if (clazz == Tap.class) {
            return (ITableAdapter<T>) new TapTableAdapter(showTableHeader);
        }
        // Producer and ProjectSystem are exact tests. Subtypes of either do not match here and go
        // on to the later fallbacks.
        if (clazz == Producer.class) {
            return (ITableAdapter<T>) new ProducerTableAdapter(showTableHeader);
        }
        if (clazz == ProjectSystem.class) {
            return (ITableAdapter<T>) new ProjectSystemTableAdapter(showTableHeader);
        }
        if (clazz == CirculatorPumpExternalColdProduction.class) {
            return (ITableAdapter<T>) new CirculatorPumpExternalColdProductionTableAdapter(showTableHeader);
        }
        if (clazz == ColdDemander.class) {
            return (ITableAdapter<T>) new ColdDemanderTableAdapter(showTableHeader);
        }
        // Catch-all for systems. It sits after the specific system branches, so any of those
        // classes that are AbstractSystem subtypes keep their own adapters. It logs at debug level
        // the simple name of the class that fell back here.
        if (AbstractSystem.class.isAssignableFrom(clazz)) {
            log.debug("No TableAdapter found for " + clazz.getSimpleName() + " - Will use default adapter for AbstractSystem");
            return (ITableAdapter<T>) new AbstractSystemTableAdapter(showTableHeader, libraryAdaptater);
        }

        // Glass and Frame get their adapters only in library mode. Otherwise they go on to the
        // generic checks below.
        if (Glass.class == clazz && libraryAdaptater) {
            return (ITableAdapter<T>) new GlassTableAdapter(showTableHeader);
        }
        if (Frame.class == clazz && libraryAdaptater) {
            return (ITableAdapter<T>) new FrameTableAdapter(showTableHeader);
        }

        if (AbstractUserElement.class.isAssignableFrom(clazz)) {
            // This only logs and returns nothing. A library element with no adapter therefore goes
            // on to the AbstractElement test or to the final default.
            log.debug("No table adapter found but object from the library");
        }

        // Broadest model fallback: any AbstractElement not matched above gets the generic element
        // adapter, with both flags passed on.
        if (AbstractElement.class.isAssignableFrom(clazz)) {
            log.debug("No TableAdapter found for " + clazz.getSimpleName() + " - Will use default adapter for AbstractElement");
            return (ITableAdapter<T>) new AbstractElementTableAdapter(showTableHeader, libraryAdaptater);
        }

        // Last resort for a class outside every tested hierarchy. It is logged as a warning rather
        // than at debug level.
        log.warn("No TableAdapter found for " + clazz.getSimpleName() + " - Will use default one");
        // Anonymous adapter with one column whose cells show each entity's toString(). For
        // example, a list of three objects shows three rows holding their string forms.
        return new AbstractTableAdapter<T>(showTableHeader) {
            @Override
            public Object getColumnValue(T entity, int colIdx) {
                // colIdx is ignored, so every column index returns the same text.
                return entity.toString();
            }

            @Override
            public void init() {
                // Registers the single column under the literal header "value". This text is not
                // localized through Messages, unlike the shared-system table.
                columns.add("value");
            }
        };
    }

    /**
     * getSharedSystemTable.
     *
     * @param replicableElement a {@link AbstractReplicableElement} object.
     * @return a {@link com.quasara.peb.ui.swing.component.data.ObjectListTable} object.
     */
    public static ObjectListTable<AbstractReplicableElement<?>, AbstractSystem<?>> getSharedSystemTable(AbstractReplicableElement<?> replicableElement) {
        // Adapter for the shared-system list. It has one column holding a composed label. It is
        // built with the no-argument AbstractTableAdapter constructor, and isShowTableHeader is
        // overridden below so the header always shows.
        AbstractTableAdapter<AbstractSystem<?>> tableAdapter = new AbstractTableAdapter<AbstractSystem<?>>() {
            @Override
            public Object getColumnValue(AbstractSystem<?> entity, int colIdx) {
                // Only column 0 is defined; any other index returns null. The label depends on the
                // entity's runtime type, tested in the order below. Most branches start with the
                // functional zone's name, so they expect the entity to have a functional zone.
                switch (colIdx) {
                    case 0:
                        // Heating, hot-water and photovoltaic installations read as "zone - name
                        // (type)", where type is the localized text keyed by the class's simple
                        // name. Widening to Object keeps the PhotovoltaicSystem test legal at
                        // compile time, whatever the static relation between that type and
                        // AbstractSystem<?>.
                        if (entity instanceof InstallationHeating || entity instanceof InstallationECS || (Object) entity instanceof PhotovoltaicSystem) {
                            return entity.getFunctionalZone().getName() + " - " +
                                    entity.getName() + " (" + Messages.getString(entity.getClass().getSimpleName()) + ')';
                        } else if (entity instanceof HumidificationSystem) {
                            // Humidification systems join the zone name and envelope name with a
                            // bare hyphen, without the spaces used by the other branches. This
                            // label carries no type suffix.
                            return entity.getFunctionalZone().getName() + "-" + entity.getEnvelope().getName();
                        } else if (entity instanceof Ventilator) {
                            // Ventilators insert their ventilation system's ventilation zone
                            // between the functional zone and their own name. For example, zone
                            // "Z1", ventilation zone "V1" and name "F1" give "Z1 - V1 - F1 ("
                            // followed by the localized Ventilator text and a closing bracket.
                            return entity.getFunctionalZone().getName() + " - " +
                                    ((Ventilator) entity).getVentilationSystem().getVentilationZone().getName() + " - " +
                                    entity.getName() + " (" + Messages.getString("Ventilator") + ')';
                        } else if (entity instanceof HeatProductionSystem) {
                            // A shared heat production system starts with the localized
                            // AbstractReplicableElement text instead of a zone name, followed by
                            // its parent installation and its own name. An unshared one starts
                            // with its functional zone instead, so system "P1" in installation
                            // "I1" of zone "Z1" reads "Z1 - I1 - P1" plus the bracketed type.
                            if (entity.isShared()) {
                                return Messages.getString("AbstractReplicableElement") + " - " + (((HeatProductionSystem) entity).getParentInstallation()).getName() + " - " +
                                        entity.getName() + " (" + Messages.getString("HeatProductionSystem") + ')';
                            }
                            return entity.getFunctionalZone().getName() + " - " +
                                    ((HeatProductionSystem) entity).getParentInstallation().getName() + " - " +
                                    entity.getName() + " (" + Messages.getString("HeatProductionSystem") + ')';
                        } else if (entity instanceof ColdProductionSystem) {
                            // Cold production mirrors the heat branch, with the same shared and
                            // unshared forms and the ColdProductionSystem text as suffix.
                            if (entity.isShared()) {
                                return Messages.getString("AbstractReplicableElement") + " - " + (((ColdProductionSystem) entity).getParentInstallation()).getName() + " - " +
                                        entity.getName() + " (" + Messages.getString("ColdProductionSystem") + ')';
                            } else {
                                return entity.getFunctionalZone().getName() + " - " +
                                        ((ColdProductionSystem) entity).getParentInstallation().getName() + " - " +
                                        entity.getName() + " (" + Messages.getString("ColdProductionSystem") + ')';
                            }
                        }
                        // Any other system type in the list shows a single hyphen in column 0.
                        return "-";
                    default:
                        return null;
                }
            }

            @Override
            public void init() {
                // One header entry, matching the single column index that getColumnValue handles.
                columns.add(Messages.getString("name"));
            }

            @Override
            public boolean isShowTableHeader() {
                // Forces the header on whatever the base class would decide, because this adapter
                // is built without a header flag.
                return true;
            }
        };
        // Delegates so that callers needing their own label logic can pass a custom adapter and
        // still get the same table setup.
        return getSharedSystemTable(replicableElement, tableAdapter);
    }

    /**
     * getSharedSystemTable.
     *
     * @param replicableElement a {@link AbstractReplicableElement} object.
     * @param tableAdapter      a {@link AbstractTableAdapter<AbstractSystem>} object.
     * @return a {@link com.quasara.peb.ui.swing.component.data.ObjectListTable} object.
     */
    public static ObjectListTable<AbstractReplicableElement<?>, AbstractSystem<?>> getSharedSystemTable(AbstractReplicableElement<?> replicableElement,
                                                                                                        AbstractTableAdapter<AbstractSystem<?>> tableAdapter) {
        // Binds the table to the element's "allAssociatedInstallation" field, declares
        // AbstractReplicableElement as the child class, and wraps the table in a bordered scroll
        // pane that fills the vertical space. The field is named by a plain string, so the
        // compiler will not catch a rename of that property.
        return ObjectListTable.<AbstractReplicableElement<?>, AbstractSystem<?>>builder()
                .object(replicableElement)
                .fieldName("allAssociatedInstallation")
                .childClass(AbstractReplicableElement.class)
                .adapter(tableAdapter)
                .insideScrollPane(true)
                .fillVerticalSpace(true)
                .showBorder(true)
                .doubleClickCommand(new TableClickCommand() {
                    @Override
                    public void execute(Object selectedObject) {
                        // Double-clicking a system asks RequestDisplayHandler to display it. A
                        // selected object that is not an AbstractSystem is ignored.
                        if (selectedObject instanceof AbstractSystem) {
                            RequestDisplayHandler.getInstance().requestDisplay(selectedObject);
                        }
                    }
                })
                .build();
    }

    /**
     * Read-only summary of the producers linked to a consumer. The list is bound to the consumer's
     * ProjectConnectionsService and rendered by LinkedProducersTableAdapter, which receives the
     * consumer itself. Unlike the consumer summary, no field name is set here.
     */
    public static GuiListAttribute<ProjectConnectionsService, Producer> getLinkedProducersSummaryTable(
            IConsumer entity,
            EditorContext context,
            Function<Producer, AttributeEditor<?>> elementEditorCallBack) {
        return GuiListAttribute.<ProjectConnectionsService, Producer>builder()
                .object(entity.getProjectConnectionsService())
                .elementClass(Producer.class)
                .adapter(new LinkedProducersTableAdapter(entity))
                .elementEditorCallBack(elementEditorCallBack)
                .doubleClickCommand(new TableClickCommand() {
                    @Override
                    public void execute(Object selectedObject) {
                        // The test is on AbstractSystem, not Producer. A selected producer is
                        // therefore displayed only if it is also an AbstractSystem.
                        if (selectedObject instanceof AbstractSystem) {
                            RequestDisplayHandler.getInstance().requestDisplay(selectedObject);
                        }
                    }
                })
                .additionAllowed(false)
                .removeAllowed(false)
                .editorDisplayed(elementEditorCallBack != null)
                .contexts(context)
                .preferredScrollpaneSize(100)
                .build();
    }

    /**
     * Read-only summary of the consumers linked to a producer. It is bound to the producer's
     * ProjectConnectionsService through the "linkedLocalConsumer" field, shows no editor and has a
     * preferred scroll size of 150.
     */
    public static GuiListAttribute<ProjectConnectionsService, IConsumer> getLinkedConsumersSummaryTable(Producer producer, EditorContext context) {
        GuiListAttribute<ProjectConnectionsService, IConsumer> summaryTable = GuiListAttribute.<ProjectConnectionsService, IConsumer>builder()
                .object(producer.getProjectConnectionsService())
                .elementClass(IConsumer.class)
                .fieldName("linkedLocalConsumer")
                .removeAllowed(false)
                .additionAllowed(false)
                .editorDisplayed(false)
                .adapter(new LinkedConsumersTableAdapter(producer))
                .contexts(context)
                .doubleClickCommand(new TableClickCommand() {
                    @Override
                    public void execute(Object selectedObject) {
                        // As in the producer summary, only selections that are AbstractSystem
                        // instances are sent to RequestDisplayHandler.
                        if (selectedObject instanceof AbstractSystem) {
                            RequestDisplayHandler.getInstance().requestDisplay(selectedObject);
                        }
                    }
                })
                .preferredScrollpaneSize(150)
                .build();
        // The border can only be retitled after build() has created it. The cast expects that
        // border to be a TitledBorder and would throw ClassCastException otherwise.
        TitledBorder border = (TitledBorder) summaryTable.getBorder();
        // The producer is cast to AbstractElement for the label helper, so at runtime it must be
        // one. Direction.OUT is handed to the helper along with it.
        Systems2017LabelUtils systems2017LabelUtils = new Systems2017LabelUtils((AbstractElement) producer, Direction.OUT);
        // Replaces the border title with the consumers-panel label computed for this producer.
        border.setTitle(systems2017LabelUtils.getConsumersPanelLabel());
        return summaryTable;
    }

    /**
     * Entry point for GuiTableViewBuilder, whose constructor is package-private. The adapter and
     * entities are fixed here; every other option is set by chained calls before build().
     */
    public static <T> GuiTableViewBuilder<T> guiTableViewBuilder(ITableAdapter<T> adapter, Collection<T> entities) {
        return new GuiTableViewBuilder<>(adapter, entities);
    }

    /**
     * Collects GuiSwingTableView options. No setter validates its argument, so an option never set
     * goes through as null, false or 0, except the fields given initial values below.
     */
    public static class GuiTableViewBuilder<T> {

        private final ITableAdapter<T> adapter;
        private final Collection<T> entities;
        private boolean insideScrollPane;
        private List<TableCommand> optionalCommands;
        private TableCommand editCommand;
        private TableCommand deleteCommand;
        private TableCommand multiDeleteCommand;
        private List<TableCommand> additionalEmbeddedCommands;
        private Command doubleClickCommand;
        private Command simpleClickCommand;
        private Command selectionCommand;
        private String commandsColumnName;
        private boolean checkListTable;
        private int preferredScrollpaneSize;
        private boolean multiModeSelection;
        /**
         * These initializers differ from the Java defaults: sorting, reordering, editing, row
         * selection and the column control all start enabled.
         */
        private boolean sortable = true;
        private boolean reorderable = true;
        private boolean editable = true;
        private boolean rowSelectionAllowed = true;
        private boolean cellSelectionAllowed = false;
        private boolean columnControlVisible = true;
        private boolean multiLineToolTip;
        private int maxShownRows;
        /**
         * Default header row height, used unless tableHeaderRowHeight is called.
         */
        private double tableHeaderRowHeight = 31;
        private List<LibraryFilter> libraryFilters;

        /**
         * Keeps the caller's collection by reference and copies it only when build runs. Changes
         * made to it before build are seen by the view; later ones are not.
         */
        GuiTableViewBuilder(ITableAdapter<T> adapter, Collection<T> entities) {
            this.adapter = adapter;
            this.entities = entities;
        }

        /**
         * Every setter below follows the same pattern: it stores the value and returns this
         * builder. Calling a setter twice keeps the last value.
         */
        public GuiTableViewBuilder<T> insideScrollPane(boolean insideScrollPane) {
            this.insideScrollPane = insideScrollPane;
            return this;
        }

        /**
         * The list is kept by reference until build passes it on to GuiSwingTableView.
         */
        public GuiTableViewBuilder<T> optionalCommands(List<TableCommand> optionalCommands) {
            this.optionalCommands = optionalCommands;
            return this;
        }

        public GuiTableViewBuilder<T> editCommand(TableCommand editCommand) {
            this.editCommand = editCommand;
            return this;
        }

        public GuiTableViewBuilder<T> deleteCommand(TableCommand deleteCommand) {
            this.deleteCommand = deleteCommand;
            return this;
        }

        public GuiTableViewBuilder<T> multiDeleteCommand(TableCommand multiDeleteCommand) {
            this.multiDeleteCommand = multiDeleteCommand;
            return this;
        }

        public GuiTableViewBuilder<T> additionalEmbeddedCommands(List<TableCommand> additionalEmbeddedCommands) {
            this.additionalEmbeddedCommands = additionalEmbeddedCommands;
            return this;
        }

        /**
         * The click and selection options take a Command, while the edit and delete options take a
         * TableCommand.
         */
        public GuiTableViewBuilder<T> doubleClickCommand(Command doubleClickCommand) {
            this.doubleClickCommand = doubleClickCommand;
            return this;
        }

        public GuiTableViewBuilder<T> simpleClickCommand(Command simpleClickCommand) {
            this.simpleClickCommand = simpleClickCommand;
            return this;
        }

        public GuiTableViewBuilder<T> selectionCommand(Command selectionCommand) {
            this.selectionCommand = selectionCommand;
            return this;
        }

        public GuiTableViewBuilder<T> commandsColumnName(String commandsColumnName) {
            this.commandsColumnName = commandsColumnName;
            return this;
        }

        public GuiTableViewBuilder<T> checkListTable(boolean checkListTable) {
            this.checkListTable = checkListTable;
            return this;
        }

        public GuiTableViewBuilder<T> multiModeSelection(boolean multiModeSelection) {
            this.multiModeSelection = multiModeSelection;
            return this;
        }

        /**
         * Passed to GuiSwingTableView unchanged; if never set, it stays 0.
         */
        public GuiTableViewBuilder<T> preferredScrollpaneSize(int preferredScrollpaneSize) {
            this.preferredScrollpaneSize = preferredScrollpaneSize;
            return this;
        }

        public GuiTableViewBuilder<T> sortable(boolean sortable) {
            this.sortable = sortable;
            return this;
        }

        public GuiTableViewBuilder<T> reorderable(boolean reorderable) {
            this.reorderable = reorderable;
            return this;
        }

        public GuiTableViewBuilder<T> editable(boolean editable) {
            this.editable = editable;
            return this;
        }

        public GuiTableViewBuilder<T> rowSelectionAllowed(boolean rowSelectionAllowed) {
            this.rowSelectionAllowed = rowSelectionAllowed;
            return this;
        }

        public GuiTableViewBuilder<T> cellSelectionAllowed(boolean cellSelectionAllowed) {
            this.cellSelectionAllowed = cellSelectionAllowed;
            return this;
        }

        public GuiTableViewBuilder<T> columnControlVisible(boolean columnControlVisible) {
            this.columnControlVisible = columnControlVisible;
            return this;
        }

        public GuiTableViewBuilder<T> multiLineToolTip(boolean multiLineToolTip) {
            this.multiLineToolTip = multiLineToolTip;
            return this;
        }

        public GuiTableViewBuilder<T> libraryFilters(List<LibraryFilter> libraryFilters) {
            this.libraryFilters = libraryFilters;
            return this;
        }

        /**
         * Stays 0 when never called, and goes to GuiSwingTableView unchanged.
         */
        public GuiTableViewBuilder<T> maxShownRows(int maxShownRows) {
            this.maxShownRows = maxShownRows;
            return this;
        }

        /**
         * Overrides the default height of 31 set on the field.
         */
        public GuiTableViewBuilder<T> tableHeaderRowHeight(double tableHeaderRowHeight) {
            this.tableHeaderRowHeight = tableHeaderRowHeight;
            return this;
        }

        /**
         * Each call creates a new view from the current settings and a new copy of the entities,
         * so one builder can produce several independent tables.
         */
        public GuiTableView<T> build() {
            return GuiSwingTableView.<T>builder()
                    .adapter(adapter)
                    .entities(entities != null ? new ArrayList<>(entities) : new ArrayList<>())
                    .insideScrollPane(insideScrollPane)
                    .preferredScrollpaneSize(preferredScrollpaneSize)
                    .optionalCommands(optionalCommands)
                    .editCommand(editCommand)
                    .deleteCommand(deleteCommand)
                    .additionalEmbeddedCommands(additionalEmbeddedCommands)
                    .multiModeSelection(multiModeSelection)
                    .multiDeleteCommand(multiDeleteCommand)
                    .doubleClickCommand(doubleClickCommand)
                    .simpleClickCommand(simpleClickCommand)
                    .selectionCommand(selectionCommand)
                    .commandsColumnName(commandsColumnName)
                    .sortable(sortable)
                    .reorderable(reorderable)
                    .editable(editable)
                    .rowSelectionAllowed(rowSelectionAllowed)
                    .columnControlVisible(columnControlVisible)
                    .checkListTable(checkListTable)
                    .multiLineToolTip(multiLineToolTip)
                    .libraryFilters(libraryFilters)
                    .maxShownRows(maxShownRows)
                    .tableHeaderRowHeight(tableHeaderRowHeight)
                    .checkListTable(checkListTable)
                    .build();
        }

        @Override
        public String toString() {
            // Describes the adapter, the entities and the options up to preferredScrollpaneSize.
            // The multi-delete command, selection mode, sorting and editing flags, filters, row
            // limits and header height are left out.
            return "GuiTableListFactory.commonGuiTableViewBuilder(" +
                    "adapter=" + this.adapter +
                    ", entities=" + this.entities +
                    ", insideScrollPane=" + this.insideScrollPane +
                    ", optionalCommands=" + this.optionalCommands +
                    ", editCommand=" + this.editCommand +
                    ", deleteCommand=" + this.deleteCommand +
                    ", additionalEmbeddedCommands=" + this.additionalEmbeddedCommands +
                    ", doubleClickCommand=" + this.doubleClickCommand +
                    ", simpleClickCommand=" + this.simpleClickCommand +
                    ", selectionCommand=" + this.selectionCommand +
                    ", commandsColumnName=" + this.commandsColumnName +
                    ", checkListTable=" + this.checkListTable +
                    ", preferredScrollpaneSize=" + this.preferredScrollpaneSize +
                    ")";
        }
    }
}
