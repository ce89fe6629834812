package com.bea.uiframework.jsf.component;

import java.io.IOException;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;

/**
 * Pages the UIList named by "for" through ScrollerEvents and keeps the current page number across
 * requests.
 */
public class UIListScroller extends UIComponentBase {

    static final String LISTSCROLLER_RENDERER_TYPE = "com.bea.uiframework.ListScroller";
    
    private String _for = null;
    private String next = null;
    private String previous = null;
    private String first = null;
    private String last = null;
    private UIList baseComponent = null;

    private int currentPageNo = -1;
    
    public UIListScroller() {
        setRendererType(LISTSCROLLER_RENDERER_TYPE);
    }

    public String getFamily() {
        return LISTSCROLLER_RENDERER_TYPE;
    }

    public boolean getRendersChildren() {
        return true;
    }

    /**
     * Resets to page 1 when the model reports a changed data set, or on first render. Otherwise
     * the restored page is kept. Empty data leaves the page untouched.
     */
    private void initCurrentPage() {
        getBaseComponent();
        if (baseComponent.getDataSetRowCount() > 0) {
            if (baseComponent.getDataModel().isDataSetModified()) {
                // Initialize the current page number to 1.
                currentPageNo = 1;
                
                baseComponent.setPageInfo(0);
            }
            else {
                if (currentPageNo < 0) {
                    // Initialize the current page number to 1.
                    currentPageNo = 1;

                    baseComponent.setPageInfo(0);
                }
            }
        }
    }

    public void encodeBegin(FacesContext context) throws IOException {
        if (!isRendered()) {
            return;
        }

        initCurrentPage();

        super.encodeBegin(context);
    }

    /**
     * <p>
     * Delegates child encoding to the superclass.
     * </p>
     * @param context   current FacesContext
     * @throws IOException
     */
    public void encodeChildren(FacesContext context) throws IOException {
        super.encodeChildren(context);
    }

    /**
     * Generates the ListScroller decorations.
     * 
     * @param context FacesContext
     * @throws IOException
     */
    public void encodeEnd(FacesContext context) throws IOException {
        super.encodeEnd(context);
    }

    /**
     * <p>Set the id of the list component this scroller pages.</p>
     */
    public void setFor(String inFor) {
        this._for = inFor;
    }    

    /**
     * <p>Return the id of the list component this scroller pages.</p>
     */
    public String getFor() {
        return this._for;
    } 
    
    /**
     * <p> Return a {@link String String} reference to the text to be used
     * for the <code>first</code> navigation link. </p>
     */
    public String getFirst() {
       if(first == null) {
          Object o = getBindValue("first");
          if(o == null)
             return "First";
          return (String) o;
       }
       return this.first;
    }
    
    /**
     * <p> Set a {@link String String} reference used to mark up the 
     * <code>first</code> navigation link.</p>
     */
    public void setFirst(String first) {
        this.first = first;
    }
    
    /**
     * <p> Return a {@link String String} reference to the text to be used
     * for the <code>last</code> navigation link. </p>
     */
    public String getLast() {
       if(last == null) {
          Object o = getBindValue("last");
          if(o == null)
             return "Last";
          return (String) o;
       }
       return this.last;
    }
    
    /**
     * <p> Set a {@link String String} reference used to mark up the 
     * <code>last</code> navigation link.</p>
     */
    public void setLast(String last) {
        this.last = last;
    }
    
    /**
     * <p> Return a {@link String String} reference to the text to be used
     * for the <code>next</code> navigation link. </p>
     */
    public String getNext() {
       if(next == null) {
          Object o = getBindValue("next");
          if(o == null)
             return "Next";
          return (String) o;
       }
       return this.next;
    }
    
    /**
     * <p> Set a {@link String String} reference used to mark up the 
     * <code>next</code> navigation link.</p>
     */
    public void setNext(String next) {
        this.next = next;
    }
    
    /**
     * <p> Return a {@link String String} reference to the text to be used
     * for the <code>previous</code> navigation link. </p>
     */
    public String getPrevious() {
       if(previous == null) {
          Object o = getBindValue("previous");
          if(o == null)
             return "Previous";
          return (String) o;
       }
       return this.previous;
    }
    
    /**
     * <p> Set a {@link String String} reference used to mark up the 
     * <code>previous</code> navigation link.</p>
     */
    public void setPrevious(String previous) {
        this.previous = previous;
    }
    
    public int getCurrentPageNo() {
        return currentPageNo;
    }

    /**
     * Resolved once and cached. This field is not saved in state, so it is found again after
     * restore. It stays null while the "for" id does not resolve.
     */
    public UIList getBaseComponent() {
        if (baseComponent != null) {
            return baseComponent;
        }
        
        // Find the referenced UIList component.
        Object tmp = findComponent(getFor());
        if (tmp == null) {
            return baseComponent;
        }
        
        baseComponent = (UIList) tmp;
        
        return baseComponent;
    }

    /**
     * Forces every ActionEvent to broadcast in Invoke Application, whatever phase the source set.
     */
    public void queueEvent(FacesEvent faceEvent) {
        if ((faceEvent != null) && (faceEvent instanceof ActionEvent)) {
            faceEvent.setPhaseId(PhaseId.INVOKE_APPLICATION);
        }

        super.queueEvent(faceEvent);
    }

    public void broadcast(FacesEvent event) throws AbortProcessingException {
        // Registered listeners run before the page moves.
        super.broadcast(event);

        if (event instanceof ScrollerEvent) {
            ScrollerEvent sEvent = (ScrollerEvent) event;
            int eventType = sEvent.getActionType();
            int pageNo = sEvent.getCurrentPageNo();
            
            // Requires the "for" id to resolve to a UIList and its rows per page to be above zero.
            // The arithmetic below divides by it.
            getBaseComponent();
            int startRow = baseComponent.getFirstRow();
            int rowPerPage = baseComponent.getRows();

            int totalRowCount = baseComponent.getDataSetRowCount();
            boolean setPage = false;
            switch (eventType) {
                case ScrollerEvent.LAST_PAGE:
                    // Example: 25 rows at 10 per page gives ((24 / 10) + 1) = page 3, starting at
                    // row 20. Subtracting 1 keeps an exact 30 rows on page 3, not 4.
                    if (totalRowCount > 0) {
                        currentPageNo = ((totalRowCount - 1) / rowPerPage) + 1;
                        startRow = (currentPageNo - 1) * rowPerPage;
                        setPage = true;
                    }
                    break;

                case ScrollerEvent.FAST_FORWARD:
                    // Moves only if the next page has at least one row. For example, start 10, 10
                    // per page, 25 rows gives start 20, page 3.
                    if (startRow + rowPerPage < totalRowCount) {
                        startRow += rowPerPage;
                        currentPageNo = (startRow / rowPerPage) + 1;
                        setPage = true;
                    }
                    break;

                case ScrollerEvent.FIRST_PAGE:
                    if (totalRowCount > 0) {
                        startRow = 0;
                        currentPageNo = 1;
                        setPage = true;
                    }
                    break;
                    
                case ScrollerEvent.FAST_REWIND:
                    // Stays put when already on the first page.
                    if (startRow >= rowPerPage) {
                        startRow -= rowPerPage;
                        currentPageNo = (startRow / rowPerPage) + 1;
                        setPage = true;
                    }
                    break;
                    
                case ScrollerEvent.PAGE_NAVIGATE:
                    // Accepted only when the page's first row lies inside the data set.
                    if (((pageNo - 1) * rowPerPage) < totalRowCount) {
                        startRow = (pageNo - 1) * rowPerPage;
                        currentPageNo = pageNo;
                        setPage = true;
                    }
                    break;
            }

            // The list is updated only when a case above changed the position.
            if (setPage) {
                baseComponent.setPageInfo(startRow);
            }
        }
    }

    /**
     * Slot order must match restoreState. currentPageNo is saved so the page survives postbacks.
     */
    public Object saveState(FacesContext context) {
        Object values[] = new Object[7];
        values[0] = super.saveState(context);
        values[1] = new Integer(currentPageNo);
        values[2] = _for;
        values[3] = first;
        values[4] = last;
        values[5] = next;
        values[6] = previous;

        return values;
    }

    public void restoreState(FacesContext context, Object state) {
        Object values[] = (Object[]) state;
        super.restoreState(context, values[0]);
        currentPageNo = ((Integer) values[1]).intValue();
        _for = (String) values[2];
        first = (String) values[3];
        last = (String) values[4];
        next = (String) values[5];
        previous = (String) values[6];
    }

    public Object getBindValue(String name) {
       ValueBinding vb = getValueBinding(name);
       if(vb == null)
          return null;
       return vb.getValue(getFacesContext());
    }

}
