package com.bea.opencontrols.form;

/**
 * Renderer of the ActiveMultiSelect: the ActiveSelectRenderer, which writes a select with the
 * multiple attribute and String[] values for it.
 */
public class ActiveMultiSelectRenderer extends ActiveSelectRenderer
{
}
