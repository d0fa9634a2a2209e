/*
 * Keeps the energetic sector given at construction and exposes a record list whose Record entries
 * carry no fields.
 */
package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.core.EnergeticSector;

import java.util.List;

public class InstallationsHygienicService {
	
	EnergeticSector energeticSector;
	
    private List<Record> records;
	
	public InstallationsHygienicService(EnergeticSector energeticSector) {
		this.energeticSector = energeticSector;
	}
	
	public List<Record> getRecords() {
		return records;
	}
	
	public class Record {
		
		public Record() {
			
		}
	}
}
