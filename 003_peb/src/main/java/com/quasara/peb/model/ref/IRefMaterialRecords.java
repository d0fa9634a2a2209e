/*
 * Declares only query methods over a catalogue of reference materials of type T, browsed as a
 * two-level hierarchy of group then type attributes. It adds lookups by id, per-group defaults and
 * the full MaterialDRT list.
 */
package com.quasara.peb.model.ref;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.MaterialDRT;

import java.util.List;

public interface IRefMaterialRecords<T extends RefMaterial>
{
	public List<IElementAttributes> getGroups();

	public List<IElementAttributes> getTypes(IElementAttributes group);

	public List<T> getRefMaterials(IElementAttributes group, IElementAttributes type);

	public T getMaterialById(Long id);

	public List<T> getDefaultRefMaterials(IElementAttributes group);

	public List<MaterialDRT> getAllMaterials();

	public String getMaterialAdditionalDescription(Long materialId);
}
