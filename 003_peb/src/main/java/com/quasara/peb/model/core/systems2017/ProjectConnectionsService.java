/*
 * Keeps and queries the connections of one connectable element (the entity) inside the
 * project-wide ProjectConnections, whose in and out maps link each element to its upstream and
 * downstream neighbours. Reads go through getConnectedElements, which consults ConnectionCache,
 * then walks the maps (recursively when FIND_ALL is given) and filters the result through
 * allowedClasses, the search type and the combilus rule. Writes either queue undoable commands
 * inside ActionsFacade transactions or change ProjectConnections directly in the
 * _WithoutTransaction and _NoTransaction variants. Each neighbour's own service is reached through
 * getProjectConnectionsService, so recursive searches and removals run with that neighbour's
 * allowedClasses.
 */
package com.quasara.peb.model.core.systems2017;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.SimpleCommand;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.NullEcsDistributor;
import com.quasara.peb.model.core.NullObject;
import com.quasara.peb.model.core.dependencies.ConnectionCache;
import com.quasara.peb.model.core.systems.Direction;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnections.ConnectableLink;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.ISolarPanelContainer;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.services.AbstractController;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProjectConnectionsService extends AbstractController {

	private static final Log log = LogFactory.getLog(ProjectConnectionsService.class);
	/**
	 * Read once when the class loads; the static methods, and most instance methods, read the
	 * project through this field rather than the inherited model.
	 */
	public static final EnergyStructureModel energyStructureModel = EnergyStructureModel.getInstance();

	/**
	 * The element whose neighbours this service reads and changes; every map lookup is keyed by
	 * it.
	 */
	private final IConnectable entity;
	/**
	 * Empty means no class restriction. Replaced wholesale by setAllowedClassesFor and used both
	 * as a result filter and as part of the cache key.
	 */
	private List<Class<? extends IConnectable>> allowedClasses;
	private boolean isNotifyDisabled = false;

	@SafeVarargs
	public ProjectConnectionsService(IConnectable entity, Class<? extends IConnectable>... allowedClasses) {
		this.entity = entity;
		this.model = EnergyStructureModel.getInstance();
		// Arrays.asList gives a fixed-size list, which is why checkAllowedClasses copies it before
		// adding the search type.
		this.allowedClasses = Arrays.asList(allowedClasses);
	}

	/**
	 * The lookup goes through the service of in, but getConnectionWith searches both its in and
	 * out maps, so the argument order only selects which service searches. The method returns true
	 * once the command is handed to the inherited actions. Removal happens in execute, and undo
	 * re-adds the same Connection object.
	 */
	public static boolean unSetConnection(IConnectable in, IConnectable out) {
		ProjectConnectionsService projectConnectionsService = in.getProjectConnectionsService();
		Connection connection = projectConnectionsService.getConnectionWith(out);
		if (connection != null) {
			actions.addCommand(new SimpleCommand() {

				@Override
				public void execute() {
					removeConnection_WithoutTransaction(connection);
					// Only the upstream side is checked for a project notification. See
					// isNotifyNeededForConnectable.
					notifyProjectIfNeeded(connection.getIn());
				}

				@Override
				public void undo() {
					addConnection_WithoutTransaction(connection);
				}
			});
			return true;
		} else {
			log.error("Can not remove link because " + in + " and " + out + " are not linked");
			return false;
		}

	}

	/**
	 * Falls back to a fresh, unattached ProjectConnections when no project is loaded, so read
	 * methods return empty results instead of failing on a null project.
	 */
	public ProjectConnections getProjectConnections() {
		if (energyStructureModel != null && energyStructureModel.getProject() != null) {
			return energyStructureModel.getProject().getProjectConnections();
		}
		return ProjectConnections.getNewInstance();
	}

	/**
	 * Direction tells which side the candidate takes: for IN the candidate is the source and the
	 * entity the target, for OUT the reverse. An invalid pair or an existing link rejects the
	 * candidate first. Then a distributor or producer source gets the final say through its own
	 * service, and any other source accepts.
	 */
	private boolean areConnectable(Direction direction, IConnectable connectable) {
		IConnectable in = direction.isIn() ? connectable : this.entity;
		IConnectable out = direction.isOut() ? connectable : this.entity;

		if (ProjectConnections.isNonValideConnection(in, out)) {
			return false;
		}
		if (isConnected(in, out)) {
			return false;
		}
		if (in.isDistributor()) {
			return ((Distributor) in).getService().areConnectable(out);
		} else if (in.isProducer()) {
			return ((Producer) in).getProducerService().areConnectable(out, usedForDBImport);
		}
		return true;
	}

	private boolean isConnected(IConnectable in, IConnectable out) {
		// Whichever of the two is not the entity is looked up in the entity's maps, so the check
		// works for either direction.
		IConnectable connectableToCheck = this.entity.equals(in) ? out : in;
		return getConnectionWith(connectableToCheck) != null;
	}

	/**
	 * A visible consumer of the zone is reported when at least one of its incoming links leads to
	 * something other than a NullObject. Consumers with no incoming entry, or whose only inputs
	 * are null objects, are left out.
	 */
	public static List<IConnectable> getAllConnectedSystems(FunctionalZone fz) {
		List<IConnectable> list = new ArrayList<>();
		for (IConsumer system : AbstractElementUtil.getAllVisibleElement(fz, IConsumer.class)) {
			List<ConnectableLink> inList = energyStructureModel.getProject().getProjectConnections().getConnectionsInMap()
				.get(system);
			if (inList != null && inList.stream().anyMatch(connectable -> !(connectable.getConnectable() instanceof NullObject))) {
				list.add(system);
			}

		}
		return list;
	}

	//For specific import of connections
	private boolean usedForDBImport = false;
	/**
	 * The filter runs over a copy and is collected with toList before any removal, so the live
	 * connection collection is never changed while it is being streamed.
	 */
	public static void keepOnlyAllowedConnections() {

		ProjectConnections projectConnections = energyStructureModel.getProject().getProjectConnections();
		projectConnections.getCopyOfConnections().stream()
			.filter(ProjectConnectionsService::isConnectionToBeRemoved)
			.toList().forEach(projectConnections::remove);
	}

	/**
	 * Returns true on the first rule that fails, in the order written: invalid pair, endpoint no
	 * longer in the project, producer not registered among the project producers, distributor or
	 * combilus container without a project system, or a producer feeding a secondary ECS
	 * distributor that is not connected to a combilus distributor.
	 */
	private static boolean isConnectionToBeRemoved(Connection connection) {
		IConnectable in = connection.getIn();
		IConnectable out = connection.getOut();
		//For the not valid connections
		if (ProjectConnections.isNonValideConnection(in, out)) {
			return true;
		}
		//Check if element exist in project
		if (!AbstractElementUtil.getAllElement(energyStructureModel.getProject(), in.getClass()).contains(in)) {
			return true;
		}
		if (!AbstractElementUtil.getAllElement(energyStructureModel.getProject(), out.getClass()).contains(out)) {
			return true;
		}

		//check if element exist in technical equipment
		//producer
		if (in instanceof Producer && !energyStructureModel.getProject().getProjectTechnicalEquipmentsNode().getProjectProducers().getProducers().contains(in)) {
			return true;
		}
		// NullEcsDistributor is exempt because it is a placeholder distributor that may have no
		// project system.
		if (in instanceof Distributor distributor && !(in instanceof NullEcsDistributor)
			&& distributor.getProjectSystem() == null) {

			return true;

		}
		if (out instanceof Distributor distributor && !(out instanceof NullEcsDistributor)
			&& distributor.getProjectSystem() == null) {

			return true;
		}
		//secondary distro out with primary producer
		if (out instanceof EcsDistributor distributor && (in.isProducer() && !distributor.isPrimary() && !distributor.isConnectedToCombilusDistributor())) {
			return true;
		}
		//or combi exchange
		if (in instanceof CombilusExchangerDistributorContainer combilusExchangerDistributorContainer
			&& combilusExchangerDistributorContainer.getProjectSystem() == null) {
			return true;
		}
		if (out instanceof CombilusExchangerDistributorContainer combilusExchangerDistributorContainer
			&& combilusExchangerDistributorContainer.getProjectSystem() == null) {
			return true;
		}

		return false;
	}

	/**
	 * Candidates for IN come only from the technical equipment node, because a source must be
	 * equipment. Candidates for OUT come from the whole project. The sort by simple class name
	 * groups candidates by type before the allowedClasses filter.
	 */
	public List<IConnectable> getConnectableElements(Direction direction) {
		IContextHolder contextHolder = direction.isIn() ? energyStructureModel.getProject().getProjectTechnicalEquipmentsNode()
			: energyStructureModel.getProject();
		List<IConnectable> toReturn = AbstractElementUtil.getAllVisibleElement(contextHolder, IConnectable.class).stream()
			.filter(connectable -> areConnectable(direction, connectable))
			.sorted(Comparator.comparing(connectable -> connectable.getClass().getSimpleName())).toList();
		return checkAllowedClasses(toReturn, null);
	}

	public List<IConnectable> getDirectConnectedElementsIn(SearchOptions... searchOptions) {
		return getConnectedElements(Direction.IN, null, searchOptions);
	}

	public <T extends IConnectable> List<T> getDirectConnectedElementsIn(Class<T> clazz, SearchOptions... searchOptions) {
		return getConnectedElements(Direction.IN, clazz, searchOptions);
	}

	public List<IConnectable> getAllConnectedElementsIn() {
		return getConnectedElements(Direction.IN, null, SearchOptions.FIND_ALL);
	}

	public <T extends IConnectable> List<T> getAllConnectedElementsIn(Class<T> clazz) {
		return getConnectedElements(Direction.IN, clazz, SearchOptions.FIND_ALL, SearchOptions.IGNORE_NULL_OBJECTS);
	}

	/**
	 * An element passes when it is assignable to any allowed class or to searchType, and it must
	 * also pass combilusCheck. Example: allowedClasses [InstallationHeating] with searchType
	 * Producer keeps a heating installation and also a producer. With no allowed classes and a
	 * null searchType the input list is returned as is, without the combilus check.
	 */
	private <T extends IConnectable> List<T> checkAllowedClasses(List<? extends IConnectable> listToCheck, Class<T> searchType) {
		List<Class<? extends IConnectable>> classesToCheck = new ArrayList<>(allowedClasses);
		if (searchType != null) {
			classesToCheck.add(searchType);
		}

		if (classesToCheck.isEmpty()) {
			return (List<T>) listToCheck;
		} else {
			List<T> list = new ArrayList<>();
			for (IConnectable connectable : listToCheck) {
				for (Class<?> allowedClass : classesToCheck) {
					if (allowedClass.isAssignableFrom(connectable.getClass())) {
						if (combilusCheck(connectable)) {
							list.add((T) connectable);
						}
						// The break stops at the first matching class, so an element matching
						// several classes is added at most once.
						break;
					}
				}
			}
			return list;
		}
	}

	private <T extends IConnectable> List<T> getConnectedElements(Direction direction, Class<T> searchType, SearchOptions... searchOptions) {
		List<SearchOptions> searchOptionsList = getSearchOptionsList(searchOptions);

		if (ConnectionCache.isEnabled()) {
			// The key includes allowedClasses and the options, because the same entity gives
			// different results under different filters.
			String key = ConnectionCache.getHashKey(entity, "connectedElements", direction, allowedClasses,
				searchType, searchOptionsList);
			List<? extends IConnectable> cachedConnectables = ConnectionCache.getFromCache(key);
			if (cachedConnectables != null) {
				// A copy is returned so that a caller changing the list cannot alter the cached
				// entry. The same applies to the fresh result below.
				return new ArrayList<T>((List<T>) cachedConnectables);
			}
		}

		List<T> connectedElements_noCache = getConnectedElements_NoCache(direction, searchType, searchOptionsList);

		if (ConnectionCache.isEnabled()) {
			ConnectionCache.saveInCache(ConnectionCache.getHashKey(entity, "connectedElements", direction,
				allowedClasses, searchType, searchOptionsList), connectedElements_noCache);
		}

		return new ArrayList<T>(connectedElements_noCache);
	}

	private <T extends IConnectable> List<T> getConnectedElements_NoCache(Direction direction, Class<T> searchType, List<SearchOptions> searchOptionsList) {
		// Both flags are read from the option list; with no options the search is direct-only and
		// keeps null objects.
		boolean includeNullObects = !searchOptionsList.contains(SearchOptions.IGNORE_NULL_OBJECTS);
		boolean all = searchOptionsList.contains(SearchOptions.FIND_ALL);
		List<IConnectable> toReturn = new ArrayList<>();
		HashMap<IConnectable, List<ConnectableLink>> connectionsMap = getProjectConnections().getConnectionsMap(direction);
		// A null entry means the entity has no links in this direction, and the result is then
		// empty.
		List<ConnectableLink> iConnectableLinks = connectionsMap.get(entity);
		if (iConnectableLinks != null) {
			for (ConnectableLink connectableLink : iConnectableLinks) {
				IConnectable connectable = connectableLink.getConnectable();
				if (includeNullObects || !(connectable instanceof NullObject)) {
					toReturn.add(connectable);
				}
				// With FIND_ALL each neighbour's service is searched in the same direction, even
				// when the neighbour itself was excluded as a NullObject. Nested results have
				// already been filtered by that neighbour's allowed classes. An element reachable
				// through two paths is listed twice.
				if (all) {
					ProjectConnectionsService projectSystemService = connectable.getProjectConnectionsService();
					toReturn.addAll(projectSystemService.getConnectedElements_NoCache(direction, searchType, searchOptionsList));
				}
			}
		}
		return checkAllowedClasses(toReturn, searchType);
	}

	public List<IConnectable> getDirectConnectedElements(Direction direction, SearchOptions... searchOptions) {
		return getDirectConnectedElements(direction, (Class<IConnectable>) null, searchOptions);
	}

	public List<IConnectable> getDirectConnectedElementsOut(SearchOptions... searchOptions) {
		return getConnectedElements(Direction.OUT, null, searchOptions);
	}

	public <T extends IConnectable> List<T> getDirectConnectedElements(Direction direction, Class<T> clazz, SearchOptions... searchOptions) {
		return getConnectedElements(direction, clazz, searchOptions);
	}

	public <T extends IConnectable> List<T> getDirectConnectedElementsOut(Class<T> clazz, SearchOptions... searchOptions) {
		return getConnectedElements(Direction.OUT, clazz, searchOptions);
	}

	public <T extends IConnectable> List<T> getAllConnectedElementsOut(Class<T> searchType) {
		return getConnectedElements(Direction.OUT, searchType, SearchOptions.FIND_ALL, SearchOptions.IGNORE_NULL_OBJECTS);
	}

	/**
	 * Returns an empty collection when returnType is null. Otherwise each result must satisfy the
	 * predicate and be assignable to returnType; searchType has already narrowed the search.
	 */
	public <T extends IElement> Collection<T> getConnectedElements(Direction direction, Predicate<IConnectable> filter, Class<? extends IConnectable> searchType,
		Class<T> returnType, SearchOptions... searchOptions) {
		List<T> toReturn = new ArrayList<>();
		if (returnType != null) {
			for (IConnectable iConnectable : getConnectedElements(direction, searchType, searchOptions)) {
				if (filter.test(iConnectable) && returnType.isAssignableFrom(iConnectable.getClass())) {
					toReturn.add((T) iConnectable);
				}
			}
		}
		return toReturn;
	}

	/**
	 * With no options an empty list is returned, which the search treats as direct-only and
	 * keeping null objects. Otherwise the array-backed fixed-size view is returned.
	 */
	private List<SearchOptions> getSearchOptionsList(SearchOptions[] searchOptions) {
		List<SearchOptions> searchOptionsList = new ArrayList<>();
		if (searchOptions != null && searchOptions.length > 0) {
			searchOptionsList = Arrays.asList(searchOptions);
		}
		return searchOptionsList;
	}

	/**
	 * The project notification is deferred rather than sent at once, so several connection changes
	 * in one operation lead to one project notification.
	 */
	protected static void notifyProjectIfNeeded(IConnectable connectable) {
		if (isNotifyNeededForConnectable(connectable)) {
			NotificationsFacade.getInstance().addToDeferredNotifications(energyStructureModel.getProject());
		}
	}

	/**
	 * True for a solar panel container itself, or for a distributor that has any solar panel
	 * container upstream, found by a full search that ignores null objects.
	 */
	public static boolean isNotifyNeededForConnectable(IConnectable connectable) {
		return connectable instanceof ISolarPanelContainer || (connectable instanceof Distributor &&
			!connectable.getProjectConnectionsService().getProducers(ISolarPanelContainer.class).isEmpty());
	}

	/**
	 * The single element is wrapped in a list and set as the only OUT target. The ActionsFacade
	 * transaction is then committed even if setting throws.
	 */
	public <T extends IConnectable> void setConnectionsOut(T elementsOut) {
		try {
			setConnections_NoTransaction(Direction.OUT, List.of(elementsOut));
		} finally {
			ActionsFacade.instance().commitTransaction();
		}
	}

	/**
	 * The static unSetConnection is called with the argument first, so the connection is looked up
	 * from the element's service. Both listener keys are fired, because the caller does not know
	 * which side the entity was on.
	 */
	public boolean unSetConnection(IConnectable element) {
		if (element != null) {
			if (unSetConnection(element, this.entity)) {
				AttributeChangeHandler.instance().notifyAttributeChangeListener(this.entity, "connectionOut");
				AttributeChangeHandler.instance().notifyAttributeChangeListener(this.entity, "connectionIn");
				return true;
			}
		}
		return false;
	}

	public static boolean addConnection_WithoutTransaction(Connection connection) {
		return energyStructureModel.getProject().getProjectConnections().add(connection);
	}

	public static boolean removeConnection_WithoutTransaction(Connection connection) {
		return energyStructureModel.getProject().getProjectConnections().remove(connection);
	}

	/**
	 * A null or empty list changes nothing and fires nothing. For OUT only the entity is checked
	 * for project notification; for IN each new source is checked, since a solar source may now
	 * feed the entity.
	 */
	public void setConnections_NoTransaction(Direction direction, List<IConnectable> connectables) {
		if (connectables != null && !connectables.isEmpty()) {
			setConnections(direction, connectables);
			if (Direction.OUT == direction) {
				AttributeChangeHandler.instance().notifyAttributeChangeListener(this.entity, "connectionOut");
				notifyProjectIfNeeded(this.entity);
			} else if (Direction.IN == direction) {
				AttributeChangeHandler.instance().notifyAttributeChangeListener(this.entity, "connectionIn");
				connectables.forEach(ProjectConnectionsService::notifyProjectIfNeeded);
			}
		}
	}

	/**
	 * The entity goes on the source side for OUT and on the target side for IN. Any other
	 * Direction value is rejected.
	 */
	private void setConnections(Direction direction, List<IConnectable> connectables) {
		if (Direction.OUT == direction) {
			energyStructureModel.getProject().getProjectConnections().setConnections(this.entity, connectables);
		} else if (Direction.IN == direction) {
			energyStructureModel.getProject().getProjectConnections().setConnections(connectables, this.entity);
		} else {
			throw new IllegalArgumentException("Invalid direction: " + direction);
		}

	}

	/**
	 * One outer transaction wraps both clears, and each clear also starts its own. Outgoing links
	 * are removed through undoable commands.
	 */
	public void clearAllConnections() {
		ActionsFacade.instance().startTransaction("clearAllConnections");
		try {
			clearAllConnectionsIn();
			clearAllConnectionsOut(true);
		} finally {
			ActionsFacade.instance().commitTransaction();
		}
	}

	/**
	 * An empty class list removes every incoming link. Otherwise only sources assignable to one of
	 * the classes are removed. Example: clearAllConnectionsIn(Distributor.class) drops a
	 * distributor source but keeps a producer source.
	 */
	public void clearAllConnectionsIn(Class... classArray) {
		List<Class<? extends IConnectable>> classList = Arrays.asList(classArray);
		BiFunction<List<Class<? extends IConnectable>>, IConnectable, Boolean> isInstanceToRemove = (classes, elementToMatchClass) -> {
			return classList.stream().anyMatch(classToCheck -> classToCheck.isAssignableFrom(elementToMatchClass.getClass()));
		};
		ActionsFacade.instance().startTransaction("clearAllConnectionsIn");
		try {
			List<ConnectableLink> inList = getProjectConnections().getConnectionsInMap().get(this.entity);
			if (inList != null) {
				boolean removed = false;
				// The loop runs over a copy because unSetConnection may change the live link list
				// while it runs.
				for (ConnectableLink connectable : new ArrayList<>(inList)) {
					IConnectable connectableIn = connectable.getConnectable();
					if ((classList.isEmpty() || isInstanceToRemove.apply(classList, connectableIn))
						&& unSetConnection(this.entity, connectableIn)) {
						removed = true;
					}
				}
				// Listeners are told once after the loop, and only when at least one removal
				// command was accepted.
				if (removed) {
					AttributeChangeHandler.instance().notifyAttributeChangeListener(this.entity,
						"connectionIn");
				}
			}
		} finally {
			ActionsFacade.instance().commitTransaction();
		}
	}

	/**
	 * Bypasses transactions and listeners. Connections are collected with toList first so that
	 * removing them does not disturb the list being streamed.
	 */
	public void clearAllConnections_WithoutTransaction(Direction direction) {

		List<ConnectableLink> links = getProjectConnections().getConnectionsMap(direction).get(this.entity);
		if (links != null) {
			links.stream()
				.map(ConnectableLink::getConnection).toList()
				.forEach(connection -> getProjectConnections().remove(connection));
		}
	}

	/**
	 * The class filter works as in clearAllConnectionsIn. With undoAble true each removal goes
	 * through an undoable command. With false the connection is removed from ProjectConnections at
	 * once and cannot be undone.
	 */
	public void clearAllConnectionsOut(boolean undoAble, Class... classArray) {
		List<Class<? extends IConnectable>> classList = Arrays.asList(classArray);
		ActionsFacade.instance().startTransaction("clearAllConnectionsOut");

		try {
			List<ConnectableLink> outList = getProjectConnections().getConnectionsOutMap().get(this.entity);
			if (outList != null) {
				boolean removed = false;
				ArrayList<ConnectableLink> connectableLinks = new ArrayList<>(outList);
				for (ConnectableLink connectable : connectableLinks) {

					if (classList.isEmpty() || classList.stream().anyMatch(classToCheck -> classToCheck.isAssignableFrom(connectable.getConnectable().getClass()))) {
						if (undoAble) {
							if (unSetConnection(this.entity, connectable.getConnectable()))
								removed = true;
						} else {
							if (getProjectConnections().remove(this.entity.getProjectConnectionsService().getConnectionWith(connectable.getConnectable()))) {
								removed = true;
							}
						}
					}

				}
				if (removed) {
					AttributeChangeHandler.instance().notifyAttributeChangeListener(this.entity, "connectionOut");
				}
			}
		} finally {
			ActionsFacade.instance().commitTransaction();
		}
	}

	public Connection getConnectionWith(IConnectable connectedEntity) {
		return getConnectionWith(connectedEntity, null);
	}

	/**
	 * The in map is searched first and the out map only when the in map has no match, so the first
	 * connection found with the entity is returned whichever side it is on, or null.
	 */
	public Connection getConnectionWith(IConnectable connectedEntity, String uuidUniqueIdentifer) {
		ProjectConnections projectConnections = getProjectConnections();
		return getPossibleConnection(connectedEntity, projectConnections.getConnectionsInMap(), uuidUniqueIdentifer)
			.orElseGet(() -> getPossibleConnection(connectedEntity, projectConnections.getConnectionsOutMap(), uuidUniqueIdentifer).orElse(null));
	}

	private Optional<Connection> getPossibleConnection(IConnectable connectedEntity, HashMap<IConnectable, List<ConnectableLink>> connectionsMap,
		String individualProducerId) {
		List<ConnectableLink> connectableLinks = connectionsMap.get(this.entity);
		if (connectableLinks != null) {
			return connectableLinks.stream()
				.filter(connectableLink -> connectableLink.getConnectable().equals(connectedEntity))
				.map(ConnectableLink::getConnection).findFirst();
		}
		return Optional.empty();
	}

	/**
	 * Returns the first direct upstream distributor that also passes allowedClasses, or null.
	 */
	public Distributor getDistributorIn() {
		List<Distributor> directConnectedElements = getDirectConnectedElements(Direction.IN, Distributor.class);
		return (!directConnectedElements.isEmpty()) ? directConnectedElements.getFirst() : null;
	}

	/**
	 * A null argument changes nothing. A real distributor also displaces any mixed production
	 * source, while a NullEcsDistributor keeps it. Previous distributor sources are always cleared
	 * before the new link is set, and each clear runs in its own transaction.
	 */
	public void setDistributorIn(IConnectable linkable) {
		if (linkable != null) {
			if (!(linkable instanceof NullEcsDistributor)) {
				clearAllConnectionsIn(MixedProductionSystem.class);
			}
			clearAllConnectionsIn(Distributor.class);

			setConnections_NoTransaction(Direction.IN, List.of(linkable));
		}
	}

	public IConnectable getLinkedElementIn() {
		// Builds the direct upstream list twice; the first element is returned, or null if there
		// is none.
		return  !getDirectConnectedElementsIn().isEmpty() ? (getDirectConnectedElementsIn().getFirst()) : null;
	}

	/**
	 * Producer and distributor sources are cleared even when the argument is null, which leaves
	 * the entity without such a source.
	 */
	public void setLinkedElementIn(IConnectable linkable) {
		clearAllConnectionsIn(Producer.class, Distributor.class);
		if (linkable != null) {
			setConnections_NoTransaction(Direction.IN, List.of(linkable));
		}
	}

	/**
	 * Narrows the allowed classes to the consumers and distributors matching the usage flag of a
	 * mixed production system. Any other attribute leaves the current list unchanged.
	 */
	public void setAllowedClassesFor(IElementAttributes attributeToCheck) {
		switch (attributeToCheck.getElementAttributesExtend()) {
			case MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS -> allowedClasses = Arrays.asList(InstallationECS.class, EcsDistributor.class, CombilusDistributor.class);
			case MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION -> allowedClasses = Collections.singletonList(HumidificationSystem.class);
			case MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING -> allowedClasses = Arrays.asList(InstallationCooling.class, CoolingDistributor.class);
			case MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING -> allowedClasses = Arrays.asList(InstallationHeating.class, HeatingDistributor.class, CombilusDistributor.class);
			default -> {
			}
		}
	}

	/**
	 * Order: producers first, then each primary distributor followed by its secondary distributors
	 * that are present in the input, then the secondary distributors not yet placed, then
	 * consumers. Elements of none of these kinds are dropped. Example: [C1, S1, P1, D1] where D1
	 * is primary over S1 becomes [P1, D1, S1, C1].
	 */
	public List<IConnectable> ordering(List<IConnectable> connectableElements) {
		List<Distributor> primaryDistributorList = new ArrayList<>();
		List<Distributor> secondaryDistributorList = new ArrayList<>();
		List<IConnectable> producerList = new ArrayList<>();
		List<IConnectable> consumerList = new ArrayList<>();
		List<IConnectable> toReturn = new ArrayList<>() {
			// Overwrite add method to avoid duplicate entries
			@Override
			public boolean add(IConnectable o) {
				if (!this.contains(o)) {
					return super.add(o);
				}
				return false;
			}
		};

		//Classify connectable
		for (IConnectable connectable : connectableElements) {
			if (connectable instanceof Distributor distributor) {
				if (distributor.isPrimary()) {
					primaryDistributorList.add(distributor);
				} else {
					secondaryDistributorList.add(distributor);
				}
			} else if (Producer.class.isAssignableFrom(connectable.getClass())) {
				producerList.add(connectable);
			} else if (IConsumer.class.isAssignableFrom(connectable.getClass())) {
				consumerList.add(connectable);
			}
		}
		// add producers and primary first
		toReturn.addAll(producerList);
		for (Distributor primaryDistributor : primaryDistributorList) {
			toReturn.add(primaryDistributor);
			for (Distributor secondaryDistributor : primaryDistributor.getProjectSystem().getSecondaryDistributors()) {
				if (secondaryDistributorList.contains(secondaryDistributor)) {
					toReturn.add(secondaryDistributor);
				}
			}
		}
		//add remaining
		for (Distributor distributor : secondaryDistributorList) {
			toReturn.add(distributor);
		}
		toReturn.addAll(consumerList);

		return toReturn;
	}

	/**
	 * Each direct neighbour, filtered by allowedClasses, is moved from the entity to the new
	 * destination, keeping the old connection's attributes. IN links are moved before OUT links.
	 * The neighbour lists are computed before any removal, so removing inside the loop is
	 * possible.
	 */
	public void switchConnection(IConnectable newConnectionDestination) {
		// Copy all elements connected IN and OUT but asked in the same time will create a merge of all elements
		BiConsumer<IConnectable, Direction> replaceConnections = (replacement, direction) -> {
			for (IConnectable connectableToReconnect : getDirectConnectedElements(direction)) {
				Connection oldConnection = getConnectionWith(connectableToReconnect);
				if (oldConnection != null) {
					// The old link is removed before validation, so an invalid pair throws after
					// that removal has happened and while earlier moves are already done.
					getProjectConnections().remove(oldConnection);
				}
				IConnectable in = direction.isIn() ? connectableToReconnect : replacement;
				IConnectable out = direction.isOut() ? connectableToReconnect : replacement;
				if (!ProjectConnections.isNonValideConnection(in, out)) {
					Connection newConnection = new Connection(in, out);
					AbstractElementUtil.copyAbstractElementAttributes(oldConnection, newConnection);
					addConnection_WithoutTransaction(newConnection);
				} else {
					throw new RuntimeException("Connection not allowed between :" + replacement.getClass() + replacement.getName()
						+ " and " + connectableToReconnect.getClass() + connectableToReconnect.getName());
				}
			}
		};
		replaceConnections.accept(newConnectionDestination, Direction.IN);
		replaceConnections.accept(newConnectionDestination, Direction.OUT);
	}

	public List<Producer> getProducers() {
		return getProducers(Producer.class);
	}

	/**
	 * Includes producers reached through intermediate elements, not only direct sources, and
	 * excludes null objects.
	 */
	public <T extends Producer> List<T> getProducers(Class<T> producerClass) {
		return getAllConnectedElementsIn(producerClass);
	}

	/**
	 * Applies only to a mixed production system paired with a heating installation connected to a
	 * combilus. The pair is kept only when the mixed production system is flagged as used for
	 * heating, whichever side holds it. Any other pair is kept.
	 */
	private boolean combilusCheck(IConnectable iConnectable) {
		if (isMixedProductionSystemAndHeatingInstallationConnectedToCombilus(iConnectable, entity)) {
			return iConnectable.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING);
		} else if (isMixedProductionSystemAndHeatingInstallationConnectedToCombilus(entity, iConnectable)) {
			return entity.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING);
		} else {
			return true;
		}
	}

	private boolean isMixedProductionSystemAndHeatingInstallationConnectedToCombilus(IConnectable mixedProductionSystem,
		IConnectable heatingInstallationConnectable) {
		return mixedProductionSystem instanceof MixedProductionSystem && heatingInstallationConnectable instanceof InstallationHeating installationHeating
			&& installationHeating.isConnectedToCombilus();
	}

	public List<IConsumer> getLinkedLocalConsumers() {
		return getLocalConsumers();
	}

	/**
	 * Adds the caller's option to a full, null-free downstream search for consumers.
	 */
	public List<IConsumer> getLocalConsumers(SearchOptions searchoption) {
		return getConnectedElements(Direction.OUT, IConsumer.class, SearchOptions.FIND_ALL, SearchOptions.IGNORE_NULL_OBJECTS, searchoption);
	}

	public List<IConsumer> getLocalConsumers() {
		return getAllConnectedElementsOut(IConsumer.class);
	}

	/**
	 * The chain is built from the entity towards the producer, so the last entry is a connection
	 * leaving the producer. Example: for P to D to E, E gets [D-E, D-P... order E side first], and
	 * the last entry is the link with P. With several branches the last branch found wins.
	 */
	public Connection getFirstConnection(Producer producer) {
		List<Connection> allConnectionsTo = getAllConnectionsTo(producer);
		return allConnectionsTo.isEmpty() ? null : allConnectionsTo.getLast();
	}

	/**
	 * Depth-first upstream walk. A direct link to the producer is added directly. A link through a
	 * neighbour is added only when that neighbour's own search reaches the producer, and its chain
	 * then follows. An empty list means no path.
	 */
	public LinkedList<Connection> getAllConnectionsTo(Producer producer) {
		LinkedList<Connection> toReturn = new LinkedList<>();
		HashMap<IConnectable, List<ConnectableLink>> connectionsMap = getProjectConnections().getConnectionsInMap();
		List<ConnectableLink> inConnectables = connectionsMap.get(this.entity);
		if (inConnectables != null) {
			for (ConnectableLink in : inConnectables) {
				Connection connectionWith = in.getConnection();
				if (in.getConnectable().equals(producer)) {
					toReturn.add(connectionWith);
				} else {
					LinkedList<Connection> allConnectionsToProducer = in.getConnectable().getProjectConnectionsService().getAllConnectionsTo(producer);
					if (!allConnectionsToProducer.isEmpty()) {
						toReturn.add(connectionWith);
						toReturn.addAll(allConnectionsToProducer);
					}
				}
			}
		}
		return toReturn;
	}

	/**
	 * Mirror of the producer search over the out map: the chain from the entity down to the
	 * consumer, or empty when no downstream path reaches it.
	 */
	public LinkedList<Connection> getAllConnectionsTo(IConsumer consumer) {
		LinkedList<Connection> toReturn = new LinkedList<>();
		HashMap<IConnectable, List<ConnectableLink>> connectionsMap = getProjectConnections().getConnectionsOutMap();
		List<ConnectableLink> inConnectables = connectionsMap.get(this.entity);
		if (inConnectables != null) {
			for (ConnectableLink out : inConnectables) {
				Connection connectionWith = out.getConnection();
				if (out.getConnectable().equals(consumer)) {
					toReturn.add(connectionWith);
				} else {
					LinkedList<Connection> allConnectionsToConsumer = out.getConnectable().getProjectConnectionsService().getAllConnectionsTo(consumer);
					if (!allConnectionsToConsumer.isEmpty()) {
						toReturn.add(connectionWith);
						toReturn.addAll(allConnectionsToConsumer);
					}
				}
			}
		}
		return toReturn;
	}

	/**
	 * Collects heating installations downstream of every upstream distributor. The set removes
	 * those shared by several distributors.
	 */
	public Set<InstallationHeating> getConnectedHeatingThroughDistributor() {
		Set<InstallationHeating> installationHeatings = new HashSet<>();
		for (Distributor distributor : getAllConnectedElementsIn(Distributor.class)) {
			installationHeatings.addAll(distributor.getProjectConnectionsService().getAllConnectedElementsOut(InstallationHeating.class));
		}
		return installationHeatings;
	}

	/**
	 * Counts every upstream mixed production system, direct or through intermediates, that passes
	 * allowedClasses.
	 */
	public boolean hasSeveralGenerators() {
		return getProducers(MixedProductionSystem.class).size() > 1;
	}

	/**
	 * First match of a full, null-free downstream search for the class, or null.
	 */
	public <T extends IConsumer> T getFirst(Class<T> clazz) {
		List<T> allConnectedElementsOut = getAllConnectedElementsOut(clazz);
		return allConnectedElementsOut.isEmpty() ? null : allConnectedElementsOut.getFirst();
	}

	/**
	 * Passed to the producer service when checking whether a producer may connect; see
	 * areConnectable.
	 */
	public void setUsedForDBImport(boolean usedForDBImport) {
		this.usedForDBImport = usedForDBImport;
	}

	public void setNotifyDisabled(boolean isNotifyDisabled) {
		this.isNotifyDisabled = isNotifyDisabled;
	}

	public boolean isNotifyDisabled() {
		return this.isNotifyDisabled;
	}
}
