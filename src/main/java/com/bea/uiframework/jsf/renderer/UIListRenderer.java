/*
 * Renders a UIList as an HTML table and reads the submitted request back into the list's model. On
 * output the framework calls encodeBegin, encodeChildren and encodeEnd in turn. The first opens a
 * wrapping div, the table and a header row. The second writes one row per data row, with an
 * optional radio or checkbox cell. The last writes the footer row, closes the table, adds the
 * row-highlighting and click scripts and closes the div. On postback decode reads the sort index
 * from a header link, the radio or checkbox selections and the highlighted row id, each under
 * names that the rendering side builds from the same constants and ids.
 */
package com.bea.uiframework.jsf.renderer;

import com.bea.uiframework.jsf.component.ToggleSortEvent;
import com.bea.uiframework.jsf.component.UIList;
import com.bea.uiframework.jsf.model.IListModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.application.Application;
import javax.faces.component.UIColumn;
import javax.faces.component.UIComponent;
import javax.faces.component.UIParameter;
import javax.faces.component.html.HtmlCommandLink;
import javax.faces.component.html.HtmlInputHidden;
import javax.faces.component.html.HtmlSelectBooleanCheckbox;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

public class UIListRenderer extends Renderer
{
	/**
	 * Appended to the list's raw client id to name the sort parameter; getSortLink writes it and
	 * decode reads it, so a raw client id of myList gives myList_so.
	 */
	private static final String SORT_SUFFIX = "_so";
	/**
	 * Start of every checkbox id: renderCheckBox appends the encoded row value, decode matches it
	 * with a pattern, and getCheckboxColumn finds the reused checkbox by it.
	 */
	private static final String CHECKBOX_PREFIX = "chkbox_";
	/**
	 * Last segment of the name shared by all radio inputs, so one radio group spans every row of
	 * the list.
	 */
	private static final String RADIO_ID = "radio";
	/**
	 * Prefix of the hidden input id; decode reads the request parameter named with this prefix
	 * plus the list id.
	 */
	private static final String INPUT_ID = "highlightedRowId";;

	public UIListRenderer()
	{
	} 
	
	/**
	 * Returning true makes the framework call encodeChildren instead of rendering the children
	 * itself, so rows and cells are written only by this renderer.
	 */
	public boolean getRendersChildren() {
		return true;
	}
	
    public void decode(FacesContext facesContext, UIComponent component)
    {
    	
    	super.decode(facesContext, component);
    	
    	// These checks run after super.decode, so they guard only the code below.
    	if (facesContext == null) throw new NullPointerException("FacesContext is null!");
    	if (component == null) throw new NullPointerException("Component is null!");
    	if (!(component instanceof UIList)) throw new IllegalArgumentException("Invalid component passed!");
    	
    	IListModel model = ((UIList)component).getDataModel();
    	    	
    	// Print selectMap. Debugging purpose ONLY
    	Map tmpSelectMap = model.getSelectMap();
    	if (tmpSelectMap != null)
    	{
    		Iterator it = tmpSelectMap.keySet().iterator();
    		String key = null;
    		while (it.hasNext())
    		{
    			key = (String)it.next();
    			System.out.println(key + ":" + model.getSelectMap().get(key));
    		}
    	}
    	
    	Iterator it = null;
    	UIList list = (UIList)component;
    	Map requestMap = facesContext.getExternalContext().getRequestParameterMap();
    	
        // set the sorted column    	
    	String soKey = list.getRawClientId(facesContext) + SORT_SUFFIX;
    	// A value is present only when a header sort link was clicked, and getSortLink sets it to
    	// the column index.
    	String sortColumnV = (String)requestMap.get(soKey);
    	
    	if (sortColumnV != null && sortColumnV.length() > 0)
    	{
	    	int sortIndex = -1;
	    	try
	    	{
	    		// A non-numeric value falls to -1 through the catch and no event is queued; a
	    		// value of 2 queues an event for the name getColumnNameFromIndex(2) returns.
	    		sortIndex = Integer.valueOf(sortColumnV);
	    	}
	    	catch (Exception e) { sortIndex = -1; }
	    	if (sortIndex >= 0)
	    	{   	
		    	// get sort column name
		    	String sortColumn = ((UIList)component).getColumnNameFromIndex(sortIndex);
		        ToggleSortEvent event = new ToggleSortEvent(component, sortColumn);
				// The event is only queued here and is broadcast later in the request lifecycle.
				component.queueEvent(event);
	    	}
    	}
    	// set the checkbox selection state or radio button    	
    	String selectColumn = list.getSelectColumn();
    	// Selection is rebuilt only when a select column is configured; otherwise the model's
    	// select map is left as it was.
    	if (selectColumn != null && selectColumn.length() > 0)
    	{
    		Map selectMap = list.getDataModel().getSelectMap();
	    	// Clearing first makes a row that was checked before but is not submitted now end up
	    	// unselected, since unchecked boxes send no parameter.
	    	if (selectMap != null) selectMap.clear();
    		if (list.isSingleSelect())
    		{
				// The key matches the name renderRadio writes: parent id, list id and RADIO_ID
				// joined by colons. With no radio checked the parameter is absent and the map
				// stays cleared.
				if(requestMap.containsKey(list.getParent().getId() + ":" + list.getId() + ":" + RADIO_ID))
				{
		    		Map tmpMap = requestMap;
		    		soKey = list.getParent().getId() + ":" + list.getId() + ":" + RADIO_ID;
		    		sortColumnV = (String)tmpMap.get(soKey);
		    		
		    		if (sortColumnV != null && sortColumnV.length() > 0)
		    		{
		    			// A model with no select map gets a new one only once there is a value to
		    			// store, so an empty submission leaves it null.
		    			if (selectMap == null) selectMap = new HashMap();
		    			// radio value is "<encoded value>:<row index>"
		    			sortColumnV = sortColumnV.replaceAll("ZZAA", " ").replaceAll("ZZBB", "\\\\");
		    			// lastIndexOf is used because the value part may itself hold colons while
		    			// the row index cannot; aZZAAb:c:3 becomes a b:c:3 and stores key "a b:c"
		    			// with value "3".
		    			int sep = sortColumnV.lastIndexOf(':');
		    			selectMap.put(sortColumnV.substring(0, sep), sortColumnV.substring(sep + 1));
		    		}
				}
    		}
    		else
    		{
		    	// get checked IDs and checkboxes rows otherwise
		    	Pattern pattern = Pattern.compile(list.getRawClientId(facesContext) + "_([0-9]+)" + ':' + CHECKBOX_PREFIX + "(.+)"); 
		    	// The pattern captures the row index and the encoded value from each key that has
		    	// the raw client id, an underscore, digits, a colon and the checkbox prefix;
		    	// myList_4:chkbox_aZZBBb gives row 4 and value aZZBBb.
		    	it = requestMap.keySet().iterator();
		    	String tmpS = null;
		    	Matcher m = null;
		    	while (it.hasNext())
		    	{
		    		tmpS = (String)it.next();
		    		m = pattern.matcher(tmpS);
		    		// regular expression is used for find invisible string field
		    		if (m.find())
		    		{
		    			if (m.groupCount() >= 2)
		    			{
		    				if (selectMap == null) selectMap = new HashMap();
		    				// The value is decoded back to spaces and backslashes and stored as
		    				// the key, with the row index as the value; aZZBBb becomes a, one
		    				// backslash, b.
		    				selectMap.put(m.group(2).replaceAll("ZZAA", " ").replaceAll("ZZBB", "\\\\"), m.group(1));
		    			}
		    		}
		    	}    			
    		}
    		// The rebuilt map is written back even when it is null, which happens when the model
    		// had none and nothing was selected.
    		list.getDataModel().setSelectMap(selectMap);
    	}
    	
    	// set the id of the highlighted row if JS function is used
    	String selectedId = (String)requestMap.get(INPUT_ID + list.getId());
    	// Null when the hidden input was not submitted, which clears the stored highlighted row.
    	list.getDataModel().setJSSelectedRowId(selectedId);
    }

    /**
     * Opens the div and the table and writes the header row. The div and table stay open for
     * encodeChildren and are closed in encodeEnd, so the three calls must run in that order.
     */
    public void encodeBegin(FacesContext facesContext, 
    		                    UIComponent uiComponent)
                 throws IOException
    {
    	ResponseWriter responseWriter = facesContext.getResponseWriter();

    	// === <div />
    	responseWriter.startElement("div", uiComponent);
    	// The div id uses the plain component id, while the table uses the raw client id that also
    	// prefixes row ids and the sort parameter.
    	responseWriter.writeAttribute("id", uiComponent.getId() + "_div", null);
    	responseWriter.writeAttribute("class", 
    			((UIList) uiComponent).getStyleClass(),
				null);

    	// === <table />
        responseWriter.startElement("table", uiComponent);
        if (uiComponent.getId() != null) {
        	responseWriter.writeAttribute("id", ((UIList) uiComponent).getRawClientId(facesContext), null);
        }
        responseWriter.writeAttribute("cellpadding", "0", null);
        responseWriter.writeAttribute("cellspacing", "0", null);
        responseWriter.writeAttribute("width", "100%", null);
        responseWriter.writeAttribute("border", "0", null);
        responseWriter.write("\n");
        
        // === <thead />	
        responseWriter.startElement("thead", uiComponent);
        renderHeaders(facesContext, uiComponent, responseWriter);     
        responseWriter.endElement("thead");
    }
    
    /**
     * Writes the scripts after the table: the highlight script only when row highlighting is on,
     * and the click handler only when a select function is named. Every global name ends in the
     * component id, so several lists on one page keep separate state.
     */
    private void renderJavascript(FacesContext facesContext, UIComponent uiComponent)
		throws IOException
	{
    	ResponseWriter responseWriter = facesContext.getResponseWriter();
    	
    	// If JS function should highlight row - render the hidden input keeping
    	// the highlighted row id and the highlighting functions
    	if (((UIList) uiComponent).isHighlightJSSelectRow())
    	{
    		// The hidden input is created fresh on each render and holds the model's highlighted
    		// row id. It is encoded by hand because it is never added to the component tree.
    		HtmlInputHidden selectedRowIdInput = getHightlightSelectedRowIdInput(facesContext, (UIList)uiComponent);
    		selectedRowIdInput.encodeBegin(facesContext);
    		if (selectedRowIdInput.getRendersChildren())
    		{
    			selectedRowIdInput.encodeChildren(facesContext);
        	}
        	else
        	{
        		renderChildren(facesContext, selectedRowIdInput);
        	}
    		selectedRowIdInput.encodeEnd(facesContext);
    		
    		// row highlighting functions
    		responseWriter.write("\n<script>\n");
    		// The script finds the input by its client id and reads its value as the previously
    		// highlighted row id.
    		responseWriter.write("var highlightedInput" + uiComponent.getId() + " = document.getElementById('" + selectedRowIdInput.getClientId(facesContext) + "');\n");
    		responseWriter.write("var oldId" + uiComponent.getId() + " = highlightedInput" + uiComponent.getId() + ".value;\n");

    		// The old row's class is saved so that changeStyle can restore it when another row is
    		// highlighted; with no old row the saved class is empty.
    		responseWriter.write("if (oldId" + uiComponent.getId() + " && document.getElementById(oldId" + uiComponent.getId() + "))\n\t");
    		responseWriter.write("var oldStyle" + uiComponent.getId() + " = document.getElementById(oldId" + uiComponent.getId() + ").className;\n");
    		responseWriter.write("else\n\t");
    		responseWriter.write("var oldStyle" + uiComponent.getId() + " = '';\n");

    		// changeStyle puts the saved class back on the old row, saves the new row's class and
    		// gives it the selectedRow class, then stores the new row id in the hidden input so
    		// the choice is posted back to decode.
    		responseWriter.write("function changeStyle" + uiComponent.getId() + "(id) {\n\t");
    		responseWriter.write("if (oldId" + uiComponent.getId() + " != '')\n\t");
    		responseWriter.write("{\n\t\t");
    		responseWriter.write("var oldRow = document.getElementById(oldId" + uiComponent.getId() + ");\n\t\t");
    		responseWriter.write("if (oldRow) oldRow.className = oldStyle" + uiComponent.getId() + ";\n\t");
    		responseWriter.write("}\n\t");

    		responseWriter.write("var curRow = document.getElementById(id);\n\n\t");

    		responseWriter.write("if (curRow)\n\t");
    		responseWriter.write("{\n\t\t");
    		responseWriter.write("oldId" + uiComponent.getId() + " = id;\n\t\t");
    		responseWriter.write("oldStyle" + uiComponent.getId() + " = curRow.className\n\t\t");
    		responseWriter.write("curRow.className = \"selectedRow\";\n\t");
    		responseWriter.write("}\n");

    		responseWriter.write("highlightedInput" + uiComponent.getId() + ".value = id;\n\t\t");
    		responseWriter.write("}\n\n");

    		String selectedRowId = (String)selectedRowIdInput.getValue();
    		// Re-highlights the posted row when the page loads; the id is escaped because it is
    		// placed inside a quoted script string.
    		if (null != selectedRowId && !selectedRowId.equals(""))
    		{
    			responseWriter.write("changeStyle" + uiComponent.getId() + "('" + escapeJavaScript(selectedRowId) + "')\n");
    		}
    		responseWriter.write("</script>\n");
    	}
    		
    	// The configured name is written into the script unchanged and called as a function, so it
    	// must name a function that exists on the page.
    	String procScript = ((UIList) uiComponent).getJsSelectFunction();
    	
    	if (procScript != null && procScript.length() > 0)
    	{
    		responseWriter.write("\n<script>\n");
    		
    		// Global flag that ignores further clicks while one is being processed
    		responseWriter.write("var processingListClick = false;\n");
    		responseWriter.write("function performOnclick" + uiComponent.getId() + "(jsValue, rowId) {\n");
    		responseWriter.write("  if (processingListClick) {\n");
    		responseWriter.write("    return;\n");
    		responseWriter.write("  }\n");
    		responseWriter.write("  processingListClick = true;\n");
    		// The user function gets the row's select id, and its return value decides whether the
    		// row is highlighted.
    		responseWriter.write("\tvar retVal=" + procScript + "(jsValue);\n");
    		// processingListClick is cleared only in the falsy branch below, which is written only
    		// when highlighting is on.
    		if (((UIList) uiComponent).isHighlightJSSelectRow())
    		{
	    		// An undefined or truthy return highlights the clicked row; a falsy return leaves
	    		// the highlight unchanged.
	    		responseWriter.write("\tif ('undefined' == typeof(retVal) || retVal) {\n");
	    		responseWriter.write("\t\tchangeStyle" + uiComponent.getId() + "(rowId);\n");
	    		responseWriter.write("\t}\n");
	    		responseWriter.write("  else {\n");
	    		responseWriter.write("      processingListClick = false;\n");
	    		responseWriter.write("  }\n");
    		}
    		responseWriter.write("}\n");
    		responseWriter.write("</script>\n");
    	}
	}

	// Escapes a value for use inside a single-quoted JavaScript string in a script block
	private static String escapeJavaScript(String value)
	{
		// Callers pass only non-null values; a null would fail on length().
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			switch (ch)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
    
    /**
     * Writes the single header row: a blank narrow cell when a select column exists, then one cell
     * for each rendered column whose header facet is present and rendered. Sortable headers are
     * wrapped in a sort link, and the sorted column also gets an ascending or descending span.
     */
    public void renderHeaders(FacesContext facesContext, UIComponent uiComponent, ResponseWriter responseWriter) throws IOException
    {
    	UIComponent uiComponentChild = null;
        UIComponent headerFacet = null;
        
        // === <tr />
        responseWriter.startElement("tr", uiComponent);
        responseWriter.writeAttribute("class", "header", null);
                
        UIList list = (UIList)uiComponent;
        String colName = list.getCurrentlySortedColumn();
        int colID = -1;
        // colID stays -1 when no column is sorted, so no header matches and no arrow is drawn.
        if (colName != null) colID = list.getColumnIndex(colName); 
        
        UIComponent uiComponentSortLink = null;
        
        String selColumn = list.getSelectColumn();
        // This blank cell lines up with the radio or checkbox cell that encodeChildren writes at
        // the start of each row.
        if (selColumn != null && selColumn.length() > 0)
        {
        	// === <th />
        	responseWriter.startElement("th", uiComponent);
        	responseWriter.writeAttribute("width", "5", null);
	        responseWriter.write("&nbsp;");
	        // === end <th />	
	        responseWriter.endElement("th");
        }
        
        List children = uiComponent.getChildren();
		ArrayList childrenList = new ArrayList();

		// Only rendered UIColumn children count, so the index i below is a position among rendered
		// columns; the added checkbox child is not a UIColumn and is skipped.
		for (int i=0; i<children.size(); i++)
		{
			uiComponentChild = (UIComponent) children.get(i);
			if (uiComponentChild instanceof UIColumn)
			{
				if (uiComponentChild.isRendered())
					childrenList.add(uiComponentChild);
			}
		}		
		
        for (int i = 0; i < childrenList.size(); i++) 
        {
			headerFacet = null;
				headerFacet = ((UIColumn)childrenList.get(i)).getHeader();
				
				// A column without a rendered header facet writes no th at all.
				if (headerFacet != null && headerFacet.isRendered())
				{
					// === <th /> 
					// === </th />
					responseWriter.startElement("th", uiComponent);
					// The last rendered column gets the filler class; when that column has no
					// header, no th carries the class.
					if (childrenList.size()-1 == i)
			            responseWriter.writeAttribute("class", "filler", null);
					
					String currColName = list.getColumnNameFromIndex(i);
					
					// A column is sortable only when its name, looked up by rendered position, is
					// a key of the sort column map.
					boolean sortable = list.getSortColumnNamesMap().containsKey(currColName); 
					

          if (sortable) {
            // getSortLink moves the header facet inside a new link, and the link is encoded in
            // place of the facet so the header content becomes clickable.
            uiComponentSortLink= getSortLink(facesContext, list, headerFacet, i);
          } else {
            uiComponentSortLink = headerFacet;
          }
          
          // Children are written through renderChildren rather than the component's own
          // encodeChildren.
          uiComponentSortLink.encodeBegin(facesContext);
          renderChildren(facesContext, uiComponentSortLink);
          uiComponentSortLink.encodeEnd(facesContext);
					
					// write sorting arrow
					if (i == colID)
					{
						String ascendDescend = null;
						if (list.getSortAscending())
						{
							ascendDescend = "ascending";
						}
						else
						{
							ascendDescend = "descending";
						}
						
						// === <span />
						responseWriter.startElement("span", uiComponent);
			            // The class is ascending or descending and the inner span holds only
			            // spaces, so anything visible comes from styles for these classes.
			            responseWriter.writeAttribute("class", ascendDescend, null);
						
			            responseWriter.startElement("span", uiComponent);
			            responseWriter.write("&nbsp;&nbsp;&nbsp;&nbsp;");
			            responseWriter.endElement("span");
			            // === end </span />
					}
					
		            responseWriter.endElement("th");
				}
		}
		
        responseWriter.write("\n");
        
        // === </tr />
        responseWriter.endElement("tr");
	}
    
    /**
     * Writes a footer row only when at least one rendered column has a footer facet. In that case
     * every rendered column gets a td, empty when it has no footer, so footer cells stay aligned
     * with body cells.
     */
    public void renderFooters(FacesContext facesContext,
    		UIComponent uiComponent, ResponseWriter responseWriter) throws IOException
    {
    	UIComponent uiComponentChild = null;
    	boolean ok = false;
    	
    	List children = uiComponent.getChildren();
		ArrayList childrenList = new ArrayList();

		for (int i=0; i<children.size(); i++)
		{
			uiComponentChild = (UIComponent) children.get(i);
			if (uiComponentChild instanceof UIColumn && uiComponentChild.isRendered())
			{
				childrenList.add(uiComponentChild);
				if (null != ((UIColumn) uiComponentChild).getFooter()) ok = true;
			}
		}
		
		// Returning here leaves tfoot empty, since encodeEnd writes the tfoot element around this
		// call either way.
		if (!ok) return;
		
    	// === <tr />
        responseWriter.startElement("tr", uiComponent);
        responseWriter.writeAttribute("class", "footer", null);
        
        String selColumn = ((UIList)uiComponent).getSelectColumn();
        // Matches the leading select cell of the header and body rows.
        if (selColumn != null && selColumn.length() > 0)
        {
        	// === <td />
        	responseWriter.startElement("td", uiComponent);
        	responseWriter.writeAttribute("width", "5", null);
	        responseWriter.write("&nbsp;");
	        // === end <td />	
	        responseWriter.endElement("td");
        }
        
		for (int i = 0; i < childrenList.size(); i++) 
		{
			uiComponentChild = ((UIColumn)childrenList.get(i)).getFooter();
			// === <td /> 
			// === </td />
			responseWriter.startElement("td", uiComponent);
			if (childrenList.size()-1 == i)
	            responseWriter.writeAttribute("class", "filler", null);
			if (uiComponentChild != null)
			{
				uiComponentChild.encodeBegin(facesContext);
				renderChildren(facesContext, uiComponentChild);
				uiComponentChild.encodeEnd(facesContext);
			}
            responseWriter.endElement("td");
		}
		
        responseWriter.write("\n");
        
        // === </tr />
        responseWriter.endElement("tr");
    }

    /**
     * Writes one tr per row of the current set, moving the list to each row with setRowIndex
     * before reading model data or rendering column children, so those reads see that row's
     * values.
     */
    public void encodeChildren(FacesContext facesContext, UIComponent uiComponent) throws IOException
    {
    	ResponseWriter responseWriter = facesContext.getResponseWriter();
    	UIList mList = ((UIList) uiComponent);
    	
    	String selectColumn = mList.getSelectColumn();
		List children = null;
		HtmlSelectBooleanCheckbox checkBox = null;
		if (selectColumn != null && selectColumn.length() > 0 && !mList.isSingleSelect())
		{
			// The checkbox is fetched once and reused for every row; a single-select list writes
			// plain radio inputs instead.
			checkBox = getCheckboxColumn(facesContext, mList);
		}
    	UIComponent uiComponentChild;

    	String jsMethod = mList.getJsSelectFunction();
    	Object jsId = null;
    	
    	// draw all rows in the table
    	int rowCount = mList.getCurrentSetRowCount();
        for (int row = 0; row < rowCount; row++) 
        {
        	mList.setRowIndex(row); 
            responseWriter.startElement("tr", uiComponent);           
                       
            jsId = null;
            // jsId is read only when a select function is named; otherwise every row takes the
            // fallback id below.
            if (jsMethod != null && jsMethod.length() > 0)
            {
	            if (jsId == null)
	    			jsId = mList.getJsSelectId();
            }
            
            // Odd indexes, that is the second, fourth and later even-numbered rows, get the altRow
            // class.
            if (row % 2 == 1)
            	responseWriter.writeAttribute("class", "altRow", null);
            
            // in cas of JS functions we have to assign IDs dynamically for highlighting
            if (jsId != null && (
            		  ((jsId instanceof String) && ((String)jsId).length() > 0) 
            		|| ((jsId instanceof Integer) && ((Integer)jsId).intValue() > 0)) )
            {
            	// A usable jsId is a non-empty String or an Integer above zero; raw client id
            	// myList and jsId 7 give row id myList_7 and an onclick calling performOnclick
            	// with '7' and 'myList_7'.
            	String currId = ((UIList) uiComponent).getRawClientId(facesContext) + "_" + jsId.toString();
            	responseWriter.writeAttribute("id", currId, null);
            	String jsFunction = "performOnclick" + uiComponent.getId() + "('" + escapeJavaScript(jsId.toString()) + "', '" + escapeJavaScript(currId) + "')";
            	responseWriter.writeAttribute("onclick", jsFunction, null);
            }
            else // firstly rows should have at least ID
            {
            	// Without a usable jsId a row gets the client id of the list component itself as
            	// its id.
            	String currId = uiComponent.getClientId(facesContext);
            	responseWriter.writeAttribute("id", currId, null);
            }
        	
            responseWriter.write("\n");
            
    		children = uiComponent.getChildren();    		
    		
            if (selectColumn != null && selectColumn.length() > 0)
            {
            	// Draw radio buttons or checkboxes
            	Object colV = mList.getDataModel().getColumnData(selectColumn);                	
            	// A null select value becomes an empty string, because renderRadio and
            	// renderCheckBox reject null.
            	colV = (colV == null) ? "" : colV;
            	if (mList.isSingleSelect())
            	{
            		// The radio prefix is the parent id and the list id, the same key that decode
            		// looks for.
            		renderRadio(facesContext, responseWriter, uiComponent.getParent().getId() + ":" + uiComponent.getId(), row, selectColumn, String.valueOf(colV), mList);
            	}
            	else if (checkBox != null)
            	{
            		renderCheckBox(facesContext, responseWriter, checkBox, selectColumn, String.valueOf(colV), mList);            		
            	}
            }

            int kid;
            for (kid = 0; kid < children.size(); kid++) 
            {
            	uiComponentChild = (UIComponent) children.get(kid);
        		// Each rendered UIColumn becomes one td with its children rendered for the current
        		// row; other children, such as the added checkbox, are not written here.
        		if (uiComponentChild instanceof UIColumn)
        		{
        			if (!uiComponentChild.isRendered()) continue;
                	responseWriter.startElement("td", uiComponent);           
                	
                    renderChildren(facesContext, uiComponentChild);            		
            		
                    responseWriter.endElement("td");
                    responseWriter.write("\n");
                }
        	}
            responseWriter.endElement("tr");
            responseWriter.write("\n");
        }
    }


    
    /**
     * Closes what encodeBegin opened. It writes the tfoot, ends the table, writes the scripts
     * inside the div and then ends the div.
     */
    public void encodeEnd(FacesContext facesContext, UIComponent uiComponent) throws IOException
    {
    	ResponseWriter responseWriter = facesContext.getResponseWriter();
		// === <tfoot /> 
        responseWriter.startElement("tfoot", uiComponent);
        renderFooters(facesContext, uiComponent, responseWriter);
        // === </tfoot />
        responseWriter.endElement("tfoot");
        // === </table />
	    responseWriter.endElement("table");
	    
	    // The scripts come after the table, so the rows they look up by id already exist when they
	    // run.
	    renderJavascript(facesContext, uiComponent);
	    
	    responseWriter.endElement("div");
	    responseWriter.write("\n");
    }
    
	/**
	 * Recursively encodes each rendered child. A child that renders its own children gets
	 * encodeChildren, and any other child is walked by this method; a component with no children
	 * writes nothing.
	 */
	public void renderChildren(FacesContext facesContext,
			UIComponent component) throws IOException {
		
		if (component.getChildCount() > 0) {
			for (Iterator it = component.getChildren().iterator(); it.hasNext(); ) {
				UIComponent child = (UIComponent)it.next();
				if (!child.isRendered()) {
					continue;
				}
				child.encodeBegin(facesContext);
				if (child.getRendersChildren()) {
					child.encodeChildren(facesContext);
				} else {
					renderChildren(facesContext, child);
				}
				child.encodeEnd(facesContext);
			}
		}
	}

  /**
   * Builds a transient command link for a header and moves the header facet inside it, next to a
   * parameter holding the column index. A click posts that parameter, which decode turns into a
   * ToggleSortEvent. Marking both transient keeps them out of the saved view state.
   */
  protected UIComponent getSortLink(FacesContext facesContext, UIList list, UIComponent headerFacet, int columnIndex)
  {
    // create and setup a command link
    
    String columnIndexS = String.valueOf(columnIndex);
    Application application = facesContext.getApplication();
    HtmlCommandLink sortLink = (HtmlCommandLink)application.createComponent(HtmlCommandLink.COMPONENT_TYPE);
    sortLink.setId("coll_" + columnIndexS);
    sortLink.setTransient(true);

    // create a parameter
    UIParameter parameter = (UIParameter)application.createComponent(javax.faces.component.UIParameter.COMPONENT_TYPE);
    parameter.setId("collp_" + columnIndexS + "_param");
    parameter.setTransient(true);
    // This name must equal the key decode builds: the raw client id plus SORT_SUFFIX.
    parameter.setName(list.getRawClientId(facesContext) + SORT_SUFFIX);
    parameter.setValue(columnIndexS);

    // reparent the header to be inside the link and the parameter to be its parameter
    sortLink.setParent(headerFacet.getParent());
    // The facet is removed from its parent's child list when found there; otherwise index stays -1
    // and nothing is removed.
    List parentChildren = headerFacet.getParent().getChildren();
    int index = -1;
    for (int i = 0; i < parentChildren.size(); i++)
    {
        if (parentChildren.get(i) == headerFacet)
        {
            index = i;
            break;
        }
    }
    if (index >= 0)
        parentChildren.remove(index);
    headerFacet.setParent(sortLink);
    parentChildren = sortLink.getChildren();
    // The parameter is added first, so the header content follows it inside the link.
    parentChildren.add(parameter);
    parentChildren.add(headerFacet);
    return sortLink;
  }
  
  /**
   * Creates a new hidden input on each call, with id INPUT_ID plus the list id and the model's
   * highlighted row id as its value; the input is not attached to the list.
   */
  protected HtmlInputHidden getHightlightSelectedRowIdInput(FacesContext facesContext, UIList list)
  {
    Application application = facesContext.getApplication();
    HtmlInputHidden rowIdInput = (HtmlInputHidden)application.createComponent(HtmlInputHidden.COMPONENT_TYPE);
    rowIdInput.setId(INPUT_ID + list.getId());
    
    rowIdInput.setValue(list.getDataModel().getJSSelectedRowId());
    return rowIdInput;
  }
	
	/**
	 * Returns the one checkbox component used for all rows. The first call creates it, adds it as
	 * a child of the list and sets the checkboxAdded flag. Later calls find it by type and id
	 * prefix, which still matches after renderCheckBox sets its id to the prefix plus a row value.
	 * If the flag is set but no such child exists, a NullPointerException is thrown.
	 */
	protected HtmlSelectBooleanCheckbox getCheckboxColumn(FacesContext facesContext, UIList list)
		throws IOException
	{
		if (list.isCheckboxAdded())
		{
			List children = list.getChildren();
			UIComponent kid = null;
			for (int i=0; i<children.size(); i++)
			{
				kid = (UIComponent)children.get(i);
				if (kid instanceof HtmlSelectBooleanCheckbox && kid.getId() != null && kid.getId().startsWith(CHECKBOX_PREFIX))
				{
					return (HtmlSelectBooleanCheckbox)kid;
				}
			}
			throw new NullPointerException("CheckBox component can not be found!");
		}
		else
		{
			Application application = facesContext.getApplication();
			HtmlSelectBooleanCheckbox chkBox = (HtmlSelectBooleanCheckbox)application.createComponent(HtmlSelectBooleanCheckbox.COMPONENT_TYPE);
			
			chkBox.setValue(Boolean.valueOf(true));
			chkBox.setTitle("");
			chkBox.setSelected(false);
			chkBox.setId(CHECKBOX_PREFIX);
			// cancelBubble stops the click from reaching the row, so ticking a box does not also
			// run the row's onclick handler.
			chkBox.setOnclick("event.cancelBubble=true;");
			
            list.getChildren().add(chkBox);
            chkBox.setParent(list);

			list.setCheckboxAdded(true);
			
			return chkBox;
		}
	}
	
	/**
	 * Reconfigures the shared checkbox for the current row and encodes it inside a narrow,
	 * centered td. Its id becomes the prefix plus the encoded row value, which decode extracts
	 * from the request keys.
	 */
	protected void renderCheckBox(FacesContext facesContext, ResponseWriter responseWriter, 
			HtmlSelectBooleanCheckbox checkBox,
			String columnName, String columnValue, UIList list)
		throws IOException
	{
		if (columnValue == null)
		{
			throw new IllegalArgumentException("Invalid Column Value passed (NULL)!");
		}
		
		checkBox.setValue(Boolean.valueOf(true));
		checkBox.setTitle("");

		// Selected state is set on every row, because the component is shared and would otherwise
		// keep the previous row's state.
		if (list.getDataModel().isRowSelected(columnName))
			checkBox.setSelected(true);
		else
			checkBox.setSelected(false);
			
		// spaces and backslashes are encoded so the value can be part of the id
		checkBox.setId(CHECKBOX_PREFIX + columnValue.replaceAll(" ", "ZZAA").replaceAll("\\\\", "ZZBB"));
		
		
		// === <td />
		responseWriter.startElement("td", list);
		responseWriter.writeAttribute("width", "5", null);
		responseWriter.writeAttribute("align", "center", null);
		
		
    	// The disabled map is keyed by the raw, unencoded value; the flag is set on every row for
    	// the same reason as the selected state.
    	if (list.getDisabledCheckboxIdsMap().containsKey(columnValue))
		{
    		checkBox.setDisabled(true);
		}
    	else
		{
    		checkBox.setDisabled(false);
		}
    	
		checkBox.encodeBegin(facesContext);
		

		if (checkBox.getRendersChildren())
			checkBox.encodeChildren(facesContext);
		checkBox.encodeEnd(facesContext);
		// === </td />
		responseWriter.endElement("td");
	}
	
	/**
	 * Writes the radio input by hand rather than through a component. Every row uses the same
	 * name, so the browser allows only one checked radio and submits a single value, which decode
	 * splits at its last colon.
	 */
	protected void renderRadio(FacesContext facesContext, ResponseWriter responseWriter, 
			String idPrefix, int rowIndex, String columnName, String columnValue, UIList list)
		throws IOException
	{
		if (columnValue == null)
		{
			throw new IllegalArgumentException("Invalid Column Value passed (NULL)!");
		}
		
		// === <td />
		responseWriter.startElement("td", list);
		responseWriter.writeAttribute("width", "20", null);
		
		// === <input />
		responseWriter.startElement("input", list);
		responseWriter.writeAttribute("type", "radio", null);
		// value is "<encoded value>:<row index>", spaces and backslashes encoded
		responseWriter.writeAttribute("value", columnValue.replaceAll(" ", "ZZAA").replaceAll("\\\\", "ZZBB") + ":" + rowIndex, null);
		responseWriter.writeAttribute("id", idPrefix + ":" + RADIO_ID, null);
		responseWriter.writeAttribute("name", idPrefix + ":" + RADIO_ID, null);
		responseWriter.writeAttribute("title", "", null);
		responseWriter.writeAttribute("onclick", "event.cancelBubble=true;", null);
		// checked and disabled are written only when they apply, since the presence of either
		// attribute alone sets that state on the input.
		if (list.getDataModel().isRowSelected(columnName))
			responseWriter.writeAttribute("checked", "true", null);
		// As with checkboxes, the disabled map is looked up with the unencoded value.
		if (list.getDisabledCheckboxIdsMap().containsKey(columnValue))
			responseWriter.writeAttribute("disabled", true, null);
		
		responseWriter.endElement("input");
		// === </td />
		responseWriter.endElement("td");
	}
}
