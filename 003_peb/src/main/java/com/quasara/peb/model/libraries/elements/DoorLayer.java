/*
 * A door layer that keeps a back-reference to its Door and makes that door the paroi type of its
 * frame, whether the frame or the door is set first.
 */
package com.quasara.peb.model.libraries.elements;

public class DoorLayer extends AbstractLayer {

	private Door door;

	public DoorLayer() {
		// Only this no-argument constructor gives the layer a new glass.
		this.glass = new Glass();
	}

	@Override
	void initMapping() {
		//nothing to do here
	}

	public DoorLayer(Door door) {
		this.door = door;
	}

	public Door getDoor() {
		return this.door;
	}

	public void setDoor(Door door) {
		this.door = door;
		if(this.frame != null) {
			this.frame.setParoiType(door);
		}
	}

	public void setOpaquePanel(OpaquePanel opaquePanel) {
			// Passes the current door, which stays null until setDoor or the Door-taking
			// constructor has set it.
			super.setOpaquePanel(opaquePanel, this.door);
	}

	@Override
	public void setFrame(Frame frame) {
		super.setFrame(frame);
		if(frame != null) {
			this.frame.setParoiType(this.door);
		}
	}
}
