/*
 * Keeps the ordered list of spaces belonging to one functional part and builds per-space views
 * from it for lighting, thermal capacity and ventilation. Each added space is tied to the
 * handler's functional part. Removing a space first clears any transfer-opening destination in the
 * other spaces that points at it. The ventilation views and the static sortSpaces share one
 * ordering: residential parts list dry, circulation and wet spaces first, then non-residential
 * spaces by air category, then the rest; non-residential parts are sorted by air category alone.
 * Operations run on the handler are then run on each space.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.ref.Table_n_design_rmr;
import com.quasara.peb.model.services.SpaceServices;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SpacesHandler extends AbstractElement implements IMoveChildPossible<Space>{
	
	// ===========================================================
	// Attributes
	// ===========================================================
	private FunctionalPart functionalPart;
	
	/**
	 * Created lazily by getSpaces(). remove, clearSpaces and the move methods read the field
	 * directly, so they rely on it already existing.
	 */
	private List<Space> spaces;
	
	@Deprecated
	private EnergeticSector energeticSector;
	// ===========================================================
	// Constructor
	// ===========================================================
	public SpacesHandler(FunctionalPart functionalPart) {
		this.functionalPart = functionalPart;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	
	public List<Space> getSpaces() {
		if(spaces == null){
			spaces = new ArrayList<Space>();
		}
		return spaces;
	}
	
	/**
	 * Builds a new list on each call, with one entry per space in list order, so changing the
	 * result does not change the handler.
	 */
	public List<SpaceLighting> getSpaceLightings(){
		List<SpaceLighting> spaceLightings = new ArrayList<SpaceLighting>();
		
		for(Space space : getSpaces()){
			spaceLightings.add(space.getSpaceLighting());
		}
		return spaceLightings;
	}
	
	public List<SpaceThermalCapacity> getSpaceThermalCapacitys(){
		List<SpaceThermalCapacity> spaceThermalCapacityList = new ArrayList<SpaceThermalCapacity>();
		
		for(Space space : getSpaces()){
			spaceThermalCapacityList.add(space.getSpaceThermalCapacity());
		}
		return spaceThermalCapacityList;
	}
	
	public List<SpaceVentilation> getSpaceVentilations(){
		List<SpaceVentilation> spaceVentilations = new ArrayList<SpaceVentilation>();
		// Orders by the integer air category returned for each space; List.sort is stable, so
		// spaces with equal categories keep their list order.
		Comparator<SpaceVentilation> comparatorSO = Comparator.comparingInt(o -> Table_n_design_rmr.getAirCat(o.getSpace()));
		// Example for a residential part with spaces A (dry), B (wet), C (circulation), D
		// (non-residential, category 2) and E (non-residential, category 1): the result is A, C,
		// B, E, D.
		if(isResidential()) {
			List<SpaceVentilation> spaceVentilationsSec = new ArrayList<>();
			List<SpaceVentilation> spaceVentilationsHumid = new ArrayList<>();
			List<SpaceVentilation> spaceVentilationsCirc = new ArrayList<>();
			List<SpaceVentilation> spaceVentilationsNonResi = new ArrayList<>();
			List<SpaceVentilation> spaceVentilationsAutre = new ArrayList<>();
			for (Space space : getSpaces()) {
				SpaceServices service = space.getService();
				// The non-residential test runs before the dry, wet and circulation tests, so such
				// a space joins that group whatever its service reports.
				if(SpaceServices.isEspaceNonResidentiel(space)) {
					spaceVentilationsNonResi.add(space.getSpaceVentilation());
				}else {
					if (service.isPERDrySpace()) {
						spaceVentilationsSec.add(space.getSpaceVentilation());
					}else if (service.isPERWetSpace()) {
						spaceVentilationsHumid.add(space.getSpaceVentilation());
					}else if (service.isEspacesCirculation()) {
						spaceVentilationsCirc.add(space.getSpaceVentilation());
					}else {
						spaceVentilationsAutre.add(space.getSpaceVentilation());
					}
				}
			}
			spaceVentilations.addAll(spaceVentilationsSec);
			spaceVentilations.addAll(spaceVentilationsCirc);
			spaceVentilations.addAll(spaceVentilationsHumid);
			// Only the non-residential group is sorted; the other groups keep the order their
			// spaces have in the handler.
			spaceVentilationsNonResi.sort(comparatorSO);
			spaceVentilations.addAll(spaceVentilationsNonResi);
			spaceVentilations.addAll(spaceVentilationsAutre);
		}else {
			for(Space space : getSpaces()){
				spaceVentilations.add(space.getSpaceVentilation());
			}
			spaceVentilations.sort(comparatorSO);
		}
		return spaceVentilations;
	}
	
	
	
	// ===========================================================
	// add | create | remove
	// ===========================================================

	public void addSpace(Space space) {
		// The functional part is set even when the space is already present; the contains check
		// keeps the list free of duplicates.
		space.setFunctionalPart(functionalPart);
		if(!getSpaces().contains(space)){
			spaces.add(space);
		}
	}
	
	/**
	 * Unlinks every transfer opening, in any space, whose destination has the same PEB identifier
	 * as the removed space's ventilation, then drops the space. A space that is not in the list
	 * still goes through the unlinking pass.
	 */
	public void remove(Space spaceToRemove) {
		for(Space tmpSpace : spaces) {

			// The loop runs over a copy of the openings list, so it is not disturbed if that list
			// changes while destinations are reset.
			List<AbstractOpeningVentilation> ctrlOpenings = new ArrayList<AbstractOpeningVentilation>(tmpSpace.getSpaceVentilation().getOpenings());
			for(AbstractOpeningVentilation opening : ctrlOpenings) {
				if(opening instanceof TransferOpening) {
					Space destinationSpace = ((TransferOpening) opening).getDestination();
					if(destinationSpace != null && destinationSpace.getPebIdentifer().equals(spaceToRemove.getSpaceVentilation().getPebIdentifer())) {
						((TransferOpening) opening).setDestination(null);
					}
				}
				
			}
		}
		
		
		
		getSpaces().remove(spaceToRemove);
	}

	public void clearSpaces() {
		// Iterates a copy because remove() shrinks the spaces list; iterating the list itself
		// would raise a ConcurrentModificationException.
		for (Space space : new ArrayList<Space>(spaces)) {
			remove(space);
		}
	}
	
	@Override
	public Object doOperation(Operation operation, Object... params) {
		// The result of the handler's own operation is passed to each space as it runs the same
		// operation.
		Object ret = super.doOperation(operation, params);
		doOperationOnCollection(operation, ret,getSpaces());
		return ret;
	}
	
	/**
	 * Applies the getSpaceVentilations ordering to spaces directly, and the first space alone
	 * decides whether the residential grouping is used. Returns a new list and leaves the argument
	 * unchanged; an empty argument gives an empty list.
	 */
	public static List<Space> sortSpaces(List<Space> spaces){
		List<Space> ret = new ArrayList<Space>();
		if(!spaces.isEmpty()) {
			Comparator<Space> comparatorSO = Comparator.comparingInt(Table_n_design_rmr::getAirCat);
			if(spaces.getFirst().isResidential()) {
				List<Space> spaceVentilationsSec = new ArrayList<>();
				List<Space> spaceVentilationsHumid = new ArrayList<>();
				List<Space> spaceVentilationsCirc = new ArrayList<>();
				List<Space> spaceVentilationsNonResi = new ArrayList<>();
				List<Space> spaceVentilationsAutre = new ArrayList<>();
				for (Space space : spaces){
					SpaceServices service = space.getService();
					if(SpaceServices.isEspaceNonResidentiel(space)) {
						spaceVentilationsNonResi.add(space);
					}else {
						if (service.isPERDrySpace()) {
							spaceVentilationsSec.add(space);
						}else if (service.isPERWetSpace()) {
							spaceVentilationsHumid.add(space);
						}else if (service.isEspacesCirculation()) {
							spaceVentilationsCirc.add(space);
						}else {
							spaceVentilationsAutre.add(space);
						}
					}
				}
				ret.addAll(spaceVentilationsSec);
				ret.addAll(spaceVentilationsCirc);
				ret.addAll(spaceVentilationsHumid);
				spaceVentilationsNonResi.sort(comparatorSO);
				ret.addAll(spaceVentilationsNonResi);
				ret.addAll(spaceVentilationsAutre);
			}else {
				ret.addAll(spaces);
				ret.sort(comparatorSO);
			}
		}
		return ret;
	}

	@Override
	public boolean moveUpChildElement(Space s) {
		// Reordering is delegated to genericTreeMove on the spaces list, and its boolean result is
		// returned as is.
		return genericTreeMove(spaces, s, true);
	}
	
	@Override
	public boolean moveDownChildElement(Space s) {
		return genericTreeMove(spaces, s, false);
	}
	
	@Deprecated
	public void setEnergeticSector(EnergeticSector energeticSector) {
		this.energeticSector = energeticSector;
	}

	public void setFunctionalPart(FunctionalPart functionalPart) {
		this.functionalPart = functionalPart;
	}

	public FunctionalPart getFunctionalPart() {
		return functionalPart;
	}
	
	

}
