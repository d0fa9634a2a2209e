/*
 * Supplies a base for DAOs over EPBD reference elements whose data comes from a subclass's findAll
 * rather than from persistence operations. Every lookup, save and remove method throws a
 * ValidationException with "not_supported" unless a subclass overrides it, and search throws with
 * "deprecated". The two manufacturer filters are the only working queries: each scans the full
 * findAll list and keeps matching elements.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.elements.IReferenceLibrary;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractEPBDDAOImpl<T extends IEPBDElement> {

	public abstract List<T> findAll();

	public void remove(T obj) {
		throw new ValidationException(new ValidationError("not_supported"));
	}

	public T findById(Long id) {
		throw new ValidationException(new ValidationError("not_supported"));
	}

	public T save(T object) {
		throw new ValidationException(new ValidationError("not_supported"));
	}

	public T saveAsNew(T object) {
		throw new ValidationException(new ValidationError("not_supported"));
	}

	public List<T> findByName(String name, String... locale) {
		throw new ValidationException(new ValidationError("not_supported"));
	}

	public IReferenceLibrary findByIdentifier(String identifier) {
		throw new ValidationException(new ValidationError("not_supported"));
	}

	@Deprecated
	public List<T> search(String searchPattern, boolean caseSensitive) {
		throw new ValidationException(new ValidationError("deprecated"));
	}

	public T findByCstcId(Long id) {
		throw new ValidationException(new ValidationError("not_supported"));
	}

	public T getCompleteObject(T object) {
		throw new ValidationException(new ValidationError("not_supported"));
	}

	/**
	 * Returns null, so subclasses that do not override this expose no name field.
	 */
	public String getNameField() {
		return null;
	}

	/**
	 * Scans findAll and keeps elements whose manufacturer identifier equals the argument. If any
	 * element is not an ISystem, the whole call throws "not_supported", even when earlier elements
	 * already matched.
	 */
	public List<T> findByManufacturerIdentifier(String manufacturerIdentifier) {

		List<T> epbdElementList = new ArrayList<>();

		for (T epbdElement : findAll()) {
			if (epbdElement instanceof ISystem) {
				if (((ISystem) epbdElement).getManufacturerIdentifier().equals(manufacturerIdentifier)) {
					epbdElementList.add(epbdElement);
				}
			} else {
				throw new ValidationException(new ValidationError("not_supported"));
			}
		}

		return epbdElementList;
	}

	/**
	 * An element is kept only when the manufacturer identifier, the manufacturer and the EPBD
	 * validity end date all equal the arguments. Each element is cast to ISystem without a type
	 * check.
	 */
	public List<T> findByValidityEndDateAndManufacturerIdentifierAndManufacturer(Date validityEndDate, String manufacturerIdentifier,
																				 String manufacturer) {

		List<T> epbdElementList = new ArrayList<>();

		for (T epbdElement : findAll()) {
			// A null element in the findAll list aborts the scan with "not_supported" rather than
			// being skipped.
			if (epbdElement != null) {
				ISystem system = (ISystem) epbdElement;
				if (system.getManufacturerIdentifier().equals(manufacturerIdentifier) &&
						system.getManufacturer().equals(manufacturer) && epbdElement.getValidityEndDateEPBD().equals(validityEndDate)) {
					epbdElementList.add(epbdElement);
				}
			} else {
				throw new ValidationException(new ValidationError("not_supported"));
			}
		}

		return epbdElementList;
	}

}
