/*
 * Script include for the shared Ajax library, resolved relative to this class; XPIncludeManager
 * renders it ahead of the other script includes.
 */
package com.bea.opencontrols.include;

public class XPAjaxInclude
        extends XPScriptInclude {
    private final static String AJAX_PATH = "/plumtree/common/private/opencontrols/js/oc-ajax.js";

    public XPAjaxInclude() {
        super(AJAX_PATH, "1.2.334617", XPAjaxInclude.class);
    }
}
