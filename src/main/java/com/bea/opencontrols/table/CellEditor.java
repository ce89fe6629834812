package com.bea.opencontrols.table;

import com.bea.opencontrols.IRendererContainer;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPControl;
import com.bea.opencontrols.XPPrimitive;
import com.bea.opencontrols.XPStringResponseWriter;
import com.bea.opencontrols.ajax.IXPAjaxControl;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openfoundation.util.XPHashtable;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.log.IOKLogger;

import javax.faces.el.MethodBinding;

/**
 * Hosts the inline table-cell editor. It handles the "Edit" ajax event and swaps the renderers of
 * its form children for editor-specific ones.
 */
public class CellEditor extends XPControl implements IRendererContainer,IXPAjaxControl{
private static IOKLogger logger = OpenControls.GetAJAXLogger(CellEditor.class);

	/**
	 * Renderers read row >= 0 as a body cell, -100 as the add editor and -200 as the header
	 * editor.
	 */
	private int row = -1;
	private int col = -1;

	
	/**
	 * The broadcasted ajax event that edits a table cell.
	 */
	public void broadcastAjaxEvent(XPAjaxResponse ajax, IXPDictionary parameters, IXPDictionary headers){
		logger.Debug("CellEditor.broadcastAjaxEvent");
		// just fail safety
		String doedit = (String)parameters.GetElement("doedit");
		if (doedit == null) {
			return;
		}
		boolean editSuccessful = false;
		Table table = (Table) RenderUtility.GetParentControlByType(this, Table.class);
		
		ITableModel model = (ITableModel)table.getModel();
		String row = (String)parameters.GetElement("row");
		String col = (String)parameters.GetElement("col");
		//just a little client side fail safety
		if (row == null || col == null) return;
		// A row of "header" becomes -1, which selects the header path below.
		int r = ("header".equals(row) ? -1 : XPConvert.ToInteger(row));
		int c = XPConvert.ToInteger(col);
		// The posted value is keyed by the table client id plus "_CellEditor", the same element
		// cleared by the script below. Table "t1" reads "t1_CellEditor".
		String newVal = (String)parameters.GetElement(table.getClientId() + "_CellEditor");
		logger.Debug("newVal=" + newVal);
		// A bound Edit method takes precedence over the model. A null result leaves editSuccessful
		// false, so nothing is refreshed.
		if (hasEventMethod("Edit")) {
			Object []args = new Object[4];
			args[0] = table;
			args[1] = newVal;
			args[2] = XPPrimitive.GetWrapper(r);
			args[3] = XPPrimitive.GetWrapper(c);
			Object result = invokeEventMethod("Edit", args);
			if (result != null)
				editSuccessful = XPConvert.ToBoolean(result);
		} else if (model instanceof IEditableTableModel) {
			if (r >= 0) {
				editSuccessful = ((IEditableTableModel)model).EditTableCell(newVal, r, c);
			} else {
				editSuccessful = ((IEditableTableModel)model).EditTableHeader(newVal, c);
			}
		}
		// This id must match the client element being refreshed. For table "t1", r=3 and c=2 it is
		// "t1_CellValue_3_2"; a header edit of column 2 gives "t1_HeaderValue_2".
		String id = table.getClientId() + (r >= 0 ? "_CellValue_" + r + "_" : "_HeaderValue_")
			+ c;
		if (editSuccessful) {
			// regather data
			model.ExecuteUpdate(); 
			
			// recompute the body
			// this seems to force regather of records for the table
			// The event runs outside the row loop (index -1), so the edited row r is made current
			// for the cell render below; ExecuteUpdate ran first, so it reads the updated data.
			int idx = r;
			table.setItemIndex(-1);
			table.setItemIndex(idx);

			// rerender the content
			IXPControl editorParent = getParentControl();

			//here we render either the header label or the cell content
			String html=null;
			// A header edit is only rendered this way when the parent is a Header. Any other
			// parent goes through the cell branch.
			if("header".equals(row) && (editorParent instanceof Header)){
				logger.Debug("header edit");
				IXPList labels = ((Header)editorParent).getLabels();
				logger.Debug("labels="+labels);
				if(labels != null && labels.GetSize() > c){
					Object labelObj = labels.GetElement(c);
					html = (labelObj!=null)?RenderUtility.EscapeHTML(labelObj.toString()):"";
					logger.Debug("refresh header with " + html);
				}
			}else{ //cell edit
				if(editorParent instanceof Columns){
					Columns cols = (Columns)editorParent;
					//see above for the fresh data rule
					idx = cols.getItemIndex();
					cols.setItemIndex(-1);
					cols.setItemIndex(idx);
				}
				logger.Debug("cell edit");
				IXPControl[] columnChildren = editorParent.getChildControls();
				XPStringResponseWriter writer = new XPStringResponseWriter();
				// Children render in order into one string. CellEditors are skipped so the editor
				// is not copied into the refreshed cell.
				for(int i=0; i<columnChildren.length; i++){
					// dont' render the CellEditors
					if(columnChildren[i] instanceof CellEditor)
						continue;
					IXPRenderer renderer = columnChildren[i].getControlRenderer();
					if(renderer != null)
						renderer.Render(getPageContext(),columnChildren[i], writer);
				}
				html = writer.CloseAndGetString();
			}

			// make sure is not empty
			if ("".equals(html)) {
				// An empty result becomes a non-breaking space so the cell keeps its layout. A
				// null html is passed on unchanged.
				html = "&nbsp;";
			}
			ajax.AddRefresh(id, html);

			// make it visible and clean up editing
			String js = "document.getElementById('" + id + "').style.visibility = 'visible';";
			js += "document.getElementById('"
				+ RenderUtility.EscapeJS(table.getClientId() + "_CellEditor") + "').value='';";
			ajax.AddJavaScriptEval(js);


			// do we make noise or not
			if (RenderUtility.CanBroadcast(table)) {
				// The event carries r as -1 for a header edit, and the raw submitted value.
				XPHashtable evtObj = new XPHashtable();
				evtObj.PutElement("row", XPPrimitive.GetWrapper(r));
				evtObj.PutElement("col", XPPrimitive.GetWrapper(c));
				evtObj.PutElement("value", newVal);
				ajax.AddBroadcast(table, "oncelledit", evtObj);
			}
		}
	}
	
	public int GetRow() {
		return row;
	}
	
	public void SetRow(int r) {
		this.row = r;
	}
	
	public int GetCol() {
		return col;
	}
	
	public void SetCol(int c) {
		this.col = c;
	}
	
//	 Active implmentation
	 public String GetChildRendererType(IXPControl control) {
	 
	     //simulate the behavior of a stateless form
	     //by overriding renders of any child components of
	     //type TextInput, Select or MultiSelect
	     //with rendering that does not maintain state.
	     //The state of these components will be managed by
	     //the application (ie, in a managed bean), instead 
	     //of the state of the components tree.
	
	     if (control
	             instanceof com.bea.opencontrols.form.ActiveTextInput) {
	         return "com.bea.opencontrols.table.CellEditorTextInput";
	     } 
	     else if (control
	             instanceof com.bea.opencontrols.form.ActiveSelect) {
	         return "com.bea.opencontrols.table.CellEditorSelect";
	     } 
	     else {
	         // Any other child keeps its own renderer type.
	         return control.getRendererType();
	     }
	 }


	public String getFamily() {
		return "com.bea.opencontrols.table.CellEditor";
	}
	public MethodBinding getEdit() {
	    return getEventMethod("Edit");
    }
	
	public void setEdit(MethodBinding binding) {
	    setEventMethod("Edit", binding);
	}

	public boolean isImmediate() {
	    return getBooleanPropertyValue("Immediate", false);
	}

	public void setImmediate(boolean immediate) {
		setBooleanPropertyValue("Immediate", immediate);
	}
	
	public String getEditorType() {
	    return (String) getPropertyValue("EditorType");
	}
	
	public void setEditorType(String editorType) {
	    setPropertyValue("EditorType", editorType);
	}
	
	
	
	public String getActiveEditorType() {
	    return (String) getPropertyValue("ActiveEditorType");
	}
		
	public void setActiveEditorType(String activeEditorType) {
		setPropertyValue("ActiveEditorType", activeEditorType);
	}
	
	// one of click doubleclick rightclick	
	public String getFocusStyle() {
		// Matching is case-insensitive. Null or unknown values fall back to "click", so only the
		// three lowercase names are returned.
		String style = (String) getPropertyValue("FocusStyle");        
		if (style == null)
		    return "click";
		if (XPStringUtility.EqualsIgnoreCase(style, "doubleclick"))
		    return "doubleclick";
		if (XPStringUtility.EqualsIgnoreCase(style, "rightclick"))
		    return "rightclick";
		return "click";		
				
	}
	
	public void setFocusStyle(String focusStyle) {
		setPropertyValue("FocusStyle", focusStyle);
	}
	
	public boolean isPreLoad() {
	    // Defaults to true when unset.
	    return getBooleanPropertyValue("PreLoad", true);
	}
	
	public void setPreLoad(boolean preLoad) {
		setBooleanPropertyValue("PreLoad", preLoad);
	}
}
