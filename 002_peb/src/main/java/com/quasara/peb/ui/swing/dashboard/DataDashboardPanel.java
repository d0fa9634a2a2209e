package com.quasara.peb.ui.swing.dashboard;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.ClassComparator;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.services.datamanager.ErrorStructure;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IFieldError;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.component.label.JLinkLabel;
import com.quasara.peb.ui.swing.component.pane.GXTaskPane;
import com.quasara.peb.ui.swing.component.panel.BasicForm;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.PEBIcon;
import com.quasara.peb.util.validation.ValidationError;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <h1>DataDashboardPanel</h1> Panel which will be displayed in the "Data" tab, inside the Dashboard and meant to help the user fix missing data.
 * 
 * This class is NOT responsible for computing the list of missing attributes but only for building its GUI once the result has been returned.<br>
 * The constructor with three parameters uses the default error types. However, it is also possible to call the constructor with
 * 4 parameters, in this case, the last one is a specific ErrorType on which validation errors will be displayed
 * 
 * @see ErrorType
 * 
 *      <p>
 *      <b>UI</b> : Created a list of missing attributes for each tree node of the curent project tree.<br>
 *      If the administrative error type is not selected, formula errors of sub elements are displayed as well, otherwise only the validation errors are displayed.
 *      </p>
 * 
 */
public class DataDashboardPanel extends AbstractDashboardPanel {
  /** Logger */
  private static final Logger log = LogManager.getLogger(DataDashboardPanel.class);
  protected Project project;
  /**
   * Number of Errors handled by this panel
   */
  private int numError = 0;

  /**
   * Is it the first task panel ?, this variable is used to expand the first taskPane
   */
  private boolean firstTaskPane = true;
  /**
   * Context holders of the master map, grouped by their class
   */
  private SortedMap<Class, List<IContextHolder>> mapByClass = new TreeMap<>(new ClassComparator());;

  /**
   * List of error types to be displayed in current panel
   */
  protected List<ErrorType> ERROR_TYPES = new ArrayList<>();

  /**
   * <h1>Constructor</h1>
   * 
   */
  public DataDashboardPanel(DashboardModel dashboardModel, DashboardController dashboardController, Project project) {
    super(dashboardModel, dashboardController);
    log.debug("constructor DataDashboardPanel");
    this.project = project;
    // DEFAULT errors are always shown. ADMINISTRATIVE ones are added only for regulations before
    // 2015. The excluded type also changes how sub-element formula errors are listed.
    ERROR_TYPES.add(ErrorType.DEFAULT);
    if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
      ERROR_TYPES.add(ErrorType.ADMINISTRATIVE);
    }
    initialize();
  }

  /**
   * <h1>Constructor</h1>
   * 
   */
  public DataDashboardPanel(DashboardModel dashboardModel, DashboardController dashboardController, Project project, ErrorType ERROR_TYPE) {
    super(dashboardModel, dashboardController);
    this.project = project;
    // Only the given type is shown. No DEFAULT type is added.
    ERROR_TYPES.add(ERROR_TYPE);
    initialize();
  }

  protected void initialize() {
    log.debug("initialize Dashboard Data Panel with project : [{}] and in initial state ? [{}]", project, dashboardController.isInitialState());

    if (project != null && !dashboardController.isInitialState()) {
      JPanel projectPanel;

      log.debug("Process masterMap to populate mapByClass");
      // Groups visible master-map elements by class. The ClassComparator sets the order of the
      // sections built below. The cast assumes every holder is an AbstractElement.
      for (IContextHolder holder : dashboardModel.getMasterMap().keySet()) {
        // Avoid invisible elements
        if (EditorContext.isInvisibleObject((AbstractElement) holder))
          continue;

        List<IContextHolder> myList = mapByClass.get(holder.getClass());
        if (myList == null)
          myList = new ArrayList<IContextHolder>();
        myList.add(holder);
        mapByClass.put(holder.getClass(), myList);
      }

      boolean buildingNodeSelected = dashboardController.isBuildingNodeSelected();
      boolean projectNodeSelected = dashboardController.isProjectNodeSelected();
      log.debug("is projectNode selected : [{}], is buildingNodeSelected : [{}]", projectNodeSelected, buildingNodeSelected);

      // The administrative project panel appears only when the project or a building node is
      // selected.
      if (projectNodeSelected || buildingNodeSelected) {
        projectPanel = createProjectPanel();
        addGui(projectPanel, this, new Insets(5, 5, 0, 5), CENTER, BOTH);
      }

      log.debug("adding panels for each building");
      for (Building building : project.getBuildings()) {
        if (!dashboardController.isCoveredByCurrentNode(building)) {
          log.debug("building : [{}] is not in the current tree selection, skipping", building);
          continue;
        }

        log.debug("Add UPEB Panels");
        // One task pane per functional zone under the current node, in the order given by
        // getOrderedFunctionZoneList.
        for (FunctionalZone fz : AbstractElementUtil.getOrderedFunctionZoneList(building)) {
          if (!dashboardController.isCoveredByCurrentNode(fz))
            continue;
          JPanel fzPanel = createUPebPanel(building, fz);
          addGui(fzPanel, this, new Insets(5, 5, 0, 5), CENTER, BOTH);
        }

        // create UPV Panel
        if (!dashboardController.isCoveredByCurrentNode(building.getUnProtectedVolume()))
          continue;
        // The zone panels above are already added. The continue before this skips only the
        // unprotected volume panel.
        log.debug(" Add Unprotected volume Panel");
        JPanel buildingPanel = createUnProtectedVolumesPanel(building);
        addGui(buildingPanel, this, new Insets(5, 5, 0, 5), CENTER, BOTH);
      }
    }
    else {
      // Shown when there is no project or the controller is in its initial state. Nothing is built
      // from the master map then.
      addGui(new JLabel(Messages.getString("Dashboard.Unavailable")));
    }

    // Fillers
    addFiller();

  }

  private JPanel createProjectPanel() {
    // field for local project errors
    int numError = 0;

    BasicForm projectPanel = new BasicForm("Dashboard.ProjectPanel");

    projectPanel.addGui(new JLabel(Messages.getString("Dashboard.Data.Admin.Intro")), new Insets(0, 0, 10, 0));

    // Loop for each Class, only build label for one which contains errors
    for (Class aClass : Arrays.asList(Project.class, Building.class, ProtectedVolume.class)) {

      if (!mapByClass.containsKey(aClass))
        continue;

      BasicForm classPanel = new BasicForm("Dashboard.UnProtectedVolumesClassPanel." + aClass.getSimpleName());

      // Populate the panel
      String listenerKey = "vnp-" + project + "-" + aClass.getSimpleName();
      // The same listenerKey is given to the JLinkLabel below, which links the label to this
      // hidden error panel.
      errorLists.put(listenerKey, buildErrorPanel(classPanel, null, mapByClass.get(aClass)));

      // this.numError is the shared field filled by buildErrorPanel. The local numError declared
      // above shadows it and keeps the project total.
      if (this.numError > 0) {
        JLabel label = new JLinkLabel(Messages.getString(aClass.getSimpleName()) + " (" + this.numError + ")", this, listenerKey);
        label.setIcon(ImgRes.getIcon(PEBIcon.BULLET_RED));

        // Add to panel
        projectPanel.addGui(label);

        // Add this.numError to numError
        numError += this.numError;
        // Resets the shared counter so the next class's buildErrorPanel starts from zero. If it
        // stays at 0 there is nothing to reset.
        this.numError = 0;
        // Add panel containing errors
        projectPanel.addGui(classPanel);
      }

    }

    // If no problem to display
    if (numError == 0) {
      // Shown when none of the three classes has an erroneous element.
      projectPanel.addGui(new JLabel(Messages.getString("Dashboard.Local.NoProblem")));
    }

    GXTaskPane tp = new GXTaskPane("DataTB-ProjectPanel", project);
    // The project pane is always expanded, unlike zone and volume panes.
    tp.setCollapsed(false);
    tp.add(projectPanel);
    tp.setTitle(Messages.getString("MainFrame.ToolTitleAdministrativeData") + " (" + numError + ")");

    return tp;
  }

  /**
   * Create a panel for the given functional zone of the given building
   * 
   * @param building
   * @param fz
   */
  private JPanel createUPebPanel(Building building, FunctionalZone fz) {

    // field for local UPEB errors
    int numErrorFz = 0;

    BasicForm fzPanel = new BasicForm("Dashboard.UPebPanel");

    fzPanel.addGui(new JLabel(Messages.getString("Dashboard.Data.Upeb.Intro")), new Insets(0, 0, 10, 0));

    // Loop for each Class, only build label for one which contains errors
    for (Class aClass : mapByClass.keySet()) {
      String classSimpleName = aClass.getSimpleName();
      BasicForm classPanel = new BasicForm("Dashboard.UPebClassPanel." + fz.getPebIdentifer() + "." + classSimpleName);

      // Populate the panel
      String listenerKey = (fz.hashCode() + "-" + classSimpleName);
      errorLists.put(listenerKey, buildErrorPanel(classPanel, fz, mapByClass.get(aClass)));

      // numError is the field filled by the buildErrorPanel call just above. It must be 0 before
      // each call, or counts leak into the next class.
      if (numError > 0) {
        JLabel label = new JLinkLabel(Messages.getString(classSimpleName) + " (" + numError + ")", this, listenerKey);
        label.setIcon(ImgRes.getIcon(PEBIcon.BULLET_RED));

        // Add to panel
        fzPanel.addGui(label);

        // Add this.numError to numError
        numErrorFz += numError;
        // Resets the shared counter before the next class, as in createProjectPanel.
        numError = 0;

        // Add panel containing errors
        fzPanel.addGui(classPanel);
      }
    }

    // If no problem to display
    if (numErrorFz == 0) {
      fzPanel.addGui(new JLabel(Messages.getString("Dashboard.Local.NoProblem")));
    }

    GXTaskPane tp = new GXTaskPane("DataTB-UpebPanel", fz);
    tp.setCollapsed(true);
    // Only the first zone or unprotected volume pane built in this panel starts expanded. The flag
    // is never set back.
    if (firstTaskPane) {
      tp.setCollapsed(false);
      firstTaskPane = false;
    }
    tp.add(fzPanel);

    tp.setTitle(Messages.getString("Building") + " " + building.getName() + " - " + Messages.getString("FunctionalZone") + " " + fz.getName() + " (" + numErrorFz + ")");
    return tp;
  }

  /**
   * Create a panel for UnProtectedVolumes of the given building
   */
  private JPanel createUnProtectedVolumesPanel(Building building) {

    // field for local UPEB errors
    int numErrorFz = 0;

    BasicForm fzPanel = new BasicForm("Dashboard.UnProtectedVolumes");

    fzPanel.addGui(new JLabel(Messages.getString("Dashboard.Data.Vnp.Intro")), new Insets(0, 0, 10, 0));

    // Loop for each Class except Project AND Building (already on project panel
    // or building panel), only build label for one which contains errors
    for (Class aClass : mapByClass.keySet()) {
      // These classes are skipped here as they already appear on the project panel.
      if (aClass == Project.class || aClass == Building.class)
        continue;

      BasicForm classPanel = new BasicForm("Dashboard.UnProtectedVolumesClassPanel." + building.getName() + "." + aClass.getSimpleName());

      // Populate the panel
      String listenerKey = "vnp-" + building.hashCode() + "-" + aClass.getSimpleName();
      errorLists.put(listenerKey, buildErrorPanel(classPanel, null, mapByClass.get(aClass)));

      if (numError > 0) {
        JLabel label = new JLinkLabel(Messages.getString(aClass.getSimpleName()) + " (" + numError + ")", this, listenerKey);
        label.setIcon(ImgRes.getIcon(PEBIcon.BULLET_RED));

        // Add to panel
        fzPanel.addGui(label);

        // Add this.numError to numError
        numErrorFz += numError;
        // Resets the shared counter before the next class, as in createProjectPanel.
        numError = 0;
        // Add panel containing errors
        fzPanel.addGui(classPanel);
      }

    }

    // If no problem to display
    if (numErrorFz == 0) {
      fzPanel.addGui(new JLabel(Messages.getString("Dashboard.Local.NoProblem")));
    }

    GXTaskPane tp = new GXTaskPane("DataTB-BuildingPanel", building);
    tp.setCollapsed(true);
    if (firstTaskPane) {
      tp.setCollapsed(false);
      firstTaskPane = false;
    }
    tp.add(fzPanel);

    tp.setTitle(Messages.getString("Building") + " " + building.getName() + " - " + Messages.getString("UnProtectedVolume") + " (" + numErrorFz + ")");
    return tp;
  }

  /**
   * Create a sub panel with errors that can be found in fz (if null, it will display the chapter1 and chapter3 administrative elements (project, building, UnProtectedVolumes
   * 
   * @param parentPanel
   *          : the parent panel on which errorPanel will be added
   * @param fz
   *          : the zone for which errors must be displayed
   * @param holders
   *          : the elements whose errors are listed
   */
  private JComponent buildErrorPanel(BasicForm parentPanel, FunctionalZone fz, List<IContextHolder> holders) {
    long fzName = 0L;
    if (fz != null)
      fzName = fz.getPebIdentifer();

    // The name takes the parent's suffix from its last dot. Parent
    // "Dashboard.UPebClassPanel.12.Wall" with zone id 12 gives "Dashboard.Error.12.Wall". fzName
    // stays 0 when fz is null.
    BasicForm errorPanel = new BasicForm("Dashboard.Error" + "." + fzName + parentPanel.getName().substring(parentPanel.getName().lastIndexOf("."), parentPanel.getName().length()));
    // Starts hidden, so only the class label shows until its link is used.
    errorPanel.visible(false);

    Map<IContextHolder, ErrorStructure> masterMap = dashboardModel.getMasterMap();
    boolean isSystems2017 = VersionDependantValues.getInstance().isSystems2017();
    int i = 0;
    for (IContextHolder holder : holders) {

      AbstractElement displayableElement = (AbstractElement) holder;

      // Every element that belongs to the zone is examined and counted. Only the first 26
      // erroneous ones get a label; i counts those labels.
      if (!isIncludedInFz(displayableElement, fz, isSystems2017))
        continue;

      List<String> errors = new ArrayList<String>();
      // Holders come from the master map's keys, so the structure is present.
      ErrorStructure structure = masterMap.get(displayableElement);

      // Display errors of each own element attributes (not subfields)
      for (IElementAttributes attributes : structure.getMissingAttributes()) {
        errors.add(Messages.getAttribLabel(attributes.getName()));
      }

      // Display validation errors of each own element (not subfields)
      if (structure.getValidationErrors() != null) {
        for (IFieldError fieldError : structure.getValidationErrors().getFieldErrors(ERROR_TYPES.toArray(new ErrorType[ERROR_TYPES.size()]))) {
          errors.add(Messages.getAttribLabel(fieldError.getFieldLabel()));
        }
      }

      // Display missing attributes and validation errors of element sub fields
      for (ErrorStructure elementStruct : structure.getSubElements()) {
        AbstractElement element = elementStruct.getElement();
        IErrors validationErrors = elementStruct.getValidationErrors();
        List<ValidationError> formulaErrors = elementStruct.getFormulaErrors();
        // If there is validation errors for subElement
        if (validationErrors == null || validationErrors.getFieldErrors(ERROR_TYPES.toArray(new ErrorType[ERROR_TYPES.size()])).isEmpty()) {
          // if there is formula errors for subelement and selected error types do not contain administrative
          if (!formulaErrors.isEmpty() && !ERROR_TYPES.contains(ErrorType.ADMINISTRATIVE)) {
            errors.add(getCustomDisplayString(element));
          }
        }
        else {
          errors.add(getCustomDisplayString(element));
        }
      }

      if (errors.size() > 0) {
        // Builds "<html>name (<i>first</i>, <i>second</i>)</html>", with items separated by ", ".
        StringBuilder str = new StringBuilder();
        str.append("<html>");
        str.append(getCustomDisplayString(displayableElement));
        str.append(" (");
        boolean firstError = true;
        for (String error : errors) {
          if (!firstError)
            str.append(", ");
          str.append("<i>");
          str.append(error);
          str.append("</i>");
          firstError = false;
        }

        str.append(")");
        str.append("</html>");

        // Counts elements with at least one error, not error strings. Callers read and reset this
        // field, so 3 elements with 2 missing attributes each add 3.
        numError++;
        if (i++ > 25)
          continue;

        JLabel label = getLinkLabel(displayableElement, str.toString());

        label.setIcon(ImgRes.getIcon(PEBIcon.BULLET_GO_RED));
        errorPanel.addGui(label);
      }
    }

    // If i > 25 then we didn't display all errors
    if (i > 25) {
      JLabel next = new JLabel("...");
      next.setIcon(ImgRes.getIcon(PEBIcon.BULLET_GO_RED));
      errorPanel.addGui(next);
    }

    parentPanel.addGui(errorPanel, INSETS_40);

    return errorPanel;
  }

  protected JLinkLabel getLinkLabel(final AbstractElement displayableElement, String errorMsg) {
    JLinkLabel label = new JLinkLabel(errorMsg, new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // The element is captured when the label is made. A click jumps to it, and a null element
        // does nothing.
        if (displayableElement != null)
          JumpToUtil.display(displayableElement);
      }

    });
    return label;
  }

}
