package com.bea.opencontrols.table;

import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.XPResourceRequest;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.general.Filter;
import com.bea.opencontrols.layout.Toolbar;
import com.bea.opencontrols.layout.ToolbarRenderer;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPList;

/**
 * Renderer for the toolbar on a browser table. It extends ToolbarRenderer and
 * adds the rendering of a "Search" button for the table's collapsible Filter.
 *<p>
 * The Search button is rendered inactive when the parent Table, the toolbar
 * or the table's Filter is not enabled.
 *
 * If the parent Table contains more than one Toolbar component, the "Search" button is
 * rendered on the <b>first</b> toolbar, not necessarily the top one (for example,
 * if the first toolbar is on the bottom).
 *
 * @see ToolbarRenderer
 * @see Toolbar
 *
 */
public class TableToolbarRenderer extends ToolbarRenderer {

  /*
   * @see com.bea.opencontrols.ajax.IXPRefreshRenderer#RenderRefreshStart(
   * com.bea.opencontrols.IXPPageContext,
   * com.bea.opencontrols.ajax.IXPRefreshControl,
   * com.bea.opencontrols.IXPResponseWriter)
   */
  public void RenderRefreshStart( IXPPageContext pageCtx, IXPRefreshControl ctrl,
                                  IXPResponseWriter writer ) throws XPIOException {
    // do nothing
  }

  /*
   * @see com.bea.opencontrols.ajax.IXPRefreshRenderer#RenderRefreshEnd(
   * com.bea.opencontrols.IXPPageContext,
   * com.bea.opencontrols.ajax.IXPRefreshControl,
   * com.bea.opencontrols.IXPResponseWriter)
   */
  public void RenderRefreshEnd( IXPPageContext pageCtx, IXPRefreshControl ctrl,
                                IXPResponseWriter writer ) throws XPIOException {
    // do nothing
  }

  /**
   * Renders the opening table tag of the toolbar
   *
   * @param pageCtx
   *          the page context
   * @param writer
   *          the response writer
   * @param toolbar
   *          the toolbar being rendered
   */
  protected void RenderToolbarStart( IXPPageContext pageCtx,
                                     IXPResponseWriter writer,
                                     Toolbar toolbar ) {

    // Zero spacing and full width are fixed. Only the class and style come from the toolbar.
    writer.Write( "<table border=\"0\" cellspacing=\"0\" " );
    RenderUtility.RenderAttribute( writer, "class", toolbar.getCssClass() );
    RenderUtility.RenderAttribute( writer, "style", toolbar.getCssStyle() );
    RenderUtility.RenderAttribute( writer, "width", "100%" );
    writer.Write( ">" );

  }
  
  protected void RenderLabel( IXPPageContext pageCtx,
      IXPResponseWriter writer, Toolbar toolbar ) {

    String label = toolbar.getLabel();
    if ( label != null ) {
      String cssClass = toolbar.getLabelCssClass();
      // A null or empty label class falls back to Table-ToolbarLabel. A null label writes no cell
      // at all.
      if ( cssClass == null || "".equals( cssClass ) ) {
        cssClass = "Table-ToolbarLabel";
      }
      writer.Write( "<td" );
      RenderUtility.RenderAttribute( writer, "class", cssClass );
      RenderUtility.RenderAttribute( writer, "style", 
          toolbar.getLabelCssStyle() );
      writer.Write( " nowrap>" ); 
      // The label text is HTML-escaped before it is written.
      writer.Write( RenderUtility.EscapeHTML( label ) + "</td>\n" );
    }
  }

  
  /**
   * Renders items positioned to the left side of the toolbar
   */
  protected void RenderLeftPositionedItems( IXPPageContext pageCtx,
      IXPResponseWriter writer, Toolbar toolbar, IXPList items ) {

    /*
     * Render filter button on left side of the first toolbar
     */
    super.RenderLeftPositionedItems( pageCtx, writer, toolbar, items );

    // The button is added only when the toolbar's parent is a Table that holds a collapsible
    // Filter. It is written after the items the base class renders.
    Table table = (Table)toolbar.getParentControl();
    if ( table != null && table instanceof Table ) {
      Filter filter = (Filter)RenderUtility.GetChildControlByType( table,
                        Filter.class );
      if ( filter != null && filter.isCollapsible() ) {

        /*
         * Filter is "collapsible"
         */

        // Get the filter position
        String position = filter.getPosition();
        // Only the exact string "left" puts the button here. RenderRightPositionedItems handles
        // every other value, including null, so each toolbar writes the button at most once.
        if ( position != null && "left".equals( position ) ) {

          // Render the button only on the left of the first toolbar
          IXPList toolbars = RenderUtility.GetChildControlsByType( table,
                               Toolbar.class );
          boolean isFirstToolbar = true;
          // With zero or one toolbar, the current one counts as first. With several, only the
          // toolbar whose unique id matches the first child in the table's child order gets the
          // button, and that may be a bottom toolbar.
          if ( toolbars.GetSize() > 1 ) {
            IXPControl tb = (IXPControl)toolbars.GetElement( 0 );
            isFirstToolbar = tb.getUniqueId().equals(
                               toolbar.getUniqueId() );
          }

          if ( isFirstToolbar ) {
            // Render the button in its own table cell
            writer.Write( "<td class=\"Toolbar-Item\">" );
            RenderFilterButton( pageCtx, writer, toolbar, table, filter );
            writer.Write( "</td>" );
          }
        }
      }
    }
  }

  /**
   * Renders items positioned to the right side of the toolbar
   */
  protected void RenderRightPositionedItems( IXPPageContext pageCtx,
                                             IXPResponseWriter writer,
                                             Toolbar toolbar, IXPList items ) {
    // Render items of the toolbar, bind actions.

    // render filter button on right side of toolbar
    super.RenderRightPositionedItems( pageCtx, writer, toolbar, items );

    Table table = (Table)toolbar.getParentControl();
    if ( table != null && table instanceof Table ) {
      Filter filter = (Filter)RenderUtility.GetChildControlByType( table,
                        Filter.class );
      if ( filter != null && filter.isCollapsible() ) {

        /*
         * Filter is "collapsible"
         */

        // Get the filter position
        String position = filter.getPosition();
        // Skips the position that RenderLeftPositionedItems handles, so the button is never
        // rendered twice.
        if ( position != null && "left".equals( position ) ) {
          // rendered at "left" position
          return;
        }

        IXPList toolbars = RenderUtility.GetChildControlsByType( table,
                             Toolbar.class );
        boolean isFirstToolbar = true;
        if ( toolbars.GetSize() > 1 ) {
          IXPControl tb = (IXPControl)toolbars.GetElement( 0 );
          isFirstToolbar = tb.getUniqueId().equals( toolbar.getUniqueId() );
        }

        if ( isFirstToolbar ) {
          // Render the button in its own table cell
          writer.Write( "<td class=\"Toolbar-Item\">" );
          RenderFilterButton( pageCtx, writer, toolbar, table, filter );
          writer.Write( "</td>" );
        }
      }
    }

  }

  /**
   * Renders the filter button (or inactive image if the filter is disabled).
   * 
   * @param pageCtx
   *          the page context
   * @param writer
   *          the response writer
   * @param toolbar
   *          the toolbar being rendered
   * @param table
   *          the parent table object
   * @param filter
   *          the filter object
   */
  protected void RenderFilterButton( IXPPageContext pageCtx,
                                     IXPResponseWriter writer,
                                     Toolbar toolbar, Table table,
                                     Filter filter ) {

    // Determine if action is enabled
    boolean isEnabled = filter.isEnabled()
                        && toolbar.isEnabled()
                        && table.isEnabled();

    // Load string resource bundle
    String stringPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
    // The bundle is resolved against TableRenderer.class and the page locale. The same Search
    // string supplies both the anchor title and the image alt.
    XPStringBundle strings = XPStringBundle.GetBundle( stringPath,
                               TableRenderer.class, pageCtx.GetLocale() );

    // When the filter, the toolbar or the table is disabled, only a plain image is written, with
    // no anchor, no title and no hover swap.
    if ( isEnabled ) {
      // Render <a> anchor tag
      writer.Write( "<a href=\"#\"" );
      // Calls openFilter on the table's client object, keyed by its client id. Returning false
      // stops the browser from following the "#" href.
      writer.Write( " onclick=\"oc.Page['" + table.getClientId() + "']" );
      writer.Write( ".openFilter('" + filter.getClientId()
                    + "');return false;\"" );
      RenderUtility.RenderAttribute( writer, "title", strings
                                                 .GetString( "Search" ) );
      writer.Write( ">" );
    }
    
    XPResourceRequest resource = XPResourceRequest.GetResourceRequest(
        pageCtx, TableToolbarRenderer.class );
    String basepath = "plumtree/common/private/opencontrols/img/table/";
    String url = resource.GetReference( basepath + "filter-records.gif" );

    // Render <img>
    writer.Write( "<img id=\"" + filter.getClientId() + "_ShowFilter" + "\"" );
    // The img id is the filter's client id plus _ShowFilter. The hover scripts find the image by
    // that id, so both must change together.
    RenderUtility.RenderAttribute( writer, "src", url );
    if ( isEnabled ) {
      RenderUtility.RenderAttribute( writer, "alt", strings
                                                 .GetString( "Search" ) );
      String js;
      // Mouse out replacement
      js = "document.getElementById('" + filter.getClientId()
           + "_ShowFilter').src=";
      // The URL is encoded as a JavaScript value before it is placed inside the attribute.
      js = js + pageCtx.EncodeJavaScriptURL( url );
      js = js + ";";
      // onmouseout restores the normal image. It must be built before url is reassigned below.
      RenderUtility.RenderAttribute( writer, "onmouseout", js );
      // Mouse over replacement
      url = resource.GetReference( basepath + "filter-records-active.gif" );
      // From here on, url holds the active image used for the hover state.
      js = "document.getElementById('" + filter.getClientId()
           + "_ShowFilter').src=";
      js = js + pageCtx.EncodeJavaScriptURL( url );
      js = js + ";";
      RenderUtility.RenderAttribute( writer, "onmouseover", js );
    }
    // End <img> and <a> tags
    writer.Write( " border=\"0\"/>" );
    // Closes the anchor only when one was opened above.
    if ( isEnabled ) {
      writer.Write( "</a>" );
    }
  }
}
