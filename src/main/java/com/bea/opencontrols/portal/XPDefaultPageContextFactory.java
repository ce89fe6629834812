package com.bea.opencontrols.portal;

import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPPageContextFactory;
import com.plumtree.openkernel.log.IOKLogger;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Depending on the environment, returns Open Controls page context implementation
 * that works for the current environment (e.g. ALI portals, WebLogic portals).
 */
public class XPDefaultPageContextFactory extends XPPageContextFactory {
	private static final IOKLogger logger = OpenControls.GetControlAPILogger(XPDefaultPageContextFactory.class);
	
	@Override
	public IXPPageContext GetPageContext(FacesContext context) {
		// WLP is enabled by any value except "false" or "no", compared case-insensitively, so an
		// empty value enables it.
		String isWLPParam = context.getExternalContext().getInitParameter("com.bea.opencontrols.WLP");
		HttpServletRequest request = (HttpServletRequest)context.getExternalContext().getRequest();
		// The gateway header takes precedence, so a gateway request gets the header-driven context
		// even when WLP is configured.
		if (request.getHeader("CSP-Gateway-Type") != null)
			return new XPAquaLogicInteractionPageContext(context);
		else if(isWLPParam != null && !"false".equalsIgnoreCase(isWLPParam) && !"no".equalsIgnoreCase(isWLPParam)) {
			//If the WLP init parameter has been defined as anything other than FALSE or NO,
			//default to the WebLogic Portal
			return new XPWebLogicPortalPageContext(context);
		} else {
			//default to base page context
			return new XPPageContext(context);
		}
	}
}
