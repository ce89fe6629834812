package com.bea.opencontrols.form;

import com.bea.opencontrols.layout.ToolbarRenderer;

/**
 * Renderer type "com.bea.opencontrols.form.RichTextInputToolbar", which a RichTextInput gives the
 * toolbars inside it; they render as plain toolbars above the editing area.
 */
public class RichTextInputToolbarRenderer extends ToolbarRenderer
{
}
