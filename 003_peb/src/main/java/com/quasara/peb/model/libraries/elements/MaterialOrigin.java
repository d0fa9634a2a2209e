/*
 * Origins a material's source id can belong to, stored in Material next to that id.
 */
package com.quasara.peb.model.libraries.elements;

import java.io.Serializable;

public enum MaterialOrigin implements Serializable {
	CSTC_1,
	HOMOGENEOUS_MATERIAL, NONHOMOGENEOUS_MATERIAL, DIRECT_INTRODUCTION;
}
