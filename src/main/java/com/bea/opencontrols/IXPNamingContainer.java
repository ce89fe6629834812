/*
 * Declares a naming container type for this library by extending the JSF NamingContainer marker,
 * adding no members.
 */
package com.bea.opencontrols;

import javax.faces.component.NamingContainer;

public interface IXPNamingContainer extends NamingContainer {

}
