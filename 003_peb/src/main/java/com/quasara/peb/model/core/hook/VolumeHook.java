/*
 * Recomputes derived envelope values after a volume changes, then notifies child handlers. A type
 * change recomputes the environment of the linked unprotected volume. A volume change recomputes
 * the energetic sector's volume from its envelope and stores it on the sector.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Volume;

public class VolumeHook extends Hook<Volume> {

	@Override
	public void afterSet(Volume volume, IElementAttributes key, Object value, Source source) {
		switch (key.getElementAttributes()) {

			case VOLUME_TYPE:
				// A volume with no unprotected volume skips the recomputation.
				if (volume.getUnProtectedVolume() != null) {
					volume.getUnProtectedVolume().getEnvelope().calculateEnvironment();
				}
				break;

			case VOLUME:
				if (volume.getEnergeticSector() != null){
					Double v = volume.getEnergeticSector().getEnvelope().calculateVolume();
					// The derived total is written with Source.VOLUME_DEPENDANCY rather than the
					// incoming source.
					volume.getEnergeticSector().setAttributeValue(ElementAttributes.VOLUME, v, Source.VOLUME_DEPENDANCY);
				}
				break;

			default:
				break;
		}
		notifyChildHandler(volume, key, value, source);
	}

}
