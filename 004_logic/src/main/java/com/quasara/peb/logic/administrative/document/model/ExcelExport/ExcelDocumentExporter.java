/*
 * Builds a legacy-format Excel workbook (Apache POI HSSF) from the current project model and
 * writes it to one file. export() adds a project-structure sheet and, if enabled, a constructions
 * overview sheet. It then adds one sheet per functional zone marked for display, filled with the
 * sections that the project-information flags select, and in 2017 systems mode adds one sheet per
 * mixed production system, ventilation producer, solar energy system and photovoltaic system.
 * Every section writes through a PebExcelSheet cursor: cells are created on the current row,
 * goToNextRow advances, and a method records the row after its title and passes it to createGroup
 * once its children are written, so the children nest under that title. Subclasses supply the
 * project, persons, administrative and exigence sections.
 */
package com.quasara.peb.logic.administrative.document.model.ExcelExport;

import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.attr.AttributeServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.NullAbstractElement;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.dependencies.Visibility;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.Producer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.AbstractLayeredElement;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.report.ReportServices;
import com.quasara.peb.model.report.abstractelement.AbstractElementReport;
import com.quasara.peb.model.report.core.CalculationResult;
import com.quasara.peb.model.report.core.CalculationResultGroup;
import com.quasara.peb.model.report.core.ResultsReport;
import com.quasara.peb.model.report.core.ResultsReportElement;
import com.quasara.peb.model.report.core.TableCalculationResult;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.result.MultiResult;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.services.LayerServices;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.services.systems.SpaceVentilationService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.AttribTools;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.RoundingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;

/**
 * Abstract exporter that holds one workbook for the whole export; subclasses implement the four
 * abstract section writers, and export() calls them per functional zone in a fixed order.
 */
public abstract class ExcelDocumentExporter {

	protected static Logger log = LogManager.getLogger(ExcelDocumentExporter.class);

	/**
	 * Target of export(); the file is only opened at the very end, after every sheet is built in
	 * memory.
	 */
	private final File file;
	/**
	 * Single workbook shared by every sheet this exporter creates; each PebExcelSheet is built on
	 * it.
	 */
	private final HSSFWorkbook workbook;
	/**
	 * Built on the same workbook, because POI cell styles belong to one workbook and cannot be
	 * applied to cells of another.
	 */
	private final ExcelStyleService excelStyleService;
	/**
	 * Exposed through getExcelSheets; being a HashSet, it does not keep insertion order.
	 */
	private final Set<HSSFSheet> excelSheets = new HashSet<>();
	/**
	 * Read from the model singleton when the exporter is constructed, so an exporter reflects the
	 * project open at that moment.
	 */
	protected Project project = EnergyStructureModel.getInstance().getProject();
	/**
	 * Field initializers run in declaration order, so project must be declared above this line for
	 * the exigence structure to be read from it.
	 */
	private final ExigenceResultStructure resultStructure = project.getExigenceResultStructure();

	/**
	 * Only prepares the empty workbook and its style service; nothing is written until export() is
	 * called.
	 */
	public ExcelDocumentExporter(File file) {
		this.file = file;
		workbook = new HSSFWorkbook();
		excelStyleService = new ExcelStyleService(workbook);
	}

	/**
	 * Sheets are created in this order: structure overview, optional constructions overview, zone
	 * sheets, then the 2017 system sheets. An IOException from opening or writing the file
	 * propagates to the caller.
	 */
	public void export() throws IOException {
		createProjectStructureSheet();
		ProjectInformation projectInformation = project.getProjectInformation();
		if (projectInformation.getAttributeBooleanValue(ElementAttributes.DOC_ELEM_EXCEL_PAROI_DETAILS)) {
			createProjectConstructionsOverviewSheet();
		}
		// The LinkedHashSet drops duplicate zones returned by getAllElement while keeping their
		// order, so a zone never gets two sheets.
		for (FunctionalZone fz : new LinkedHashSet<>(AbstractElementUtil.getAllElement(project, FunctionalZone.class, true, true))) {
			// A zone gets a sheet only when it is marked for display and at least one of the three
			// content flags is set, so no empty zone sheet is created.
			if (fz.getDisplayInReport()
					&& (projectInformation.getAttributeBooleanValue(ElementAttributes.DOC_ELEM_EXCEL_MAIN_INFO)
					|| projectInformation.getAttributeBooleanValue(ElementAttributes.DOC_ELEM_EXCEL_RESULTS)
					|| projectInformation.getAttributeBooleanValue(ElementAttributes.DOC_ELEM_EXCEL_ENCODING))) {
				// The sheet is built around the zone and receives this exporter, through which it
				// can reach the shared style service.
				PebExcelSheet pebExcelSheet = new PebExcelSheet(fz, workbook, this);

				// Main-info sections run first, so project, persons and administrative fields sit
				// at the top of the zone sheet.
				if (projectInformation.getAttributeBooleanValue(ElementAttributes.DOC_ELEM_EXCEL_MAIN_INFO)) {
					addProjectInformationFields(pebExcelSheet, fz);
					addPersonsInformationFields(pebExcelSheet, fz);
					addAdministrativeInformationFields(pebExcelSheet, fz);
				}
				// Exigences are written before the computed results, so pass/fail rows come before
				// the numbers behind them.
				if (projectInformation.getAttributeBooleanValue(ElementAttributes.DOC_ELEM_EXCEL_RESULTS)) {
					addExigences(pebExcelSheet, fz);
					addResults(pebExcelSheet, fz);
				}
				if (projectInformation.getAttributeBooleanValue(ElementAttributes.DOC_ELEM_EXCEL_ENCODING)) {
					addEncoding(pebExcelSheet, fz);
				}
				// Runs once per zone sheet, after every section has been written to it.
				PEBExcelUtils.cleanUpSheet(pebExcelSheet);
			}
		}

		// System sheets are only produced in 2017 systems mode and only when encoding output is
		// enabled; otherwise these elements appear only inside the zone sheets.
		if (VersionDependantValues.getInstance().isSystems2017()
				&& projectInformation.getAttributeBooleanValue(ElementAttributes.DOC_ELEM_EXCEL_ENCODING)) {
			// Each loop deduplicates with a LinkedHashSet, the same way as the zone loop, so every
			// system gets exactly one sheet.
			for (MixedProductionSystem mixedProductionSystem : new LinkedHashSet<>(AbstractElementUtil.getAllElement(project, MixedProductionSystem.class, true, true))) {
				createMixedProuductionSystemSheet(mixedProductionSystem);
			}
			for (VentilationSystemProducer ventilationSystemProducer : new LinkedHashSet<>(AbstractElementUtil.getAllElement(project, VentilationSystemProducer.class, true, true))) {
				createVentilationSystemProducerSheet(ventilationSystemProducer);
			}
			for (SolarEnergySystem solarEnergySystem : new LinkedHashSet<>(AbstractElementUtil.getAllElement(project, SolarEnergySystem.class, true, true))) {
				createSolarEnergySystemSheet(solarEnergySystem);
			}
			for (PhotovoltaicSystem photovoltaicSystem : new LinkedHashSet<>(AbstractElementUtil.getAllElement(project, PhotovoltaicSystem.class, true, true))) {
				createPhotoVoltaicSystemSheet(photovoltaicSystem);
			}
		}

		// Opening the stream creates or truncates the file, so an existing file is replaced by the
		// new workbook.
		FileOutputStream out = new FileOutputStream(file);
		workbook.write(out);
		out.close();
	}

	/**
	 * Writes a blue results title and then the summary and detailed blocks, grouping both blocks
	 * under that title.
	 */
	protected void addResults(PebExcelSheet pebExcelSheet, FunctionalZone fz) {
		addTitleColumn(pebExcelSheet, "excel.export.results");
		// Taken after the title row, so the title stays outside the group and shows when the group
		// is collapsed.
		int firstRow = pebExcelSheet.getRow();
		addResultResume(pebExcelSheet, fz);
		addResultDetails(pebExcelSheet, fz);
		// Wraps both subtitle blocks, which are already grouped on their own, into one outer
		// group.
		pebExcelSheet.createGroup(firstRow, true);
	}

	/**
	 * Writes one yellow header per calculation group of the zone's detailed report that has a
	 * table, followed by a default-styled row per calculation, with each table grouped under its
	 * header. With no report for the zone, only the subtitle and an empty group are written.
	 */
	private void addResultDetails(PebExcelSheet pebExcelSheet, FunctionalZone functionalZone) {
		addSubTitle(pebExcelSheet, "excel.export.results.details");
		int firstRow = pebExcelSheet.getRow();

		AbstractElementReport entityReport = project.getReportStructure().getAbstractElementReport(functionalZone);
		if (entityReport != null) {
			ResultsReport resultsReport = entityReport.getResultsReport();
			ResultsReportElement detailedResultsReport = resultsReport.getDetailedResultsReportElement();

			// Groups without a table are skipped entirely, so they produce no header row.
			for (CalculationResultGroup calculationResultGroup : detailedResultsReport.getCalculationResultGroups()) {
				TableCalculationResult tableCalculationResult = calculationResultGroup.getTableCalculationResult();
				if (tableCalculationResult != null) {
					// The header label comes from a message key built from the category enum name;
					// a category named X is looked up as "AbstractElementResultView.X".
					String resultsReportCategoryKey = "AbstractElementResultView." + tableCalculationResult.getCalculationResultGroup().getResultsReportCategory().name();
					HSSFCell createdCell = pebExcelSheet.createCell(0);
					createdCell.setCellStyle(excelStyleService.getTitleStyle(ExcelStyleService.ExcelColors.YELLOW));
					createdCell.setCellValue(Messages.getString(resultsReportCategoryKey));

					pebExcelSheet.goToNextRow();
					// Recorded after the header row has been advanced past, so only the
					// calculation rows are grouped and the header stays visible.
					int detailedCalculationRow = pebExcelSheet.getRow();
					CellStyle defaultCellStyle = excelStyleService.getDefaultCellStyle();
					for (CalculationResult calculationResult : tableCalculationResult.getCalculationResultList()) {
						addCalculationResult(pebExcelSheet, functionalZone, calculationResult.getCalculation(), defaultCellStyle);
					}
					pebExcelSheet.createGroup(detailedCalculationRow, true);
				}
			}
		}

		pebExcelSheet.createGroup(firstRow, true);
	}

	/**
	 * Same traversal as addResultDetails but over the summary report; its calculation rows keep
	 * the default yellow title style because no style is passed.
	 */
	private void addResultResume(PebExcelSheet pebExcelSheet, FunctionalZone functionalZone) {
		addSubTitle(pebExcelSheet, "excel.export.results.resume");
		int firstRow = pebExcelSheet.getRow();

		AbstractElementReport entityReport = project.getReportStructure().getAbstractElementReport(functionalZone);
		if (entityReport != null) {
			ResultsReport resultsReport = entityReport.getResultsReport();
			ResultsReportElement summaryResultsReport = resultsReport.getSummaryResultsReportElement();

			for (CalculationResultGroup calculationResultGroup : summaryResultsReport.getCalculationResultGroups()) {
				if (calculationResultGroup.getTableCalculationResult() != null) {
					for (CalculationResult calculationResult : calculationResultGroup.getTableCalculationResult().getCalculationResultList()) {
						addCalculationResult(pebExcelSheet, functionalZone, calculationResult.getCalculation());
					}
				}
			}
		}
		pebExcelSheet.createGroup(firstRow, true);
	}

	/**
	 * Writes the localized subtitle in column 0 and moves to the next row, so the caller can
	 * record the first content row right after it.
	 */
	private void addSubTitle(PebExcelSheet pebExcelSheet, String key) {
		addTitleCell(pebExcelSheet, getMessage(key), excelStyleService.getSubTitleStyle());
		pebExcelSheet.goToNextRow();
	}

	/**
	 * Called first for each zone sheet when the main-info flag is set, on a cursor positioned just
	 * after the sheet's own header rows.
	 */
	protected abstract void addProjectInformationFields(PebExcelSheet pebExcelSheet, FunctionalZone fz);

	/**
	 * Called after the project information fields and before the administrative ones;
	 * addParticipant is available for each person.
	 */
	protected abstract void addPersonsInformationFields(PebExcelSheet pebExcelSheet, FunctionalZone fz);

	/**
	 * Writes one row per participant field through reflective getters; optional identifiers appear
	 * only when ParticipantService says this participant and its favourite context need them.
	 */
	protected void addParticipant(PebExcelSheet pebExcelSheet, Participant participant) {
		// The group starts one row below the roles row, so roles stays visible as the
		// participant's header when the group is collapsed.
		int firstRowForParticipant = pebExcelSheet.getRow() + 1;
		addField(pebExcelSheet, participant, "roles");
		addField(pebExcelSheet, participant, "participantFamilyName");
		addField(pebExcelSheet, participant, "participantGivenName");

		if (ParticipantService.isResponsablePEB(participant)) {
			addField(pebExcelSheet, participant, "participantNumberOfAgrement");
		}
		if (ParticipantService.isNationalNumberRequired(participant, participant.getFavoriteContext())) {
			addField(pebExcelSheet, participant, "participantNationalNumber");
		}
		if (ParticipantService.isCompanyNumberRequired(participant, participant.getFavoriteContext())) {
			addField(pebExcelSheet, participant, "companyNumber");
		}
		pebExcelSheet.createGroup(firstRowForParticipant, true);
	}

	/**
	 * Called last in the main-info block of each zone sheet.
	 */
	protected abstract void addAdministrativeInformationFields(PebExcelSheet pebExcelSheet, FunctionalZone fz);

	/**
	 * Called at the start of the results block, before addResults writes its own title.
	 */
	protected abstract void addExigences(PebExcelSheet pebExcelSheet, FunctionalZone fz);

	/**
	 * Writes the ventilation exigence per space when the zone has that exigence; otherwise nothing
	 * is written. Each space gets a header row with its verdict, followed by a grouped block of
	 * its ventilation flows.
	 */
	protected void addExigenceResultSpaces(PebExcelSheet pebExcelSheet, FunctionalZone fz) {
		if (fz.isExigenceApplicable(Exigence.VENTILATION)) {
			// Spaces are sorted by SpacesHandler and deduplicated by the LinkedHashSet while
			// keeping that sorted order.
			Set<Space> spaces = new LinkedHashSet<>(SpacesHandler.sortSpaces(AbstractElementUtil.getAllElement(fz, Space.class, true, true)));
			int firstRow = pebExcelSheet.getRow();

			for (Space space : spaces) {
				addExigenceResultSpaceVentilation(pebExcelSheet, space);
				// Taken after the space's header row, so the flow rows collapse under the space
				// name.
				int firstRowSpaceCalculation = pebExcelSheet.getRow();
				// Residential zones read per-space values through SpaceVentilationService, which
				// can mark a value as not applicable; other zones read the calculation structure
				// directly.
				if (fz.isResidential()) {
					addSpaceCalculationResult(pebExcelSheet, space, Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE);
					addSpaceCalculationResult(pebExcelSheet, space, Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE);
					addSpaceCalculationResult(pebExcelSheet, space, Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE);
					// Only one transfer flow is written per space: the non-residential variant for
					// spaces that SpaceServices classes as non-residential, otherwise the ordinary
					// one.
					if (SpaceServices.isEspaceNonResidentiel(space)) {
						addSpaceCalculationResult(pebExcelSheet, space, Calculation.HYGIENIC_VENTILATION_TRANSFER_NON_RESIDENTIAL_SPACE);
					} else {
						addSpaceCalculationResult(pebExcelSheet, space, Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE);
					}
					addSpaceCalculationResult(pebExcelSheet, space, Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE);
					addSpaceCalculationResult(pebExcelSheet, space, Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE);
				} else {
					// One default style is fetched and reused for all seven rows instead of the
					// yellow title default of addCalculationResult.
					CellStyle defaultCellStyle = excelStyleService.getDefaultCellStyle();
					addCalculationResult(pebExcelSheet, space, Calculation.HYGIENIC_VENTILATION_DEBIT_MIN_CONCEPTION_SPACE, defaultCellStyle);
					addCalculationResult(pebExcelSheet, space, Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE, defaultCellStyle);
					addCalculationResult(pebExcelSheet, space, Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE, defaultCellStyle);
					addCalculationResult(pebExcelSheet, space, Calculation.HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE, defaultCellStyle);
					addCalculationResult(pebExcelSheet, space, Calculation.HYGIENIC_VENTILATION_EXTRACT_RECYCLED_SPACE, defaultCellStyle);
					addCalculationResult(pebExcelSheet, space, Calculation.HYGIENIC_VENTILATION_SUPPLY_TRANSFER_SPACE, defaultCellStyle);
					addCalculationResult(pebExcelSheet, space, Calculation.HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE, defaultCellStyle);
				}
				pebExcelSheet.createGroup(firstRowSpaceCalculation, true);
			}
			// Groups every space block of the zone under the row that preceded the first space.
			pebExcelSheet.createGroup(firstRow, true);

		}
	}

	/**
	 * Writes a label and value row by calling the getter for field reflectively on the object. The
	 * label comes from the attribute label messages; for "name" the localized class name is
	 * appended, so field "name" on a MixedProductionSystem gives the name label, a space and the
	 * message for "MixedProductionSystem".
	 */
	protected void addField(PebExcelSheet pebExcelSheet, Object object, String field) {
		Class cls = object.getClass();
		HSSFCell createdCell = pebExcelSheet.createCell(0);
		if (field.equals("name")) {
			createdCell.setCellValue(Messages.getAttribLabel(field) + " " + getMessage(cls.getSimpleName()));
		} else {
			createdCell.setCellValue(Messages.getAttribLabel(field));
		}
		HSSFCell secondCell = pebExcelSheet.createCell(1);

		try {
			// AttribTools looks the getter up from the runtime class; the field name must match a
			// getter that exists on it.
			Method meth = AttribTools.getGetter(cls, field);
			if (meth == null) {
				// This exception is not caught below, so it leaves the method before goToNextRow
				// and the label cell stays on the current row.
				throw new IllegalArgumentException("Cannot find a getter on the object type " + cls.getSimpleName() + " for the type of " + field);
			} else {
				Class returnType = meth.getReturnType();
				Object val = meth.invoke(object);
				if (val != null) {
					// Enum values are only logged and leave the value cell empty; the row is still
					// advanced.
					if (returnType.isEnum()) {
						log.error("Enum not implemented yet!");
					} else if (returnType == Date.class) {
						secondCell.setCellStyle(excelStyleService.getDateStyle());
						secondCell.setCellValue((Date) val);
					} else {
						secondCell.setCellValue(val.toString());
					}
				} else {
					// A null value leaves the label with an empty value cell.
					log.info("empty field :" + field);
				}
			}
		} catch (IllegalAccessException | InvocationTargetException e) {
			log.error("Exception caught!", e);
		}
		// Reached also when the reflective call failed and was logged, so each call that finds a
		// getter consumes exactly one row.
		pebExcelSheet.goToNextRow();
	}

	/**
	 * Returns the unit with a leading space, ready to append to a number, or an empty string for a
	 * null attribute or an attribute with no unit message.
	 */
	private String getAttributeUnit(IElementAttributes attribute) {
		String toReturn = "";
		if (attribute != null) {
			String attributeUnit = Messages.getAttribUnit(attribute.getTag());
			if (attributeUnit != null) {
				toReturn = " " + attributeUnit;
			}
		}
		return toReturn;
	}

	/**
	 * Takes the unit of the first applicable calculation of the exigence, with a leading space;
	 * returns an empty string for a null exigence or one without calculations.
	 */
	protected String getExigenceUnit(IExigence iExigence) {
		String toReturn = "";

		if (iExigence != null && !iExigence.getApplicableCalculations().isEmpty()) {
			toReturn = " " + iExigence.getApplicableCalculations().get(0).getUnit();
		}
		return toReturn;
	}

	/**
	 * Lets subclasses add a calculation row in the same default style as attribute rows.
	 */
	protected void addAttribute(PebExcelSheet pebExcelSheet, AbstractElement element, Calculation calculation) {
		addCalculationResult(pebExcelSheet, element, calculation, excelStyleService.getDefaultCellStyle());
	}

	/**
	 * Writes one label and value row for an element attribute, or nothing at all when the
	 * attribute's dependency hides it. The row is written when the element has no dependency, when
	 * the attribute's visibility is NOT_SET, or when the dependency reports it visible; a hidden
	 * attribute neither writes cells nor advances the cursor.
	 */
	protected void addAttribute(PebExcelSheet pebExcelSheet, IElement element, IElementAttributes attribute) {
		AttributeDependency attributeDependency = AttributeDependency.attributeDependencyFactory(element);
		if (attributeDependency == null || attributeDependency.getVisibility(attribute) == Visibility.NOT_SET || attributeDependency.isVisible(attribute)) {
			HSSFCell createdCell = pebExcelSheet.createCell(0);
			createdCell.setCellValue(getAttributeLabelName(attribute));
			HSSFCell secondCell = pebExcelSheet.createCell(1);

			Object attributeValue = element.getAttributeValue(attribute);
			if (attributeValue != null) {
				// Choice-type values are themselves attributes, so their localized label is shown,
				// with HTML tags stripped, instead of an object string.
				if (attributeValue instanceof IElementAttributes) {
					String attribLabel = Messages.getAttribLabel(((IElementAttributes) attributeValue).getName());
					secondCell.setCellValue(clearHTML(attribLabel));
				} else if (attributeValue instanceof Double) {
					String unit = getAttributeUnit(attribute);
					Double value = (Double) attributeValue;
					int digit = getDigit(attribute);
					if (!attribute.isPercentage() && !unit.equals("%")) {
						secondCell.setCellValue(Utils.formatDouble(value, digit, "?") + unit);
					} else {
						secondCell.setCellValue(RoundingService.formatPercentage(value, digit, "?"));
					}
				} else if (attributeValue instanceof Boolean) {
					setBooleanCellMessage((Boolean) attributeValue, secondCell);
				} else if (attributeValue instanceof Date) {
					secondCell.setCellStyle(excelStyleService.getDateStyle());
					secondCell.setCellValue((Date) attributeValue);
				} else {
					secondCell.setCellValue(attributeValue.toString());
				}
			} else {
				log.info("empty attribute :" + attribute);
			}
			pebExcelSheet.goToNextRow();
		}
	}

	/**
	 * Writes a space's header row: its name in yellow and its ventilation verdict beside it. Names
	 * of non-residential spaces that belong to a functional part are prefixed, giving "Part -
	 * Space".
	 */
	private void addExigenceResultSpaceVentilation(PebExcelSheet pebExcelSheet, Space space) {
		HSSFCell createdCell = pebExcelSheet.createCell(0);

		if (space.isResidential()) {
			createdCell.setCellValue(space.getName());
		} else if (space.getFunctionalPart() != null) {
			createdCell.setCellValue(space.getFunctionalPart().getName() + " - " + space.getName());
		} else {
			createdCell.setCellValue(space.getName());
		}
		createdCell.setCellStyle(excelStyleService.getYellowTitleStyle());

		HSSFCell secondCell = pebExcelSheet.createCell(1);
		// Looks up the exigence result stored for this space in the project's exigence result
		// structure.
		ExigenceResult result = resultStructure.getExigenceResult(space);
		if (result != null && result.getResult() != null) {
			// The cast assumes that a space's exigence result always carries a VENTILATION
			// exigence; any other type would raise a ClassCastException.
			VENTILATION ventilation = (VENTILATION) result.getExigence();

			// The verdict colour is set first; a false return means the result has no known state,
			// so the cell stays grey and empty.
			boolean valueToBeSet = setCellStyleForExigenceResult(result.getResult(), secondCell);

			if (valueToBeSet) {
				if (ventilation != null && ventilation.getCurrentValue() != null) {
					// The current value is rounded to no decimals by String.format and the unit is
					// appended without a space; 42.6 with unit U gives "43U".
					String string = String.format("%.0f", ventilation.getCurrentValue()) + ventilation.getApplicableCalculations().get(0).getUnit();
					secondCell.setCellValue(string);
				} else {
					secondCell.setCellValue(PEBExcelUtils.removeBrackets(result.getResult().getSimplifiedRepresentation()));
				}
			}

		} else {
			// A space with no result at all gets only a grey cell and no text.
			secondCell.setCellStyle(excelStyleService.getGreyTitleStyle());
		}
		pebExcelSheet.goToNextRow();
	}

	/**
	 * Writes an exigence title and its zone-level verdict. The verdict always comes from the
	 * element's functional zone, so any element of a zone shows that zone's summary for the
	 * exigence.
	 */
	protected void addExigenceResult(PebExcelSheet pebExcelSheet, AbstractElement element, Exigence exigence) {
		addTitleCell(pebExcelSheet, exigence.getLabel(), excelStyleService.getSubTitleStyle());
		HSSFCell secondCell = pebExcelSheet.createCell(1);

		if (element.isExigenceApplicable(exigence)) {
			FunctionalZone functionalZone = element.getFunctionalZone();
			ExigenceResult.RESULT exigenceResultResume=functionalZone.getExigenceResultResume(exigence);
			// The return value is ignored here, so an unknown verdict gets the grey style but its
			// text is still written below.
			setCellStyleForExigenceResult(exigenceResultResume, secondCell);
			IExigence iExigence = functionalZone.getExigence(exigence);

			if (iExigence != null && iExigence.getCurrentValue() != null) {
				// The exigence's own display string is shown together with the unit of its first
				// applicable calculation.
				String string = iExigence.getCurrentValueDisplay() + getExigenceUnit(iExigence);
				secondCell.setCellValue(string);
			} else {
				secondCell.setCellValue(PEBExcelUtils.removeBrackets(exigenceResultResume.getSimplifiedRepresentation()));
			}
		} else {
			// A non-applicable exigence shows only a grey cell.
			secondCell.setCellStyle(excelStyleService.getGreyTitleStyle());
		}
		pebExcelSheet.goToNextRow();
	}

	/**
	 * Writes one row per calculation in list order and groups them under the row that preceded the
	 * first one.
	 */
	protected void addCalculationResults(PebExcelSheet pebExcelSheet, AbstractElement element, List<Calculation> calculations, CellStyle... style) {
		int currentRow = pebExcelSheet.getRow();
		for (Calculation calculation : calculations) {
			addCalculationResult(pebExcelSheet, element, calculation, style);
		}
		pebExcelSheet.createGroup(currentRow, true);

	}

	/**
	 * Writes a calculation label and its formatted result for the element. A NullAbstractElement
	 * is passed as the sub-element, so multi-results with no element-specific sub-result fall back
	 * to merging all parts in getFormattedResult.
	 */
	protected void addCalculationResult(PebExcelSheet pebExcelSheet, AbstractElement element, Calculation calculation, CellStyle... optionalCellStyle) {
		AbstractElement nullAbstractElement = new NullAbstractElement();
		CellStyle cellStyle = getCellStyle(optionalCellStyle, excelStyleService.getTitleStyle(ExcelStyleService.ExcelColors.YELLOW));

		createCellWithTitleAndResult(pebExcelSheet, getCalculationLabel(calculation), getFormattedResult(element, nullAbstractElement, calculation), cellStyle);
	}

	/**
	 * Writes the label in column 0 with the given style and the result text in column 1, then
	 * advances one row.
	 */
	private void createCellWithTitleAndResult(PebExcelSheet pebExcelSheet, String cellTitle, String cellResult, CellStyle titleCellStyle) {
		addTitleCell(pebExcelSheet, cellTitle, titleCellStyle);
		HSSFCell secondCell = pebExcelSheet.createCell(1);
		secondCell.setCellValue(cellResult);
		pebExcelSheet.goToNextRow();
	}

	/**
	 * Only the first entry of the varargs array is used; extra styles are ignored, and an empty
	 * array gives the default.
	 */
	private CellStyle getCellStyle(CellStyle[] optionalCellStyle, CellStyle defaultStyle) {
		CellStyle titleStyle;
		if (optionalCellStyle.length > 0) {
			titleStyle = optionalCellStyle[0];
		} else {
			titleStyle = defaultStyle;
		}
		return titleStyle;
	}

	/**
	 * Calculation labels can contain HTML markup, which is stripped before they go into plain
	 * cells.
	 */
	private String getCalculationLabel(Calculation calculation) {
		return clearHTML(calculation.getLabel());
	}

	/**
	 * Does not advance the cursor, so callers write column 1 on the same row and then call
	 * goToNextRow themselves.
	 */
	private HSSFCell addTitleCell(PebExcelSheet pebExcelSheet, String cellTitleValue, CellStyle titleStyle) {
		HSSFCell createdCell = pebExcelSheet.createCell(0);
		createdCell.setCellValue(cellTitleValue);
		createdCell.setCellStyle(titleStyle);
		return createdCell;
	}

	/**
	 * Looks up the result of a calculation for an element and formats it. Yearly value lists of
	 * calculations that need it are averaged without zero entries; multi-results are first read
	 * for the sub-element and, when that gives null, merged across all parts; other results are
	 * read as one double. Any exception during lookup or formatting is logged and gives "?".
	 */
	private String getFormattedResult(AbstractElement element, AbstractElement subElement, Calculation calculation) {
		CalculationResultStructure calculationResultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
		try {
			Result res = calculationResultStructure.getResult(calculation, element);
			Double resultDouble;
			// The average path is taken only when both conditions hold; other ValueListResults go
			// to the plain getResultDouble branch.
			if (res instanceof ValueListResult && calculation.isListValueNeedToDivisionWithoutZeroForOR()) {
				resultDouble = calculationResultStructure.getResultAverageForYearWithoutZero(calculation, element);

			} else if (res instanceof MultiResult) {
				resultDouble = calculationResultStructure.getResultDouble(calculation, element, subElement);
				if (resultDouble == null) {
					ValueResult valueResult = null;
					try {
						// If merging throws a CalculationException, it is logged and resultDouble
						// stays null, which is then handed to formatResult.
						valueResult = ResultHandler.mergeValueResults(((MultiResult) res).getResults());
						resultDouble = valueResult.getValue();
					} catch (CalculationException e) {
						log.error("error while converting MultiResult for excel");
					}
				}

			} else {
				resultDouble = calculationResultStructure.getResultDouble(calculation, element);
			}
			return formatResult(calculation, resultDouble);
		} catch (Exception e) {
			log.error("Something went wrong when getting calculationResult" + e);
		}
		return "?";
	}

	/**
	 * Formats with the calculation's own minimum fraction digits, or as a percentage with two
	 * decimals when the calculation asks for it, then appends a space and the unit when there is
	 * one; "?" is the placeholder given to both formatters.
	 */
	private String formatResult(Calculation calculation, Double resultDouble) {
		String calculationResult = Utils.formatDouble(resultDouble, calculation.getMinimumFractionDigits(), "?");
		if (calculation.isDisplayPercentageValue()) {
			calculationResult = RoundingService.formatPercentage(resultDouble, 2, "?");
		}

		if (calculation.getUnit() != null && !"".equals(calculation.getUnit()) && !calculation.getUnit().isEmpty()) {
			calculationResult = calculationResult + " " + calculation.getUnit();
		}

		return calculationResult;
	}

	/**
	 * Writes one space ventilation flow row from the value produced by SpaceVentilationService.
	 * The string "/" marks a value that does not apply and gives a grey empty cell; a null value
	 * leaves the cell empty; otherwise the unit is appended after a space.
	 */
	private void addSpaceCalculationResult(PebExcelSheet pebExcelSheet, Space space, Calculation calculation, CellStyle... optionalCellStyle) {
		CellStyle titleStyle = getCellStyle(optionalCellStyle, excelStyleService.getDefaultCellStyle());
		SpaceVentilationService service = SpaceVentilationService.getInstance(space);

		String calculationResult = service.getCalculationResult(space, calculation);

		addTitleCell(pebExcelSheet, getCalculationLabel(calculation), titleStyle);
		HSSFCell secondCell = pebExcelSheet.createCell(1);

		if (calculationResult != null) {
			if (calculationResult.equals("/")) {
				secondCell.setCellStyle(excelStyleService.getGreyTitleStyle());
			} else {
				if (calculation.getUnit() != null && !calculation.getUnit().equals("") && !calculation.getUnit().isEmpty()) {
					calculationResult = calculationResult + " " + calculation.getUnit();
				}
				secondCell.setCellValue(calculationResult);
			}
		}
		pebExcelSheet.goToNextRow();
	}

	/**
	 * Writes the BEN verdict row: yes in green or no in red when BEN applies to the zone,
	 * otherwise a grey empty cell.
	 */
	protected void addBenExigenceResult(PebExcelSheet pebExcelSheet, FunctionalZone fz) {
		addTitleCell(pebExcelSheet, getMessage("excel.export.ben.results"), excelStyleService.getSubTitleStyle());

		HSSFCell secondCell = pebExcelSheet.createCell(1);
		FunctionalZoneServices service = fz.getService();
		if (service.isBenApplicable()) {
			boolean benOK = service.isBenOK();
			setBooleanCellMessage(benOK, secondCell);

			// The style is set after the text; a cell's style does not change its value, so the
			// order of these two calls does not matter.
			secondCell.setCellStyle(benOK ? excelStyleService.getGreenTitleStyle() : excelStyleService.getCenteredFontStyle(ExcelStyleService.ExcelColors.RED));
		} else {
			secondCell.setCellStyle(excelStyleService.getGreyTitleStyle());
		}
		pebExcelSheet.goToNextRow();
	}

	/**
	 * Lists each wall of the zone with its exigence verdict, grouped by wall type.
	 */
	protected void addParoiExigencResult(PebExcelSheet pebExcelSheet, FunctionalZone fz) {
		addSortedByParoiTypeInfo(pebExcelSheet, fz, ParoiInfoType.RESULT);
	}

	/**
	 * Lists each wall of the envelope with its layers and materials, grouped by wall type.
	 */
	private void addParoiOverviewInfo(PebExcelSheet pebExcelSheet, AbstractEnvelope envelope) {
		addSortedByParoiTypeInfo(pebExcelSheet, envelope, ParoiInfoType.OVERVIEW_INFO);
	}

	/**
	 * Walks the wall types in the order that the core services list them and writes a yellow
	 * header for each type, then the envelope's walls of that type. A type header is written even
	 * when no wall has that type, which then leaves an empty group. RESULT mode writes the wall
	 * name and verdict; OVERVIEW_INFO mode writes a sky-blue wall header followed by its layers.
	 */
	private void addSortedByParoiTypeInfo(PebExcelSheet pebExcelSheet, AbstractEnvelope envelope, ParoiInfoType paroiInfoType) {
		for (ParoiType.TypeOf typeOf : ServicesFacade.getInstance().getCoreServices().getParoiTypesList()) {

			HSSFCell createdCell = pebExcelSheet.createCell(0);
			createdCell.setCellStyle(excelStyleService.getTitleStyle(ExcelStyleService.ExcelColors.YELLOW));
			createdCell.setCellValue(typeOf.toString());
			pebExcelSheet.goToNextRow();
			int firstRow = pebExcelSheet.getRow();
			for (Paroi paroi : envelope.getParois()) {
				if (paroi.getTypeOf() == typeOf) {
					HSSFCell createdCellParoi = pebExcelSheet.createCell(0);
					createdCellParoi.setCellValue(paroi.getName());
					if (paroiInfoType == ParoiInfoType.RESULT) {
						ExigenceResult result = resultStructure.getExigenceResult(paroi, envelope.getFunctionalZone());
						// A wall without a stored result keeps only its name row, and continue
						// skips to the next wall.
						if (result == null) {
							pebExcelSheet.goToNextRow();
							continue;
						}
						HSSFCell paroiResultCell = pebExcelSheet.createCell(1);

						ExigenceResult.RESULT exigenceResult = result.getResult();
						// The colour is set even for a null verdict, which gives the grey style;
						// the text is only written when a verdict exists.
						setCellStyleForExigenceResult(exigenceResult, paroiResultCell);
						if (exigenceResult != null) {
							paroiResultCell.setCellValue(PEBExcelUtils.removeBrackets(exigenceResult.getSimplifiedRepresentation()));
						}
						pebExcelSheet.goToNextRow();
					}

					if (paroiInfoType == ParoiInfoType.OVERVIEW_INFO) {
						CellStyle skyBlueTitleStyle = excelStyleService.getSkyBlueTitleStyle();
						createdCellParoi.setCellStyle(skyBlueTitleStyle);
						HSSFCell secondParoiCell = pebExcelSheet.createCell(1);
						secondParoiCell.setCellStyle(skyBlueTitleStyle);
						pebExcelSheet.goToNextRow();
						// Layers are only listed for wall types that are layered elements; other
						// types get the header alone.
						ParoiType type = paroi.getType();

						int paroiRow = pebExcelSheet.getRow();

						if (type instanceof AbstractLayeredElement) {
							AbstractLayeredElement layeredElement = (AbstractLayeredElement) type;
							for (Layer layer : layeredElement.getLayers()) {
								// LAYER_INDEX is zero-based and stored as a Double; the integer
								// formatter shows it one-based, so index 0.0 is written as "1".
								Double Idx = layer.getAttributeValue(ElementAttributes.LAYER_INDEX, Double.class);
								String layerName = "";
								if (Idx != null) {
									layerName = NumberFormat.getIntegerInstance().format(Idx + 1);

								}
								HSSFCell layerCell = pebExcelSheet.createCell(0);
								IElementAttributes layerType = layer.getAttributeValue(ElementAttributes.LAYER_TYPE, IElementAttributes.class);
								// A layer with no type attribute shows an empty type after the
								// dash.
								String layerTypeName = layerType != null ? layerType.getAttribLabel() : "";
								layerCell.setCellValue(getMessage(Layer.class.getSimpleName()) + " " + layerName + " - " + layerTypeName);

								pebExcelSheet.goToNextRow();
								int row = pebExcelSheet.getRow();
								// Materials go one column to the right of the layer line, to show
								// that they belong to it; goToPreviousColumn restores the column
								// before the next layer.
								pebExcelSheet.goToNextColumn();
								for (Material material : layer.getMaterials()) {
									HSSFCell cell = pebExcelSheet.createCell(pebExcelSheet.getColumn());
									cell.setCellValue(LayerServices.getMaterialName(material, false, false));
									pebExcelSheet.goToNextRow();
								}
								pebExcelSheet.goToPreviousColumn();
								// The group starts at the first material row, so materials
								// collapse under their layer line.
								pebExcelSheet.createGroup(row, true);
							}
						}
						// Groups all layer and material rows under the wall header that preceded
						// them.
						pebExcelSheet.createGroup(paroiRow, true);
					}
				}
			}
			pebExcelSheet.createGroup(firstRow, true);
		}
	}

	/**
	 * Writes the encoded input data of a zone. Its layout follows the zone kind and view mode:
	 * SHORT and VERY_SHORT keep everything at zone level, MID_LONG skips energetic sectors and
	 * lists walls per ventilation zone, and longer modes nest sectors, and in non-residential
	 * zones functional parts, inside the ventilation zones. Zones that are neither residential nor
	 * non-residential list only their walls.
	 */
	private void addEncoding(PebExcelSheet pebExcelSheet, FunctionalZone fz) {
		addTitleColumn(pebExcelSheet, "excel.import.encoding");
		int firstRow = pebExcelSheet.getRow();

		// Those elements last for all functional zone.
		addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, fz, InstallationECS.class, excelStyleService.getSubTitleStyle());
		if (fz.isResidential()) {
			// Residential thermal capacity is written once per zone;
			// defineFieldsAndAttributesForElement writes no element title for it, only the type
			// title above.
			addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, fz, FunctionalZoneThermalCapacity.class, excelStyleService.getSubTitleStyle());
			// SHORT, VERY_SHORT -> only in functionnal zone level
			if (fz.getStructureViewMode() != StructureViewMode.SHORT && fz.getStructureViewMode() != StructureViewMode.VERY_SHORT) {
				if (fz.getStructureViewMode() != StructureViewMode.MID_LONG) {
					for (EnergeticSector energeticSector : fz.getEnergeticSectors()) {
						// The title is already built from a localized class label and the sector
						// name, so it is written as is.
						addTitleColumnWithMessage(pebExcelSheet, getMessage(EnergeticSector.class.getSimpleName()) + " - " + energeticSector.getName(), excelStyleService.getSubTitleStyle());
						int rowES = pebExcelSheet.getRow();
						addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, energeticSector, Paroi.class, excelStyleService.getYellowTitleStyle(),
								excelStyleService.getPaleBlueTitleStyle());
						addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, energeticSector, InstallationHeating.class, excelStyleService.getYellowTitleStyle(),
								excelStyleService.getPaleBlueTitleStyle());
						pebExcelSheet.createGroup(rowES, true);
					}
				}
				for (VentilationZone ventilationZone : fz.getVentilationZones()) {
					addTitleColumn(pebExcelSheet, getMessage(VentilationZone.class.getSimpleName()) + " - " + ventilationZone.getName(), excelStyleService.getSubTitleStyle());
					int rowVZ = pebExcelSheet.getRow();
					addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, ventilationZone, Space.class, excelStyleService.getYellowTitleStyle(),
							excelStyleService.getPaleBlueTitleStyle());
					addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, ventilationZone, VentilationSystem.class, excelStyleService.getYellowTitleStyle(),
							excelStyleService.getPaleBlueTitleStyle());
					// In MID_LONG mode there are no sector blocks, so walls are listed directly
					// under each ventilation zone.
					if (fz.getStructureViewMode() == StructureViewMode.MID_LONG) {
						addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, ventilationZone, Paroi.class, excelStyleService.getYellowTitleStyle(),
								excelStyleService.getPaleBlueTitleStyle());
					}
					pebExcelSheet.createGroup(rowVZ, true);
				}
			}
			// Photovoltaic and solar systems are only named here; their details are on their own
			// system sheets.
			List<PhotovoltaicSystem> photovoltaicSystems = fz.getPhotovoltaicSystems();
			if (!photovoltaicSystems.isEmpty()) {
				addTitleColumn(pebExcelSheet, getMessage(PhotovoltaicSystem.class.getSimpleName()), excelStyleService.getSubTitleStyle());
				int row = pebExcelSheet.getRow();
				addNameListForElements(pebExcelSheet, "PhotovoltaicSystemInfo", photovoltaicSystems);
				pebExcelSheet.createGroup(row, true);
			}
			List<SolarEnergySystem> solarEnergySystems = fz.getSolarEnergySystems();
			if (!solarEnergySystems.isEmpty()) {
				addTitleColumn(pebExcelSheet, getMessage(SolarEnergySystem.class.getSimpleName()), excelStyleService.getSubTitleStyle());
				int row = pebExcelSheet.getRow();
				addNameListForElements(pebExcelSheet, "SolarEnergySystemInfo", solarEnergySystems);
				pebExcelSheet.createGroup(row, true);
			}

		} else if (fz.isNonResidential()) {

			if (fz.getStructureViewMode() != StructureViewMode.SHORT && fz.getStructureViewMode() != StructureViewMode.VERY_SHORT) {

				for (VentilationZone ventilationZone : fz.getVentilationZones()) {
					addTitleColumn(pebExcelSheet, getMessage(VentilationZone.class.getSimpleName()) + " - " + ventilationZone.getName(), excelStyleService.getSubTitleStyle());
					int rowVZ = pebExcelSheet.getRow();

					if (fz.getStructureViewMode() != StructureViewMode.MID_LONG) {
						// Non-residential nesting is ventilation zone, then energetic sector, then
						// functional part, each level grouped under its own title with its own
						// colour.
						for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
							addTitleColumnWithMessage(pebExcelSheet, getMessage(EnergeticSector.class.getSimpleName()) + " - " + energeticSector.getName(),
									excelStyleService.getYellowTitleStyle());
							int rowES = pebExcelSheet.getRow();
							for (FunctionalPart functionalPart : energeticSector.getFunctionalParts()) {
								addTitleColumn(pebExcelSheet, getMessage(FunctionalPart.class.getSimpleName()) + " - " + functionalPart.getName(),
										excelStyleService.getPaleBlueTitleStyle());
								int rowFP = pebExcelSheet.getRow();
								// A functional part's own attributes come first, before its walls,
								// spaces, thermal capacity and lighting.
								addAttributesOfElement(pebExcelSheet, functionalPart);
								addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, functionalPart, Paroi.class, excelStyleService.getLightTurqoiseTitleStyle(),
										excelStyleService.getSkyBlueTitleStyle());
								addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, functionalPart, Space.class, excelStyleService.getLightTurqoiseTitleStyle(),
										excelStyleService.getSkyBlueTitleStyle());
								addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, functionalPart, ThermalCapacity.class, excelStyleService.getLightTurqoiseTitleStyle());
								addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, functionalPart, InstallationsLighting.class,
										excelStyleService.getLightTurqoiseTitleStyle());
								pebExcelSheet.createGroup(rowFP, true);
							}
							// Heating, cooling and humidification belong to the sector rather than
							// a functional part, so they follow the functional part blocks.
							addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, energeticSector, InstallationHeating.class, excelStyleService.getPaleBlueTitleStyle(),
									excelStyleService.getLightTurqoiseTitleStyle());
							addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, energeticSector, InstallationCooling.class, excelStyleService.getPaleBlueTitleStyle(),
									excelStyleService.getLightTurqoiseTitleStyle());
							addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, energeticSector, HumidificationSystem.class, excelStyleService.getPaleBlueTitleStyle(),
									excelStyleService.getLightTurqoiseTitleStyle());
							pebExcelSheet.createGroup(rowES, true);
						}
					}
					// Ventilation systems are written after the sector blocks and carry only a
					// title style, so their sub-element title falls back to yellow.
					addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, ventilationZone, VentilationSystem.class, excelStyleService.getYellowTitleStyle());
					if (fz.getStructureViewMode() == StructureViewMode.MID_LONG) {
						addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, ventilationZone, Paroi.class, excelStyleService.getYellowTitleStyle(),
								excelStyleService.getPaleBlueTitleStyle());
					}
					pebExcelSheet.createGroup(rowVZ, true);
				}
			}
		} else {
			// Fallback for zones that are neither residential nor non-residential.
			addAttributesAndFieldsForAllVisibleElementOfType(pebExcelSheet, fz, Paroi.class, excelStyleService.getSubTitleStyle(), excelStyleService.getYellowTitleStyle());

		}
		pebExcelSheet.createGroup(firstRow, true);
	}

	/**
	 * Writes a section for every element of the given type under the given element, or nothing
	 * when there is none. The section title is the localized simple class name; each element is
	 * then written with the optional sub-element style, yellow by default, and all of them are
	 * grouped under the title.
	 */
	private void addAttributesAndFieldsForAllVisibleElementOfType(PebExcelSheet pebExcelSheet, AbstractElement abstractElement, Class<? extends AbstractElement> cls, CellStyle titleStyle,
			CellStyle... OptionalSubElementStyle) {
		// The LinkedHashSet removes duplicates while keeping the order from getAllElement.
		Set<? extends IElement> allVisibleElement = new LinkedHashSet<>(AbstractElementUtil.getAllElement(abstractElement, cls, true, true));
		if (!allVisibleElement.isEmpty()) {
			addTitleColumn(pebExcelSheet, getMessage(cls.getSimpleName()), titleStyle);
			int firstRow = pebExcelSheet.getRow();
			CellStyle subElementTitleStyle = getCellStyle(OptionalSubElementStyle, excelStyleService.getYellowTitleStyle());
			for (IElement element : allVisibleElement) {
				defineFieldsAndAttributesForElement(pebExcelSheet, element, true, subElementTitleStyle);
			}
			pebExcelSheet.createGroup(firstRow, true);

		}
	}

	/**
	 * Section title in the default blue style; the argument is a message key.
	 */
	protected void addTitleColumn(PebExcelSheet pebExcelSheet, String title) {
		addTitleColumn(pebExcelSheet, title, excelStyleService.getBlueTitleStyle());
	}

	/**
	 * Styles both columns, so the title band spans the label and the value column; the text goes
	 * only in column 0.
	 */
	private void addTitleColumnWithMessage(PebExcelSheet pebExcelSheet, String message, CellStyle style) {
		HSSFCell createdCell = pebExcelSheet.createCell(0);
		createdCell.setCellValue(message);

		HSSFCell secondCell = pebExcelSheet.createCell(1);

		createdCell.setCellStyle(style);
		secondCell.setCellStyle(style);
		pebExcelSheet.goToNextRow();
	}

	/**
	 * The key is passed through the message lookup, so callers can pass message keys or class
	 * simple names that have messages.
	 */
	private void addTitleColumn(PebExcelSheet pebExcelSheet, String key, CellStyle style) {
		addTitleColumnWithMessage(pebExcelSheet, getMessage(key), style);
	}

	private String getMessage(String key) {
		return Messages.getString(key);
	}

	/**
	 * Writes the localized "yes" or "no" text rather than a boolean cell.
	 */
	private void setBooleanCellMessage(boolean b, HSSFCell cell) {
		if (b) {
			cell.setCellValue(getMessage("yes"));
		} else {
			cell.setCellValue(getMessage("no"));
		}
	}

	/**
	 * Colours a verdict cell: red for NOK and CANNOT_CALCULATE, green for OK, orange for RISK and
	 * NOK_WITH_DEROGATION, grey otherwise. Returns false only in the grey case, which includes
	 * null, so callers can skip writing a value.
	 */
	private boolean setCellStyleForExigenceResult(ExigenceResult.RESULT exigenceResultResume, HSSFCell cell) {
		if (exigenceResultResume == ExigenceResult.RESULT.NOK) {
			cell.setCellStyle(excelStyleService.getCenteredFontStyle(ExcelStyleService.ExcelColors.RED));
		} else if (exigenceResultResume == ExigenceResult.RESULT.CANNOT_CALCULATE) {
			cell.setCellStyle(excelStyleService.getCenteredFontStyle(ExcelStyleService.ExcelColors.RED));
		} else if (exigenceResultResume == ExigenceResult.RESULT.OK) {
			cell.setCellStyle(excelStyleService.getCenteredFontStyle(ExcelStyleService.ExcelColors.GREEN));
		} else if (exigenceResultResume == ExigenceResult.RESULT.RISK || exigenceResultResume == ExigenceResult.RESULT.NOK_WITH_DEROGATION) {
			cell.setCellStyle(excelStyleService.getCenteredFontStyle(ExcelStyleService.ExcelColors.ORANGE));

		} else {
			cell.setCellStyle(excelStyleService.getGreyTitleStyle());
			return false;
		}
		return true;
	}

	/**
	 * Writes one element in full: a title, its visible attributes, condensed-view calculations,
	 * then extra blocks chosen by its type (space openings, system containers, ventilation, heat
	 * exchanger, wall layers, production efficiencies). When isCreateGroup is true, everything
	 * below the title is grouped under it.
	 */
	private void defineFieldsAndAttributesForElement(PebExcelSheet pebExcelSheet, IElement element, boolean isCreateGroup, CellStyle... OptionalTitleStyle) {

		CellStyle titleStyle = getCellStyle(OptionalTitleStyle, excelStyleService.getYellowTitleStyle());

		// A heat production system is titled by the first usage that is true, checked as heating,
		// then ECS, then humidification; with none of them true it gets no title.
		if (element instanceof HeatProductionSystem) {
			HeatProductionSystem heatProductionSystem = (HeatProductionSystem) element;
			if (heatProductionSystem.isUsedForHeating()) {
				addTitleColumn(pebExcelSheet, "InstallationHeating", titleStyle);
			} else if (heatProductionSystem.isUsedForECS()) {
				addTitleColumn(pebExcelSheet, "InstallationsECS", titleStyle);
			} else if (heatProductionSystem.isUsedForHumidification()) {
				addTitleColumn(pebExcelSheet, "HumidificationSystem", titleStyle);
			}
		} else if (element instanceof ColdProductionSystem) {
			addTitleColumn(pebExcelSheet, "ColdProductionSystem", titleStyle);
		} else if (!(element instanceof FunctionalZoneThermalCapacity)) {
			if (isElementToBeAdded(element)) {
				addTitleColumn(pebExcelSheet, element.getName(), titleStyle);
			}
		}

		if (element instanceof IEPBDElement) {

		}

		// Taken after the title, so the group created at the end keeps the title visible.
		int firstRowElement = pebExcelSheet.getRow();
		addAttributesOfElement(pebExcelSheet, element);

		//Condensed view for element like warm water system or cold water system.
		AbstractElementReport abstractElementReport = ReportServices.getInstance().createAbstractElementReport((AbstractElement) element);

		Map<Calculation, AbstractElement> calculationsMapForCondensedView = abstractElementReport.getCalculationsMapForCondensedView();
		CellStyle defaultCellStyle = excelStyleService.getDefaultCellStyle();
		if (calculationsMapForCondensedView != null && !calculationsMapForCondensedView.isEmpty()) {
			for (Map.Entry<Calculation, AbstractElement> calculationAbstractElementEntry : calculationsMapForCondensedView.entrySet()) {
				addCalculationResult(pebExcelSheet, calculationAbstractElementEntry.getValue(), calculationAbstractElementEntry.getKey(), defaultCellStyle);
			}
		}

		// Spaces, except lighting spaces, list their ventilation openings under a header. The
		// header is written even when the list is empty, which leaves an empty group.
		if (element instanceof Space && !(element instanceof SpaceLighting)) {
			List<AbstractOpeningVentilation> openings = ((Space) element).getSpaceVentilation().getOpenings();
			addTitleColumn(pebExcelSheet, getMessage("exigence.dispositif"), excelStyleService.getLightTurqoiseTitleStyle());
			int firstRowElementSpace = pebExcelSheet.getRow();
			for (AbstractOpeningVentilation opening : openings) {
				int firstRowOpening = pebExcelSheet.getRow();
				addTitleColumn(pebExcelSheet, opening.getName(), excelStyleService.getSkyBlueTitleStyle());
				addAttributesOfElement(pebExcelSheet, opening);
				pebExcelSheet.createGroup(firstRowOpening, true);
			}
			pebExcelSheet.createGroup(firstRowElementSpace, true);
		}

		if (element instanceof ISystemContainer) {

			// Residential and non-residential heating use different colours for the emission
			// system title, so nested levels stay distinguishable.
			if (element instanceof InstallationHeating) {
				EmissionSystem emissionSystem = ((InstallationHeating) element).getEmissionSystem();

				if (emissionSystem != null) {
					CellStyle styleInst = excelStyleService.getLightTurqoiseTitleStyle();
					if (element.isNonResidential()) {
						styleInst = excelStyleService.getSkyBlueTitleStyle();
					}
					addTitleColumn(pebExcelSheet, "EmissionSystems", styleInst);
					int rowEmissionSystem = pebExcelSheet.getRow();
					addAttributesOfElement(pebExcelSheet, emissionSystem);
					pebExcelSheet.createGroup(rowEmissionSystem, true);
				}
			}
			if (element instanceof InstallationCooling) {
				InstallationCooling cooling = (InstallationCooling) element;
				addAttribute(pebExcelSheet, cooling, ElementAttributes.COOLING_TYPE);
				// The cast assumes that a cooling installation's project system is always a
				// CoolingProjectSystem; the fluid type is only shown for central cooling with such
				// a system present.
				CoolingProjectSystem projectSystem = (CoolingProjectSystem) cooling.getProjectSystem();
				if (cooling.isCoolingTypeCentral() && projectSystem != null) {
					addAttribute(pebExcelSheet, projectSystem, ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE);
				}
			}
			if (VersionDependantValues.getInstance().isSystems2017()) {
				// Relies on every ISystemContainer also being IConnectable in 2017 mode; otherwise
				// the cast fails.
				List<Producer> producers = ((IConnectable) element).getProjectConnectionsService().getProducers();
				if (!producers.isEmpty()) {
					// Producer header and producer title colours depend on the container kind, so
					// they contrast with the colour level of the enclosing block.
					CellStyle producerTitleStyle;
					if (element instanceof InstallationECS) {
						addTitleColumn(pebExcelSheet, "Producers", excelStyleService.getPaleBlueTitleStyle());
						producerTitleStyle = excelStyleService.getLightTurqoiseTitleStyle();
					} else {
						if (element.isNonResidential()) {
							addTitleColumn(pebExcelSheet, "Producers", excelStyleService.getSkyBlueTitleStyle());
							producerTitleStyle = excelStyleService.getLightGreenTitleStyle();
						} else {
							addTitleColumn(pebExcelSheet, "Producers", excelStyleService.getLightTurqoiseTitleStyle());
							producerTitleStyle = excelStyleService.getSkyBlueTitleStyle();
						}
					}
					int row = pebExcelSheet.getRow();
					for (Producer producer : producers) {
						// Each producer gets a title from its runtime class name, then three
						// reflective fields; a producer class without one of these getters makes
						// addField throw.
						addTitleColumn(pebExcelSheet, producer.getClass().getSimpleName(), producerTitleStyle);
						addField(pebExcelSheet, producer, "name");
						addField(pebExcelSheet, producer, "manufacturer");
						addField(pebExcelSheet, producer, "manufacturerIdentifier");
					}

					pebExcelSheet.createGroup(row, true);

				}
			}

		}
		if (element instanceof VentilationSystem) {
			VentilationSystem ventilationSystem = (VentilationSystem) element;
			// In 2017 mode the ventilation system's attributes are skipped by isElementToBeAdded,
			// so only its type and the names of the connected producers are written here.
			if (VersionDependantValues.getInstance().isSystems2017()) {
				addAttribute(pebExcelSheet, ventilationSystem, ElementAttributes.VENTILATION_TYPE);
				if (!ventilationSystem.getProducers().isEmpty()) {
					addNameListForElements(pebExcelSheet, "excel.export.connected.ventilationgroup", ventilationSystem.getProducers());

				}
			}
			OnDemandVentilation onDemandVentilation = ventilationSystem.getOnDemandVentilation();
			// The on-demand block depends on the flag only; onDemandVentilation is read before the
			// check and only used when the flag is set.
			if (ventilationSystem.getAttributeBooleanValue(ElementAttributes.HAS_ON_DEMAND_VENTILATION)) {
				addTitleColumn(pebExcelSheet, OnDemandVentilation.class.getSimpleName(), excelStyleService.getPaleBlueTitleStyle());
				int firstOnDemandRow = pebExcelSheet.getRow();
				addAttributesOfElement(pebExcelSheet, onDemandVentilation);
				pebExcelSheet.createGroup(firstOnDemandRow, true);
			}
		}

		if (element instanceof FlowLocation) {
			// Only flow locations with a heat exchanger get this block; it is not grouped.
			HeatExchanger heatExchanger = ((FlowLocation) element).getHeatExchanger();
			if (heatExchanger != null) {
				addTitleColumn(pebExcelSheet, "HeatExchanger", excelStyleService.getYellowTitleStyle());
				addField(pebExcelSheet, heatExchanger, "manufacturer");
				addField(pebExcelSheet, heatExchanger, "manufacturerIdentifier");
				addAttributesOfElement(pebExcelSheet, heatExchanger);

			}
		}

		if (element instanceof Paroi) {
			ParoiType type = ((Paroi) element).getType();

			// A wall's encoded data comes mostly from its type, so the type's attributes are
			// written here in place of more wall rows.
			addAttributesOfElement(pebExcelSheet, type);
			if (type instanceof AbstractLayeredElement) {
				CellStyle layerStyle = excelStyleService.getLightTurqoiseTitleStyle();
				CellStyle materialStyle = excelStyleService.getSkyBlueTitleStyle();
				// Non-residential walls use green shades for layers and materials, so they
				// contrast with the surrounding non-residential colours.
				if (element.isNonResidential()) {
					layerStyle = excelStyleService.getLightGreenTitleStyle();
					materialStyle = excelStyleService.getSeaGreenTitleStyle();
				}
				// Layer and material detail depends on the same project flag that enables the
				// constructions overview sheet.
				if (project.getProjectInformation().getAttributeBooleanValue(ElementAttributes.DOC_ELEM_EXCEL_PAROI_DETAILS)) {
					for (Layer layer : ((AbstractLayeredElement) type).getLayers()) {
						addTitleColumn(pebExcelSheet, layer.getName(), layerStyle);
						int excelSheetRowLayer = pebExcelSheet.getRow();
						addAttributesOfElement(pebExcelSheet, layer);
						for (Material material : layer.getMaterials()) {
							addTitleColumn(pebExcelSheet, LayerServices.getMaterialName(material, false, false), materialStyle);
							int excelSheetMaterial = pebExcelSheet.getRow();
							addAttributesOfElement(pebExcelSheet, material);
							// The validity dates are read from the wall element, not from the
							// material, and are repeated under every material of an EPBD wall.
							if (element.isEPBD()) {
								addField(pebExcelSheet, element, "validityStartDateEPBD");
								addField(pebExcelSheet, element, "validityEndDateEPBD");
							}
							pebExcelSheet.createGroup(excelSheetMaterial, true);
						}
						pebExcelSheet.createGroup(excelSheetRowLayer, true);
					}
				}

			}
		}

		if (element instanceof HeatProductionSystem) {
			HeatProductionSystem heatProductionSystem = (HeatProductionSystem) element;
			// Efficiency rows are only written for heat production systems that belong to a mixed
			// production system.
			MixedProductionSystem mixedProductionSystem = heatProductionSystem.getMixedProductionSystem();
			if (mixedProductionSystem != null) {
				ProjectConnectionsService projectConnectionsService = mixedProductionSystem.getProjectConnectionsService();
				if (heatProductionSystem.isHeating()) {
					List<InstallationHeating> installationHeatings = new ArrayList<>(projectConnectionsService.getAllConnectedElementsOut(InstallationHeating.class));
					// The size decides whether labels carry the sector name: with two heating
					// installations in sectors A and B, the rows read "label (A)" and "label (B)";
					// with one, just "label".
					int size = installationHeatings.size();
					for (InstallationHeating installationHeating : installationHeatings) {
						String stringCellValue = getCellValueForEsSystemsItem(Calculation.HEAT_REND_PROD_NEW_SYSTEM, installationHeating.getEnergeticSector().getName(), size > 1);
						// The heating installation is passed as the sub-element, so a multi-result
						// yields the value for that installation.
						String calculationFormattedResult = getFormattedResult(heatProductionSystem, installationHeating, Calculation.HEAT_REND_PROD_NEW_SYSTEM);
						// A one-entry array makes getCellStyle return defaultCellStyle; the yellow
						// fallback is never used here.
						CellStyle[] cellStyles = {defaultCellStyle};
						CellStyle cellStyle = getCellStyle(cellStyles, excelStyleService.getTitleStyle(ExcelStyleService.ExcelColors.YELLOW));
						createCellWithTitleAndResult(pebExcelSheet, stringCellValue, calculationFormattedResult, cellStyle);
					}
				} else if (heatProductionSystem.isEcs()) {
					addCalculationResult(pebExcelSheet, heatProductionSystem, Calculation.WATER_REND_PROD, defaultCellStyle);
				} else if (heatProductionSystem.isHumidification()) {
					// When the mixed system also heats, its heating production system becomes the
					// reference for humidification efficiency, replacing the humidification one.
					if (mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)) {
						heatProductionSystem = mixedProductionSystem.getHeating();
					}
					List<HumidificationSystem> humidificationSystems = new ArrayList<>(projectConnectionsService.getAllConnectedElementsOut(HumidificationSystem.class));
					int size = humidificationSystems.size();
					for (HumidificationSystem humidificationSystem : humidificationSystems) {
						// The calculation is chosen per humidification system, depending on
						// whether the production system is its preferential one.
						Calculation cellCalculation = PreferentialSystemServices.isPreferential(humidificationSystem, heatProductionSystem, false)
								? Calculation.HEAT_GEN_PREF_PRODUCTION_EFFICIENCY_CF
								: Calculation.HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY_CF;
						String stringCellValue = getCellValueForEsSystemsItem(cellCalculation, humidificationSystem.getEnergeticSector().getName(), size > 1);
						CellStyle[] cellStyles = {defaultCellStyle};
						CellStyle cellStyle = getCellStyle(cellStyles, excelStyleService.getTitleStyle(ExcelStyleService.ExcelColors.YELLOW));
						createCellWithTitleAndResult(pebExcelSheet, stringCellValue, getFormattedResult(humidificationSystem, heatProductionSystem, cellCalculation), cellStyle);
					}
				}
			}

		} else if (element instanceof ColdProductionSystem) {
			ColdProductionSystem coldProductionSystem = (ColdProductionSystem) element;
			// Uses the first cooling installation that holds this cold production system; the
			// result is read from that installation's energetic sector.
			InstallationCooling installationCooling = coldProductionSystem.getOneContextHolder(InstallationCooling.class);
			if (installationCooling != null) {
				addCalculationResult(pebExcelSheet, installationCooling.getEnergeticSector(), Calculation.COOL_REND_PROD_PREF, defaultCellStyle);
			}
		}

		// Callers in this class always pass true, so each element's rows fold under its title.
		if (isCreateGroup) {
			pebExcelSheet.createGroup(firstRowElement, true);
		}
	}

	/**
	 * Appends the extra info in parentheses only when the collection holds more than one item, so
	 * single entries keep the plain calculation label.
	 */
	private String getCellValueForEsSystemsItem(Calculation calculation, String additionalTitleInfo, boolean multipleItemsInCollection) {
		String stringCellValue;
		if (multipleItemsInCollection) {
			stringCellValue = getCalculationLabel(calculation) + " (" + additionalTitleInfo + ")";
		} else {
			stringCellValue = getCalculationLabel(calculation);
		}
		return stringCellValue;
	}

	/**
	 * Writes each attribute of the element that its dependency shows or that appears in the
	 * per-type list from getAttributesToDisplay, keeping the order of getAttributes without
	 * duplicates. ACTIVE_COOLING is never written. addAttribute then applies its own visibility
	 * test, so a listed attribute whose dependency reports a set, hidden visibility still produces
	 * no row.
	 */
	private void addAttributesOfElement(PebExcelSheet pebExcelSheet, IElement element) {
		if (isElementToBeAdded(element)) {
			HashSet<IElementAttributes> attributesToCheck = new LinkedHashSet<>(element.getAttributes());
			for (IElementAttributes attribute : attributesToCheck) {
				final AttributeDependency<IElement> AD = AttributeDependency.attributeDependencyFactory(element);
				if ((AD != null && AD.isVisible(attribute)) || (getAttributesToDisplay(element).contains(attribute))) {
					if (attribute == ElementAttributesExtend.ACTIVE_COOLING) continue;
					addAttribute(pebExcelSheet, element, attribute);
				}
			}
		}
	}

	/**
	 * Per-type list of attributes considered for display even when the dependency does not mark
	 * them visible. The first matching instanceof wins, so branch order matters for classes that
	 * match more than one type.
	 */
	@SuppressWarnings("unchecked")
	private List<IElementAttributes> getAttributesToDisplay(IElement element) {
		ArrayList<IElementAttributes> toReturn = new ArrayList<>();
		if (element instanceof Paroi) {
			toReturn.addAll(Arrays.asList(ElementAttributes.AREA, ElementAttributes.PAROI_ENVIRONMENT));
		} else if (element instanceof ParoiType) {
			toReturn.addAll(Arrays.asList(ElementAttributes.U_DIRECT));
		} else if (element instanceof ThermalCapacity) {
			toReturn.addAll(Arrays.asList(ElementAttributes.CALCULATION_TYPE));
		} else if (element instanceof FunctionalZoneThermalCapacity) {
			toReturn.addAll(
					Arrays.asList(ElementAttributes.CALCULATION_TYPE, ElementAttributes.THERMAL_CAPACITY_CONSTRUCTION_TYPE, ElementAttributes.HAS_ALL_ENERGETIC_SECTOR_SAME_CONSTRUCTION_TYPE));
		} else if (element instanceof InstallationHeating) {
			toReturn.addAll(Arrays.asList(ElementAttributes.HEATING_TYPE, ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR));
		} else if (element instanceof InstallationECS) {
		} else if (element instanceof HeatExchanger) {
			toReturn.addAll(Arrays.asList(ElementAttributes.N_TEST));
		} else if (element instanceof SolarPanel) {
			toReturn.addAll(Arrays.asList(
					ElementAttributes.PANEL_PLACE,
					ElementAttributesExtend.PANEL_AREA,
					ElementAttributesExtend.PV_TECHNOLOGY,
					ElementAttributesExtend.PANEL_INTEGRATED_IN_BUILDING,
					ElementAttributesExtend.ONDULEUR_WITH_TRANSFO,
					ElementAttributes.GENERATOR_PEAK_POWER,
					ElementAttributes.THETA,
					ElementAttributes.PHI,
					ElementAttributes.ALPHA_H,
					ElementAttributes.ALPHA_V,
					ElementAttributes.ALPHA_SL,
					ElementAttributes.ALPHA_SR));
		} else if (element instanceof InstallationsLighting) {
			toReturn.addAll(Arrays.asList(ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER));
		} else if (element instanceof Layer) {
			toReturn.addAll(Arrays.asList(ElementAttributes.LAYER_D, ElementAttributes.LAYER_TYPE));
		} else if (element instanceof Material) {
			toReturn.addAll(Arrays.asList(ElementAttributes.MATERIAL_GRP, ElementAttributes.MATERIAL_TYPE, ElementAttributes.LAMBDA_Ui, ElementAttributes.LAMBDA_Ue,
					ElementAttributes.MATERIAL_MASSIC_HEAT));
		}
		return toReturn;
	}

	/**
	 * In 2017 systems mode ventilation systems are left out of the generic title and attribute
	 * output; the VentilationSystem branch of defineFieldsAndAttributesForElement writes their
	 * type and producers instead.
	 */
	private boolean isElementToBeAdded(IElement element) {
		if (element instanceof VentilationSystem) {
			return !VersionDependantValues.getInstance().isSystems2017();
		}
		return true;
	}

	/**
	 * Builds a mixed production system's own sheet: identity fields, its attributes, then a full
	 * element block for each usage whose flag is set, in the order heating, ECS, humidification,
	 * cooling.
	 */
	private void createMixedProuductionSystemSheet(MixedProductionSystem mixedProductionSystem) {
		PebExcelSheet pebExcelSheet = new PebExcelSheet(mixedProductionSystem, workbook, this);
		addField(pebExcelSheet, mixedProductionSystem, "name");
		addField(pebExcelSheet, mixedProductionSystem, "manufacturer");
		addField(pebExcelSheet, mixedProductionSystem, "manufacturerIdentifier");

		addAttributesOfElement(pebExcelSheet, mixedProductionSystem);

		if (mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)) {
			defineFieldsAndAttributesForElement(pebExcelSheet, mixedProductionSystem.getHeating(), true);
		}
		if (mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS)) {
			defineFieldsAndAttributesForElement(pebExcelSheet, mixedProductionSystem.getEcs(), true);
		}
		if (mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION)) {
			defineFieldsAndAttributesForElement(pebExcelSheet, mixedProductionSystem.getHumidification(), true);
		}
		if (mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING)) {
			defineFieldsAndAttributesForElement(pebExcelSheet, mixedProductionSystem.getCooling(), true);
		}
		PEBExcelUtils.cleanUpSheet(pebExcelSheet);
	}

	/**
	 * Builds a ventilation producer sheet: its attributes, each ventilator under a pale-blue title
	 * with its name and attributes, then the recuperation and precooling blocks. Ventilator blocks
	 * are not grouped.
	 */
	private void createVentilationSystemProducerSheet(VentilationSystemProducer ventilationSystemProducer) {
		PebExcelSheet pebExcelSheet = new PebExcelSheet(ventilationSystemProducer, workbook, this);
		addAttributesOfElement(pebExcelSheet, ventilationSystemProducer);
		for (Ventilator ventilator : ventilationSystemProducer.getVentilators()) {
			addTitleColumn(pebExcelSheet, Ventilator.class.getSimpleName(), excelStyleService.getPaleBlueTitleStyle());
			addField(pebExcelSheet, ventilator, "name");
			addAttributesOfElement(pebExcelSheet, ventilator);
		}
		addPreCoolingAndPreheatingFields(pebExcelSheet, ventilationSystemProducer);
		PEBExcelUtils.cleanUpSheet(pebExcelSheet);
	}

	/**
	 * Builds a photovoltaic system sheet grouped under one title; each panel gets its attributes
	 * and its RF_PV result, grouped under the panel name.
	 */
	private void createPhotoVoltaicSystemSheet(PhotovoltaicSystem photovoltaicSystem) {
		PebExcelSheet pebExcelSheet = new PebExcelSheet(photovoltaicSystem, workbook, this);

		addTitleColumn(pebExcelSheet, PhotovoltaicSystem.class.getSimpleName(), excelStyleService.getPaleBlueTitleStyle());
		int row = pebExcelSheet.getRow();
		addField(pebExcelSheet, photovoltaicSystem, "name");
		addAttributesOfElement(pebExcelSheet, photovoltaicSystem);
		for (SolarPanel solarPanel : photovoltaicSystem.getSolarPanels()) {
			addTitleColumn(pebExcelSheet, solarPanel.getName(), excelStyleService.getYellowTitleStyle());
			int rowPanel = pebExcelSheet.getRow();
			addAttributesOfElement(pebExcelSheet, solarPanel);
			addCalculationResult(pebExcelSheet, solarPanel, Calculation.RF_PV, excelStyleService.getDefaultCellStyle());
			pebExcelSheet.createGroup(rowPanel, true);
		}
		pebExcelSheet.createGroup(row, true);
		PEBExcelUtils.cleanUpSheet(pebExcelSheet);
	}

	/**
	 * Same layout as the photovoltaic sheet, but panels carry only their attributes and no
	 * calculation row.
	 */
	private void createSolarEnergySystemSheet(SolarEnergySystem solarEnergySystem) {
		PebExcelSheet pebExcelSheet = new PebExcelSheet(solarEnergySystem, workbook, this);

		addTitleColumn(pebExcelSheet, SolarEnergySystem.class.getSimpleName(), excelStyleService.getPaleBlueTitleStyle());
		int row = pebExcelSheet.getRow();
		addField(pebExcelSheet, solarEnergySystem, "name");
		addAttributesOfElement(pebExcelSheet, solarEnergySystem);
		for (SolarPanel solarPanel : solarEnergySystem.getSolarPanels()) {
			addTitleColumn(pebExcelSheet, solarPanel.getName(), excelStyleService.getYellowTitleStyle());
			int rowPanel = pebExcelSheet.getRow();
			addAttributesOfElement(pebExcelSheet, solarPanel);
			pebExcelSheet.createGroup(rowPanel, true);
		}
		pebExcelSheet.createGroup(row, true);
		PEBExcelUtils.cleanUpSheet(pebExcelSheet);
	}

	/**
	 * Writes recuperation flow locations when the recuperation flag is set, and the precooling
	 * installation when the precooling flag is set. The precooling title is written even when no
	 * installation is attached, and it is not grouped.
	 */
	private void addPreCoolingAndPreheatingFields(PebExcelSheet pebExcelSheet, IVentilationSystem ventilationSystem) {
		if (ventilationSystem.getAttributeBooleanValue(ElementAttributesExtend.HAS_VENTILATION_RECUPERATION)) {
			addTitleColumn(pebExcelSheet, "ventilation.recuperation", excelStyleService.getPaleBlueTitleStyle());
			int row = pebExcelSheet.getRow();
			for (FlowLocation flowLocation : ventilationSystem.getFlowLocations()) {
				defineFieldsAndAttributesForElement(pebExcelSheet, flowLocation, true);
			}
			pebExcelSheet.createGroup(row, true);
		}
		if (ventilationSystem.getAttributeBooleanValue(ElementAttributes.HAS_PRECOOLING)) {
			addTitleColumn(pebExcelSheet, "PreCoolingTab", excelStyleService.getYellowTitleStyle());
			if (ventilationSystem.getInstallationPreCooling() != null) {
				defineFieldsAndAttributesForElement(pebExcelSheet, ventilationSystem.getInstallationPreCooling(), true);
			}
		}
	}

	/**
	 * Writes the project tree as an indented outline: goToNextColumn before a node's children and
	 * goToPreviousColumn after them make the column equal the depth. For a building in column c,
	 * protected volumes and the unprotected volume sit in column c+1, zones in c+2, ventilation
	 * zones and zone-level systems in c+3, sectors and the first ventilation system in c+4, and
	 * walls and heating in c+5.
	 */
	private void createProjectStructureSheet() {
		PebExcelSheet pebExcelSheet = new PebExcelSheet(getMessage("excel.export.sheet.overview"), workbook, this);

		// The producers list comes first: a header in column 0, then each visible producer one
		// column to the right.
		HSSFCell cell = pebExcelSheet.createCell(pebExcelSheet.getColumn());
		cell.setCellValue(getMessage("Producers"));
		pebExcelSheet.goToNextRow();
		pebExcelSheet.goToNextColumn();

		for (Producer producer : AbstractElementUtil.<Producer>getAllVisibleElement(project, Producer.class)) {
			createNewCell(pebExcelSheet, producer);
		}
		pebExcelSheet.goToPreviousColumn();
		for (Building building : project.getBuildings()) {
			// A building appears only if at least one of its zones is marked for display; within
			// it, undisplayed zones are skipped individually.
			if (building.getFunctionalZones().stream().anyMatch(FunctionalZone::getDisplayInReport)) {
				createNewCell(pebExcelSheet, building);
				pebExcelSheet.goToNextColumn();
				for (ProtectedVolume protectedVolume : building.getProtectedVolumes()) {
					createNewCell(pebExcelSheet, protectedVolume);
					pebExcelSheet.goToNextColumn();
					for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
						if (functionalZone.getDisplayInReport()) {
							createNewCell(pebExcelSheet, functionalZone);
							pebExcelSheet.goToNextColumn();
							// SHORT and VERY_SHORT zones list no ventilation zones, only the
							// zone-level items below.
							if (functionalZone.getStructureViewMode() != StructureViewMode.SHORT && functionalZone.getStructureViewMode() != StructureViewMode.VERY_SHORT) {
								for (VentilationZone ventilationZone : functionalZone.getVentilationZones()) {
									createNewCell(pebExcelSheet, ventilationZone);
									pebExcelSheet.goToNextColumn();
									if (ventilationZone.getStructureViewMode() != StructureViewMode.MID_LONG) {
										for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
											createNewCell(pebExcelSheet, energeticSector);
											pebExcelSheet.goToNextColumn();

											for (Paroi parois : energeticSector.getParois()) {
												createNewCell(pebExcelSheet, parois);
											}
											if (energeticSector.getInstallationHeating() != null) {
												createNewCellWithPossibleProducers(pebExcelSheet, energeticSector.getInstallationHeating());
											}
											pebExcelSheet.goToPreviousColumn();
										}
									}
									// Only the first ventilation system of a ventilation zone is
									// listed, named by its producers when it has any.
									if (ventilationZone.getVentilationSystems().size() > 0) {
										VentilationSystem system = ventilationZone.getVentilationSystems().get(0);
										createNewCellWithPossibleProducers(pebExcelSheet, system);
									}
									pebExcelSheet.goToPreviousColumn();
								}
							}

							// Thermal capacity is listed only when it applies to the zone.
							if (functionalZone.getFunctionalZoneThermalCapacity().isApplicable()) {
								createNewCell(pebExcelSheet, functionalZone.getFunctionalZoneThermalCapacity());
							}
							for (InstallationECS ecs : functionalZone.getInstallationECS()) {
								createNewCellWithPossibleProducers(pebExcelSheet, ecs);
							}
							if (!functionalZone.getPhotovoltaicSystems().isEmpty()) {
								createNewCellWithPossibleProducers(pebExcelSheet, functionalZone, PhotovoltaicSystem.class);
							}
							pebExcelSheet.goToPreviousColumn();
						}
					}
					pebExcelSheet.goToPreviousColumn();
				}
				// Written after the protected volumes loop has restored the column, so the
				// unprotected volume sits beside them under the building.
				createNewCell(pebExcelSheet, building.getUnProtectedVolume());
				pebExcelSheet.goToPreviousColumn();
			}
		}
		PEBExcelUtils.cleanUpSheet(pebExcelSheet);
	}

	/**
	 * Used on labels from message bundles and calculations before they go into plain-text cells.
	 */
	private static String clearHTML(String s) {
		// The non-greedy pattern removes each tag separately. "U<sub>w</sub>&nbsp;" becomes "Uw".
		// Entities other than &nbsp; are kept.
		return s.replaceAll("\\<.*?>", "").replaceAll("&nbsp;", "");
	}

	/**
	 * Writes "localized class label - element name" in the current column and moves down one row,
	 * leaving the column for the caller to manage.
	 */
	private void createNewCell(PebExcelSheet pebExcelSheet, IElement element) {
		HSSFCell cell = pebExcelSheet.createCell(pebExcelSheet.getColumn());
		cell.setCellValue(getMessage(element.getClass().getSimpleName()) + " - " + element.getName());
		pebExcelSheet.goToNextRow();
	}

	/**
	 * Lists all producers of the element, with no filter by producer class.
	 */
	private void createNewCellWithPossibleProducers(PebExcelSheet pebExcelSheet, IConnectable element) {
		createNewCellWithPossibleProducers(pebExcelSheet, element, null);
	}

	/**
	 * Names an element by its producers when it has any, joined with " + ", so producers "P1" and
	 * "P2" give "label - P1 + P2". With a class filter, only producers of that class count, and
	 * photovoltaic producers use the "PhotovoltaicSystemInfo" label. With no producers, the
	 * element's own class label and name are written.
	 */
	private void createNewCellWithPossibleProducers(PebExcelSheet pebExcelSheet, IConnectable element, Class aClass) {
		HSSFCell cell = pebExcelSheet.createCell(pebExcelSheet.getColumn());
		List<Producer> producers;
		if (aClass != null) {
			producers = element.getProjectConnectionsService().getProducers(aClass);
		} else {
			producers = element.getProjectConnectionsService().getProducers();
		}
		if (!producers.isEmpty()) {
			String name = "";
			boolean first = true;
			for (Producer producer : producers) {
				if (!first) {
					name += " + ";
				}
				name += producer.getName();
				first = false;
			}

			String simpleName = getMessage(element.getClass().getSimpleName());
			if (aClass == PhotovoltaicSystem.class) {
				simpleName = getMessage("PhotovoltaicSystemInfo");
			}
			cell.setCellValue(getMessage(simpleName) + " - " + name);
		} else {
			cell.setCellValue(getMessage(element.getClass().getSimpleName()) + " - " + element.getName());
		}
		pebExcelSheet.goToNextRow();

	}

	/**
	 * The layer type attribute takes its label from the layers editor header text; all other
	 * attributes use their attribute label, with HTML stripped in both cases.
	 */
	private String getAttributeLabelName(IElementAttributes attribute) {
		if (attribute == ElementAttributes.LAYER_TYPE) {
			return clearHTML(getMessage("LayersEditor.LayerTypeHeader"));
		} else {
			return clearHTML(Messages.getAttribLabel(attribute.getName()));
		}

	}

	/**
	 * Writes the localized label and the names of the list's IElement entries joined by commas
	 * without spaces, for example "PV1,PV2"; entries that are not IElements are skipped without
	 * leaving an empty slot.
	 */
	private void addNameListForElements(PebExcelSheet pebExcelSheet, String key, List elements) {
		HSSFCell createdCell = pebExcelSheet.createCell(0);
		createdCell.setCellValue(getMessage(key));

		StringBuilder name = new StringBuilder();
		boolean first = true;
		for (Object element : elements) {
			if (element instanceof IElement) {
				if (!first) {
					name.append(",");
				}
				name.append(((IElement) element).getName());
				first = false;
			}
		}
		HSSFCell secondCell = pebExcelSheet.createCell(1);
		secondCell.setCellValue(name.toString());
		pebExcelSheet.goToNextRow();
	}

	/**
	 * For every displayed zone of every building, writes each energetic sector as a blue title
	 * followed by its grouped walls, layers and materials.
	 */
	private void createProjectConstructionsOverviewSheet() {
		PebExcelSheet pebExcelSheet = new PebExcelSheet(getMessage("excel.export.sheet.overview.of.constructions"), workbook, this);

		for (Building building : project.getBuildings()) {
			for (FunctionalZone functionalZone : building.getFunctionalZones()) {
				if (functionalZone.getDisplayInReport()) {
					for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
						addTitleColumn(pebExcelSheet, energeticSector.getName());
						int row = pebExcelSheet.getRow();
						addParoiOverviewInfo(pebExcelSheet, energeticSector);
						pebExcelSheet.createGroup(row, true);
					}
				}
			}
		}
		PEBExcelUtils.cleanUpSheet(pebExcelSheet);
	}

	/**
	 * Number of decimals for attribute values: 2 by default, the ventilation rounding scale for
	 * attributes that AttributeServices marks for ventilation rounding, and 3 for POWER_SB.
	 */
	private int getDigit(IElementAttributes attribute) {
		int toReturn = 2;
		if (AttributeServices.isAttributeToBeRoundedForVentilation(attribute)) {
			toReturn = VENTILATION.getRoundingScale();
		} else if (attribute == ElementAttributesExtend.POWER_SB) {
			toReturn = 3;
		}
		return toReturn;
	}

	/**
	 * Gives outside callers the style service bound to this exporter's workbook, so their styles
	 * stay in the same workbook.
	 */
	public ExcelStyleService getExcelStyleService() {
		return excelStyleService;
	}

	/**
	 * Returns the live set, not a copy.
	 */
	public Set<HSSFSheet> getExcelSheets() {
		return excelSheets;
	}

	/**
	 * Selects what addSortedByParoiTypeInfo writes for each wall: its exigence verdict or its
	 * layer and material outline.
	 */
	private enum ParoiInfoType {
		RESULT, OVERVIEW_INFO
	}

}
