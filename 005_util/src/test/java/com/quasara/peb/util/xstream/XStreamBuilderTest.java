/*
 * Round-trips a small class through XStreamHelper's configurations. The newest alias must be
 * written, an omitted field dropped and the output kept on one line, and both the current and the
 * older reader must accept the result.
 */
package com.quasara.peb.util.xstream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quasara.peb.util.xstream.XStreamHelper.PEBXStreamModelVersion;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class XStreamBuilderTest {

	static class Wall {
		String name;
		List<String> layers = new ArrayList<>();
		/**
		 * Transient, so XStream skips it without an omitField call.
		 */
		transient Object cache;
		String scratch;
	}

	@AfterEach
	void clear() {
		XStreamHelper.clearXStream();
	}

	@Test
	void projectXmlRoundTripWithAliasesAndOmittedField() {
		// Registered as the model registers its classes: new alias written, old alias still read.
		for (PEBXStreamModelVersion version : PEBXStreamModelVersion.values()) {
			XStreamHelper.registerAlias(version, Wall.class, "wall", "paroi");
			XStreamHelper.omitField(version, Wall.class, "scratch");
		}
		Wall wall = new Wall();
		wall.name = "north";
		wall.layers.add("brick");
		wall.scratch = "not saved";

		String xml = XStreamHelper.configureMarshallingStream(PEBXStreamModelVersion.SINCE_15_5_0).toXML(wall);
		// Without the alias XStream would write the nested class's full name, with $ escaped as
		// _-.
		assertTrue(xml.startsWith("<wall>"), xml);
		assertFalse(xml.contains("not saved"), xml);
		assertFalse(xml.contains("\n"), "compact output expected: " + xml);

		Wall read = (Wall) XStreamHelper.configureUnmarshallingStreamSince15_5_0().fromXML(xml);
		assertEquals("north", read.name);
		assertEquals(List.of("brick"), read.layers);
		// scratch was never in the XML, so it keeps the default null.
		assertNull(read.scratch);

		// The replace turns <wall> into <paroi> and </wall> into </paroi>, as in a file written
		// under the older name.
		Wall old = (Wall) XStreamHelper.configureUnmarshallingStreamBefore15_5_0().fromXML(xml.replace("wall>", "paroi>"));
		assertEquals("north", old.name);
	}
}
