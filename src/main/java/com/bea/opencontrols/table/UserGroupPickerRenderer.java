/*
 * Renders and updates a picker for choosing users and groups. It produces the server-side HTML for
 * the input, the popup dialog and the table, plus the JavaScript that builds the client-side
 * picker object, and it handles AJAX requests that turn typed names into resolved or unresolved
 * entries. On each post UpdateControl runs first, copying the filter text and row selections from
 * the form parameters into the model. broadcastAjaxEvent then runs the superclass handling; when
 * names must be resolved or the input submitted, it strips markup from the rich-text source,
 * resolves the names through the model and optional hooks, and returns replacement HTML and
 * script. RenderRefreshStart writes the includes and the opening markup, using RenderRichTextInput
 * and RenderClickable, and RenderScripts creates oc.Page[clientId]. The parameter names written
 * here (_UID_ plus an index, _RowSelect, _Source, the unique id) are the ones the update methods
 * read back, so they must change together.
 */
package com.bea.opencontrols.table;

import com.bea.opencontrols.IXPBroadcaster;
import com.bea.opencontrols.IXPControl;
import com.bea.opencontrols.IXPPageContext;
import com.bea.opencontrols.IXPRenderer;
import com.bea.opencontrols.IXPResponseWriter;
import com.bea.opencontrols.OpenControls;
import com.bea.opencontrols.XPBrowserInfo;
import com.bea.opencontrols.XPResourceRequest;
import com.bea.opencontrols.XPStringBundle;
import com.bea.opencontrols.XPStringResponseWriter;
import com.bea.opencontrols.ajax.IXPRefreshControl;
import com.bea.opencontrols.ajax.XPAjaxResponse;
import com.bea.opencontrols.drawing.Color;
import com.bea.opencontrols.drawing.ColorTranslator;
import com.bea.opencontrols.general.Feedback;
import com.bea.opencontrols.include.XPAjaxInclude;
import com.bea.opencontrols.include.XPCssInclude;
import com.bea.opencontrols.include.XPIncludeManager;
import com.bea.opencontrols.include.XPScriptInclude;
import com.bea.opencontrols.layout.ContentPanel;
import com.bea.opencontrols.layout.Toolbar;
import com.bea.opencontrols.style.Unit;
import com.bea.opencontrols.util.RenderUtility;
import com.plumtree.openfoundation.internationalization.XPLocale;
import com.plumtree.openfoundation.io.XPIOException;
import com.plumtree.openfoundation.util.IXPDictionary;
import com.plumtree.openfoundation.util.IXPList;
import com.plumtree.openfoundation.util.XPArrayList;
import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openfoundation.util.XPMatch;
import com.plumtree.openfoundation.util.XPNullPointerException;
import com.plumtree.openfoundation.util.XPRegex;
import com.plumtree.openfoundation.util.XPStringBuilder;
import com.plumtree.openfoundation.util.XPStringTokenizer;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.log.IOKLogger;

/**
 * Renderer class for the UserGroupPicker component in the OpenControls framework.
 */
public class UserGroupPickerRenderer extends ListPickerRenderer
{
    /**
     * One logger shared by every instance; in this class it only writes debug output from
     * RenderRichTextInput.
     */
    private static IOKLogger logger =
        OpenControls.GetLibraryLogger(UserGroupPickerRenderer.class);

    /**
     * Matches one opening, closing or self-closing tag whose name is made of letters, together
     * with the whitespace on both sides. Deleting every match leaves plain text: " <b>Ann</b> "
     * loses " <b>" and then "</b> ", which leaves "Ann".
     */
    private static XPRegex tagPattern = new XPRegex(
            "[\\s]*<[\\/]*[A-Za-z]+[\\s]*[\\/]*[^>]*>[\\s]*");
    /**
     * Matches a br tag in any letter case, including any whitespace, commas or semicolons just
     * before it and whitespace after it. "Ann;<br/>Bob" therefore matches as the single span
     * ";<br/>". Replacing it with one semicolon gives "Ann;Bob", not "Ann;;Bob".
     */
    private static XPRegex breakTagPattern = new XPRegex(
            "[\\s]*[;,]*[\\s]*<[\\/]*[Bb][Rr]([\\s][^>]*[\\/]*" +
                    ">|[\\/]*>)[\\s]*");
    /**
     * Matches only the opening div tag, in any case. broadcastAjaxEvent replaces these with
     * semicolons for Safari, and tagPattern later deletes the closing tags.
     */
    private static XPRegex safariDivStartTagPattern = new
            XPRegex("<[Dd][Ii][Vv][^>]*>");
                                                                                
    /**
     * Updates this control before an event has occurred.
     *
     * <p> Used by OpenControls(tm) to allow for controls to update their
     * state before any behaviors for the particular event are called. For
     * example, if a user adds characters to a freeform text field and then
     * clicks on a command button in the UI, this method will be called to
     * update the value of the freeform text input control. </p>
     *
     * <p> Updates the selection states of rows in a UserGroupPicker control.
     * If the control is set for the display of a filter, the filter's text
     * value is also updated.
     * @param pClientId The clientId associated with the updated control.
     * @param pControl The updated control.
     * @param pParameters A hash map containing form parameter values from the
     * UI.
     */
    public boolean UpdateControl(String pClientId, IXPControl pControl,
                                    IXPDictionary pParameters)
    {
        // The cast ties this renderer to UserGroupPicker controls; any other control type throws
        // ClassCastException here, before any state changes.
        UserGroupPicker picker = (UserGroupPicker)pControl;

        // When a filter is shown, its text arrives under the control's unique id. A missing
        // parameter passes null straight to setQueryTerms.
        if (picker.isDisplayFilter())
        {
            String queryStr =
                (String)pParameters.GetElement(pControl.getUniqueId());
            picker.setQueryTerms(queryStr);
        }

        IUserGroupPickerModel model =
            (IUserGroupPickerModel)picker.getModel();
        // Without a model there are no rows to update. The query terms above have already been
        // stored by this point, and false is returned.
        if (model == null)
            return false;

        // "none" skips all row handling. Any other value, including null, is handled as checkbox
        // selection unless it is exactly "radio".
        String selectionStyle = picker.getSelectionStyle();

        if (!"none".equals(selectionStyle))
        {
            // get start and end indexes
            int start = (picker.isScrollingPagination()) ? 0 :
                                                      model.getStartIndex();
            // With scrolling pagination every row from 0 up was rendered, so the scan starts at 0;
            // otherwise it starts at the current page's start index. The end comes from
            // GetRefreshEndIndex, so only rows that were actually on the page are read.
            int end = GetRefreshEndIndex(picker);

            if (!"radio".equals(selectionStyle))
            { // checkbox selection
                // Each visible row i posts "_RowSelect_i" and the hidden "_UID_i" written by
                // RenderPickerUIDField. A non-empty checkbox value selects the uid; a missing or
                // empty value explicitly deselects it. For example, with start 10 and end 20 this
                // reads rows 10 to 19. Rows without a uid field are left as they were.
                for (int i = start; i < end; i++)
                {
                    String selectedStr = (String)pParameters.GetElement(
                        picker.getClientId() + "_RowSelect_" + i);
                    boolean selected = (selectedStr != null) && !"".equals(
                        selectedStr);
                    String uid = (String)pParameters.GetElement(
                        picker.getClientId() + "_UID_" + i);
                    if (uid != null)
                        model.SelectItem(uid, selected);
                }

                // Resets the model's item index to -1 after the checkbox pass; RenderRefreshStart
                // sets the same value on the picker before rendering.
                model.setItemIndex(-1);
            }
            else
            { // radio selection
                // Radio rows share a single "_RowSelect" parameter whose value is the chosen row
                // index. With start 10 and end 20, the value "12" selects the uid posted as
                // "_UID_12". Other rows are not deselected here.
                String selectedStr = (String)pParameters.GetElement(
                    picker.getClientId() + "_RowSelect");
                if (selectedStr != null)
                {
                    try
                    {
                        // Any exception from parsing or selecting is swallowed. A value such as
                        // "abc" therefore leaves both the selection and the item index unchanged.
                        int index = XPConvert.ToInteger(selectedStr);
                        // An index outside the rendered range is ignored and also keeps the
                        // current item index.
                        if ((index >= start) && (index < end))
                        {
                            String uid = (String)pParameters.GetElement(
                                picker.getClientId() + "_UID_" + index);
                            if (uid != null)
                                model.SelectItem(uid, true);

                            model.setItemIndex(-1);
                        }
                    }
                    catch (Exception nfe)
                    { //Consume exception
                    }
                }
            }
        }

        // Returns true whenever a model exists, even when no selection parameters were posted.
        return true;
    }

    /**
     * Broadcasts an AJAX event for a UserGroupPicker control.
     *
     * <p> Used by OpenControls(tm) for reporting changes in controls based
     * on AJAX events. Calls the superclass <code>broadcastAjaxEvent()</code>
     * method to broadcast changes in sort, paging of selection states of rows
     * within the UserGroupPicker control. Also resolves the names entered in
     * the picker's input and refreshes the selection display and the
     * selection info panel if appropriate. </p>
     *
     * @param pContext The page context associated with this control.
     * @param pControl The updated control.
     * @param pAjaxResponse Response object for broadcasting AJAX actions
     * back to the UI.
     * @param pParameters A hash map containing form parameter values from the
     * UI.
     * @param pRequestHeaders A hash map containing HTTP request headers.
     */
    public void broadcastAjaxEvent(IXPPageContext pContext,
                                   IXPControl pControl,
                                   XPAjaxResponse pAjaxResponse,
                                   IXPDictionary pParameters,
                                   IXPDictionary pRequestHeaders)
    {
        // The superclass runs first, so sort, paging and row-selection changes are already in the
        // model. The start and end indexes sent to the client at the end then reflect them.
        super.broadcastAjaxEvent(pContext, pControl, pAjaxResponse, pParameters,
            pRequestHeaders);

        UserGroupPicker picker = (UserGroupPicker)pControl;
        IUserGroupPickerModel model =
            (IUserGroupPickerModel)picker.getModel();

        // "dosubmit" and "doresolvenames" act as flags: only whether they are present is tested,
        // never their value.
        String submitStr = (String)pParameters.GetElement("dosubmit");
        XPBrowserInfo browser = pContext.GetBrowserInfo();
        // Client-side expression for the picker object that RenderScripts registers under oc.Page.
        // Every script returned by this method is built against it.
        String jsObj = "oc.Page['" + picker.getClientId() + "']";
        // Stays empty unless a resolve is requested. The submit branch's separator test then sees
        // a size of 0 when the request only submits.
        IXPList namesToResolve = new XPArrayList();

        String resolveStr = (String)pParameters.GetElement("doresolvenames");
        // Runs when a resolve is requested on a picker that shows its selection, or on any submit.
        // Every other AJAX event ends after the superclass call.
        if ((picker.isDisplaySelection() && (resolveStr != null)) ||
             (submitStr != null))
        {
            // resolved collects the items matched from the typed input, so the submit branch can
            // skip them when it appends the model's selection. sb builds the replacement HTML for
            // the input.
            XPArrayList resolved = new XPArrayList();
            XPStringBuilder sb = new XPStringBuilder();

            if (resolveStr != null)
            { // query to be resolved
                String html = null;
                // the server technology is fixed to jsf
                String serverTech = "jsf";
                // The "_Source" parameter is the hidden textarea written by RenderRichTextInput,
                // which carries the input's markup as text.
                if ("jsf".equals(serverTech))
                    html = (String)pParameters.GetElement(
                        pControl.getUniqueId() + "_Source");
                else if ("dotnet".equals(serverTech))
                    html = (String)pParameters.GetElement(
                        pControl.getUniqueId() + "_MSSource");

                // In the rich-text input, lines are separated by markup. Turning br tags, and on
                // Safari div start tags, into semicolons lets line breaks split names. A plain
                // text field skips this step.
                if (!picker.isTextField())
                {
                    // convert <br> to semi-colon delimiters
                    XPMatch match;
                    String pre;
                    // Each pass replaces the first match and scans again from the start, so the
                    // loop ends only when no br tag is left. "Ann<br>Bob<br/>" becomes "Ann;Bob;".
                    while (breakTagPattern.IsMatch(html))
                    {
                        match = breakTagPattern.Match(html);
                        pre = XPStringUtility.Substring(html, 0,
                            match.GetIndex());
                        html = pre + ";" + XPStringUtility.Substring(
                            html, match.GetIndex() + match.GetLength());
                    }

                    // special handling for Safari
                    if (browser.IsSafari)
                    {
                        // Same first-match-and-rescan loop for div start tags.
                        // "<div>Ann</div><div>Bob</div>" becomes ";Ann</div>;Bob</div>", and the
                        // step below then removes the closing tags.
                        while (safariDivStartTagPattern.IsMatch(html))
                        {
                            match = safariDivStartTagPattern.Match(html);
                            pre = XPStringUtility.Substring(html, 0,
                                match.GetIndex());
                            html = pre + ";" + XPStringUtility.Substring(
                                html, match.GetIndex() + match.GetLength());
                        }
                    }
                }

                // convert other markup to raw text
                XPMatch match;
                String pre;
                // Runs for text fields too. Any remaining tag is deleted together with the
                // whitespace around it: "<span class=\"x\">Ann</span>;" becomes "Ann;".
                while (tagPattern.IsMatch(html))
                {
                    match = tagPattern.Match(html);
                    pre = XPStringUtility.Substring(html, 0, match.GetIndex());
                    html = pre + XPStringUtility.Substring(html,
                        match.GetIndex() + match.GetLength());
                }

                // split html string into names between delimiters " , ; "
                XPStringTokenizer tokenizer = new XPStringTokenizer(
                    html, ",;\n\r", false);
                // Splits on comma, semicolon, carriage return and line feed. "Ann;; Bob" gives
                // "Ann", then an empty token, then " Bob", which is trimmed to "Bob".
                while (tokenizer.HasMoreTokens())
                {
                    String token = XPStringUtility.Trim(tokenizer.GetNextToken());
                    // Empty tokens come from doubled or trailing delimiters. Skipping them means
                    // "Ann;Bob;" yields two names, not three.
                    if ("".equals(token))
                        continue; // if no name, just skip it
                    namesToResolve.Add(XPStringUtility.Trim(token));

                    // if picker is single-select, we don't need to do
                    // any futher looking
                    if (!picker.isMultipleSelection())
                        break;
                }

                // call hook for before resolving names
                if (picker.hasEventMethod("BeforeResolveNames"))
                {
                    // The BeforeResolveNames hook receives the picker and the parsed list, and its
                    // return value replaces the list, so it can add, drop or rewrite names.
                    // Returning null ends the request with XPNullPointerException before anything
                    // is queued on the model.
                    Object[] args = {picker, namesToResolve};
                    namesToResolve = (IXPList)picker.invokeEventMethod(
                            "BeforeResolveNames", args);
                    if (namesToResolve == null)
                    {
                        throw new XPNullPointerException("UserGroupPicker '" +
                            picker.getUniqueId() + "' " +
                            "must return an IXPList instance for the " +
                            "server-side method bound to 'onBeforeResolveNames'.");
                    }
                    if (namesToResolve == null)
                        namesToResolve = new XPArrayList();
                }

                // add namesToResolve to the model
                for (int i = 0; i < namesToResolve.GetSize(); i++)
                {
                    // Every name is queued on the model in list order before ResolveUsersAndGroups
                    // runs, so the resolver sees the complete set at once.
                    String token = (String)namesToResolve.GetElement(i);
                    model.AddResolveName(token);
                }

                // get map of resolved users and groups
                IXPDictionary resolvedNamesMap =
                        model.ResolveUsersAndGroups();
                // A null map is treated as a broken model contract and thrown, not read as
                // "nothing resolved". An empty map is fine and leaves every name unresolved.
                if (resolvedNamesMap == null)
                {
                    throw new XPNullPointerException("UserGroupPicker '" +
                        picker.getUniqueId() + "' " +
                        "must return an IXPDictionary instance for its model's " +
                        "IUserGroupPickerModel.ResolveUsersAndGroups() method.");
                }

                // call hook for after resolving names
                if (picker.hasEventMethod("AfterResolveNames"))
                {
                    // The AfterResolveNames hook can replace the whole map, and the same null rule
                    // applies to what it returns.
                    Object[] args = {picker, resolvedNamesMap};
                    resolvedNamesMap = (IXPDictionary)picker.invokeEventMethod(
                            "AfterResolveNames", args);
                    if (resolvedNamesMap == null)
                    {
                        throw new XPNullPointerException("UserGroupPicker '" +
                            picker.getUniqueId() + "' " +
                            "must return an IXPDictionary instance for the " +
                            "server-side method bound to 'onAfterResolveNames'.");
                    }
                }

                // append each name to be searched for to sb
                if ((namesToResolve != null) && (namesToResolve.GetSize() > 0))
                {
                    // Output follows the order of namesToResolve. There is one span per name,
                    // joined by a space for text fields or a br for rich text, and each span ends
                    // with the semicolon the next resolve pass splits on. If "Ann" resolves and
                    // "Bob" does not, this gives a resolved span for Ann, then a br, then an
                    // unresolved span for Bob.
                    for (int i = 0; i < namesToResolve.GetSize(); i++)
                    {
                        if (i != 0)
                            sb.Append((picker.isTextField()) ? " " : "<br/>");

                        String name = (String)namesToResolve.GetElement(i);
                        // The lookup uses the trimmed name exactly as typed. A value that is an
                        // IListPickerItemModel counts as resolved. Any other non-null value only
                        // supplies display text, and null leaves the typed name shown as
                        // unresolved.
                        Object obj = resolvedNamesMap.GetElement(name);
                        if ((obj != null) && (obj instanceof IListPickerItemModel))
                        {
                            IListPickerItemModel userGroup =
                                (IListPickerItemModel)obj;
                            String ugName = userGroup.getName();
                            // The title is escaped for an attribute and the text for element
                            // content. A null name gives an empty span with no title.
                            sb.Append("<span");
                            if (ugName != null)
                            {
                                sb.Append(" title=\"" +
                                    RenderUtility.EscapeHTMLAttribute(
                                    userGroup.getName()) + "\"");
                            }
                            sb.Append(" class=\"UserGroupPicker-Resolved\">");
                            sb.Append(RenderUtility.EscapeHTML(
                                (ugName != null) ? ugName : ""));
                            sb.Append("</span>;"); // add semi-colon delimiter

                            // store resolved user/group in resolved list
                            resolved.Add(userGroup);
                        }
                        else
                        {
                            // use the mapped value as display value if there
                            // is one, otherwise the searched name
                            if (obj != null)
                                name = obj.toString();

                            sb.Append("<span");
                            // On IE the unresolved span gets an onclick that reaches the picker
                            // object through "parent.". The name is escaped for a JavaScript
                            // string first, and the whole handler is then escaped for the
                            // attribute, matching the two contexts it passes through.
                            if (browser.IsMSIE)
                            {
                                // on IE, clicking an unresolved name queries it
                                String urJS =
                                    "parent." + jsObj +
                                    ".queryUnresolved(";
                                urJS += "'" + RenderUtility.EscapeJS(name) + "'); return false;";
                                sb.Append(" onclick=\"" +
                                    RenderUtility.EscapeHTMLAttribute(urJS) + "\"");
                            }
                            // unresolved names get a special CSS class, with the name
                            // as display value
                            sb.Append(" class=\"UserGroupPicker-Unresolved\">");
                            sb.Append(RenderUtility.EscapeHTML(
                                (name != null) ? name : ""));
                            sb.Append("</span>;");
                        }
                    }
                }
            }

            // On submit the input is rebuilt: the spans for names from this request come first,
            // then every selected model item that was not just resolved from them.
            if (submitStr != null)
            {
                // Building in-place replacement HTML string for the RW
                // freeform input

                // put selected user/groups in input first
                IXPList selection = model.getSelectedItemData();
                // A null selection leaves sb with only the spans built from the typed names, if
                // any.
                if (selection != null)
                {
                    for (int i = 0; i < selection.GetSize(); i++)
                    {
                        IListPickerItemModel userGroup =
                            (IListPickerItemModel)selection.GetElement(i);

                        // don't include this user/group if it was resolved
                        // from the input
                        if (!resolved.Contains(userGroup))
                        {
                            // append this user/group
                            if ((namesToResolve.GetSize() != 0) ||
                                (i != 0))
                            {
                                // A separator goes before an item unless nothing can precede it.
                                // That happens only when no names were parsed and this is the
                                // first selected item.
                                sb.Append((picker.isTextField()) ? " " : "<br/>");
                            }

                            String ugName = userGroup.getName();
                            sb.Append("<span");
                            if (ugName != null)
                            {
                                sb.Append(" title=\"" +
                                    RenderUtility.EscapeHTMLAttribute(
                                    userGroup.getDescription()) + "\"");
                            }
                            sb.Append(" class=\"UserGroupPicker-Resolved\">");
                            sb.Append(RenderUtility.EscapeHTML(
                                (ugName != null) ? ugName : ""));
                            sb.Append("</span>;");
                        }
                    }
                }
            }
            else if (resolveStr != null)
            {
                // Without a submit, the items resolved in this request are handed to the model as
                // its selected data. The table, footer and info panel are then rendered from that
                // selection.
                model.setSelectedItemData(resolved);

                // show the selected users - use special RenderTable()
                // method call here to avoid resetting the start and end
                // index
                XPStringResponseWriter writer = new XPStringResponseWriter();
                // RenderTable writes into a string writer. The result replaces the client element
                // with id clientId plus "_ScrollContent", leaving the start and end indexes as
                // they were.
                RenderTable(pContext, picker, writer);
                pAjaxResponse.AddRefresh(picker.getClientId() + "_ScrollContent",
                                         writer.CloseAndGetString());

                // The footer is rebuilt only for paged pickers, where it shows the row count and
                // sort feedback.
                if (!picker.isScrollingPagination())
                {
                    // update the footer - row count, sorting feedback
                    writer = new XPStringResponseWriter();
                    RenderFooter(null, picker, pContext, writer);
                    pAjaxResponse.AddRefresh(picker.getClientId() +
                        "_Footer", writer.CloseAndGetString());
                }

                // The selection summary is escaped for HTML. An empty or null result becomes
                // "&nbsp;", so the panel is always refreshed with some content.
                if (picker.isDisplaySelectionInfo())
                {
                    // recalculate and display selection info summary
                    String info = model.getSelectionInfo();
                    info = RenderUtility.EscapeHTML(((info != null) ? info : ""));
                    if ("".equals(info))
                        info = "&nbsp;";
                    pAjaxResponse.AddRefresh(picker.getClientId() +
                        "_InfoPanel", info);
                }
            }

            // javascript for selection
            String javaScript = "";
            if (picker.isDisplaySelection())
            {
                // setValue receives the sb markup escaped as a JavaScript string literal. For text
                // fields the literal starts with "&nbsp;". Cursor placement follows, and for
                // rich-text input the browse image is adjusted.
                javaScript += jsObj + ".setValue('" +
                              ((picker.isTextField()) ? "&nbsp;" : "") +
                              RenderUtility.EscapeJS(sb.ToString()) +
                              "');";

                // move cursor to end of value
                javaScript += jsObj + ".placeCursorAtEnd();";

                // adjust browse image
                if (!picker.isTextField())
                    javaScript += jsObj + ".adjustBrowseImage();";
            }
            // The client's start and end indexes are synced with the model after the superclass
            // and resolve steps, and the pivot row is reset to -1.
            javaScript += jsObj + ".startIndex = " + model.getStartIndex() + ";";
            javaScript += jsObj + ".endIndex = " + model.getEndIndex() + ";";
            javaScript += jsObj + ".pivotRow = -1;";
            if (picker.isDisplaySelection())
                javaScript += jsObj + ".clearAnimation();";
            // All statements go back as one script string, so they run in the order they were
            // appended.
            pAjaxResponse.AddJavaScriptEval(javaScript);
        }
    }
    
    /**
     * Starts the processing for the partial page refresh of a UserGroupPicker component.
     *   
     * @param pContext The context for this page.
     * 
     * @param pControl The control to be rendered in this request, which may be
     * a component or a view.
     * 
     * @throws XPIOException
     */
    public void Refresh(IXPPageContext pContext, IXPRefreshControl pControl) throws XPIOException
    {
        // Adds nothing to the superclass refresh; the output specific to this picker comes from
        // the RenderRefreshStart and RenderScripts overrides below.
        super.Refresh(pContext, pControl);
    }

    /**
     * Starts the rendering of the HTML representation of a UserGroupPicker.
     *
     * <p> Generates the HTML string representing the UserGroupPicker
     * control. The output generated by this method includes UI logic for
     * building and operating the control on the client.
     * @param pContext The page context associated with this control.
     * @param pControl The control to be rendered.
     * @param pWriter A string response writer object.
     * @throws XPIOException Throws an XPIOException if there are problems with
     * writing to the string response writer.
     */
    public void RenderRefreshStart(IXPPageContext pContext,
                                    IXPRefreshControl pControl,
                                    IXPResponseWriter pWriter)
        throws XPIOException
    {
        // A picker that is not rendered writes nothing at all, not even its includes.
        UserGroupPicker picker = (UserGroupPicker)pControl;

        // abort if picker is not rendered
        if (!picker.isRendered())
            return;

        // cid prefixes every element id written here. The client script and broadcastAjaxEvent
        // address those ids, for example "_ScrollContent", "_Source" and "_Clickable".
        String cid = picker.getClientId();
        XPBrowserInfo browser = pContext.GetBrowserInfo();

        // reset the item index
        picker.setItemIndex(-1);

        // execute select on model
        IListPickerModel model = (IListPickerModel)picker.getModel();
        // Select runs before any markup is written, so the rows, indexes and selection used by
        // later render steps and by RenderRichTextInput are current.
        model.ExecuteSelect();

        // In the event it is refreshed, call updateData() to get updated
        // user-added values, to bind to UI.
        if (pControl.isRefreshed())
            picker.updateData();

        // add this control's css and opencontrols js to page
        XPIncludeManager includeMgr = pContext.GetIncludeManager();

        // The stylesheet path is encoded as a portal style URL. The script paths below are passed
        // to XPScriptInclude unencoded.
        String path = "/plumtree/common/private/opencontrols/css/opencontrols.css";
        path = pContext.EncodePortalStyleURL(path);
        XPCssInclude cssInclude = new XPCssInclude(path, "1.2.334619",
            UserGroupPickerRenderer.class, pContext.GetLocale());
        includeMgr.AddInclude(cssInclude);

        // add ajax support
        includeMgr.AddInclude(new XPAjaxInclude());

        // Add oc- javascripts
        path = "/plumtree/common/private/opencontrols/js/oc-common.js";
        // The scripts are registered in the order common, layout, form, table, and RenderIncludes
        // writes them all together after the last one is added.
        XPScriptInclude js = new XPScriptInclude(path, "1.2.334619",
                                                 UserGroupPickerRenderer.class);
        includeMgr.AddInclude(js);
        path = "/plumtree/common/private/opencontrols/js/oc-layout.js";
        js = new XPScriptInclude(path, "1.2.334619",
                                 UserGroupPickerRenderer.class);
        includeMgr.AddInclude(js);
        path = "/plumtree/common/private/opencontrols/js/oc-form.js";
        js = new XPScriptInclude(path, "1.2.334619",
                                 UserGroupPickerRenderer.class);
        includeMgr.AddInclude(js);
        path = "/plumtree/common/private/opencontrols/js/oc-table.js";
        js = new XPScriptInclude(path, "1.2.334619",
                                 UserGroupPickerRenderer.class);
        includeMgr.AddInclude(js);

        // render the registered includes
        includeMgr.RenderIncludes(picker, pContext, pWriter);

        // Popup pickers that show their selection get the rich-text input in a table. Other
        // non-popup pickers get a wrapper table opened here. A popup that does not show its
        // selection opens no wrapper.
        if (HasRichTextinput(picker))
        {
            pWriter.Write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"");
            RenderUtility.RenderAttribute(pWriter, "width", picker.getInputWidth().toString());
            pWriter.Write(">");
            pWriter.Write("<tr>\n");
            pWriter.Write("<td valign=\"middle\"");
            RenderUtility.RenderAttribute(pWriter, "id", picker.getClientId() + "_UserGroupInput");
            pWriter.Write(">");
            RenderRichTextInput(pContext, picker, pWriter);
            pWriter.Write("</td>\n"); // end UserGroupInput <td>
            // A text field keeps the row open and starts a second cell that holds the clickable,
            // which the popup branch closes. Rich-text input closes the table here, so the browse
            // control sits below the input.
            if (picker.isTextField())
                pWriter.Write("<td valign=\"middle\">");
            else
                pWriter.Write("</tr></table>"); // end outer table to enclose UGInput <td>
        }
        else if (!picker.isPopup())
        {
            // Render outer wrapper table
            pWriter.Write("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
            pWriter.Write("<tr>\n<td valign=\"middle\">");
        }

        if (picker.isPopup())
        {
            // render clickable region that opens picker
            String clickablePositionCss = "";
            // Only the rich-text variant puts the clickable in a right-aligned div as wide as the
            // input. It shifts the clickable up 15px and left 3px, relative to where it would sit,
            // so it overlaps the input.
            if (!picker.isTextField() && picker.isDisplaySelection())
            {
                // RW picker
                String btnCss = "width:" + picker.getInputWidth().toString();
                btnCss += ";text-align:right;background:transparent;";
                pWriter.Write("<div style=\"" + btnCss + "\">");

                // position so button appears on top of the user groups value
                clickablePositionCss = "position:relative;top:-15px;";
                clickablePositionCss += "left:-3px;";
            }
            if (picker.isEnabled())
            {
                // Enabled pickers get an anchor whose click handler runs the picker's own onclick
                // first. With onclick "a();" the handler becomes
                // "a();oc.Page['cid'].openPicker();return false;", and the final return false
                // keeps the "#" link from navigating.
                pWriter.Write("<a id=\"" + cid + "_Clickable\" href=\"#\"");
                RenderUtility.RenderAttribute(pWriter, "accesskey", picker.getAccessKey());
                String onclick = picker.getOnClick();
                if (onclick == null)
                    onclick = "";
                onclick += "oc.Page['" + cid + "'].openPicker();return false;";
                RenderUtility.RenderBroadcastAttribute(pWriter, picker, "onclick", onclick);
                String tooltip = picker.getToolTip();
                // A null or empty tooltip falls back to the "BrowseUsersAndGroups" string from the
                // Table.xml bundle in the page locale.
                if ((tooltip == null) || "".equals(tooltip))
                {
                    // if no tooltip set for picker, provide a default
                    XPLocale locale = picker.getPageContext().GetLocale();
                    String ttPath = "/plumtree/common/private/opencontrols/strings/Table.xml";
                    XPStringBundle strings = XPStringBundle.GetBundle(
                        ttPath, UserGroupPicker.class, locale);

                    tooltip = strings.GetString("BrowseUsersAndGroups");
                }
                RenderUtility.RenderAttribute(pWriter, "title", tooltip);
                RenderUtility.RenderAttribute(pWriter, "style", clickablePositionCss);
                pWriter.Write(" oncontextmenu=\"return false;\">"); // disable context menu
            }
            else
            {
                // A disabled picker gets a span with the same "_Clickable" id, so the element
                // exists but has no click handler.
                pWriter.Write("<span id=\"" + cid + "_Clickable\"");
                RenderUtility.RenderAttribute(pWriter, "style", clickablePositionCss);
                pWriter.Write(">");
            }

            this.RenderClickable(pContext, picker, pWriter);

            if (picker.isEnabled())
                pWriter.Write("</a>");
            else
                pWriter.Write("</span>");

            // Closes what was opened for the two selection layouts: the right-aligned div for rich
            // text, or the cell and table kept open for text fields.
            if (picker.isDisplaySelection())
            {
                if (!picker.isTextField())
                    pWriter.Write("</div>"); // end RW browse button <div> container
                else
                    pWriter.Write("</td>\n</tr></table>\n"); // end outer table
            }

            // add a drop shadow if enabled
            if (picker.isDropShadow())
            {
                // The shadow div takes its position from RenderShadowCss and holds only a
                // non-breaking space.
                pWriter.Write("<div class=\"Common-Shadow\" id=\"" + cid + "_Shadow\" ");
                RenderShadowCss(picker, pWriter);
                pWriter.Write(">&nbsp;</div>\n");
            }

            if (picker.isEnabled())
            {
                // render overlay as appropriate - modal, temporary, or IE-specific
                if (picker.isModal())
                {
                    // The modal panel swallows every mouse and key event so the page behind it
                    // cannot be used. IE gets absolute positioning and other browsers fixed
                    // positioning; the other overlays below use the same rule.
                    String overlayCss = (browser.IsMSIE) ? "position:absolute;" : "position:fixed;";
                    pWriter.Write("<div class=\"Dialog-ModalPanel\" id=\"" + cid + "_Modal\"");
                    pWriter.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
                    pWriter.Write(" onmousedown=\"return false;\" onmouseup=\"return false;\"");
                    pWriter.Write(" onclick=\"return false;\" onkeydown=\"return false;\"");
                    pWriter.Write(" onkeyup=\"return false;\"");
                    RenderUtility.RenderAttribute(pWriter, "style", overlayCss);
                    pWriter.Write(">&nbsp;</div>\n");
                }
                else if (picker.isTemporary())
                {
                    // The temporary overlay starts hidden, and a mousedown on it closes the
                    // picker.
                    String overlayCss = "display:none;";
                    overlayCss += (browser.IsMSIE) ? "position:absolute;" : "position:fixed;";
                    pWriter.Write("<div class=\"Common-Overlay\" id=\"" + cid + "_Modal\"");
                    pWriter.Write(" style=\"" + overlayCss + "\"");
                    pWriter.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
                    pWriter.Write(" onmousedown=\"oc.Page['" + cid + "'].close();return false;\"");
                    pWriter.Write(">&nbsp;</div>\n");
                }
                else if (browser.IsMSIE)
                {
                    // IE-only overlay, hidden by default
                    pWriter.Write("<div class=\"Common-Overlay\" id=\"" + cid + "_IEOverlay\"");
                    // On IE, a non-modal, non-temporary popup gets a hidden overlay that only
                    // blocks mousedown.
                    String overlayCss = "display:none;position:" + ((browser.IsMSIE) ? "absolute;" : "fixed;");
                    pWriter.Write(" style=\"" + overlayCss + "\"");
                    pWriter.Write(" onselectstart=\"return false;\" unselectable=\"yes\"");
                    pWriter.Write(" onmousedown=\"return false;\"");
                    pWriter.Write(">&nbsp;</div>\n");
                }
            }

            // Render the hidden container for the dialog
            pWriter.Write("<div");
            // The "_Overlay" dialog panel starts hidden and is left open here, so the picker
            // container and the rest of this method's markup nest inside it.
            RenderUtility.RenderAttribute(pWriter, "class", "Dialog2-Panel");
            RenderUtility.RenderAttribute(pWriter, "id", cid + "_Overlay");
            String css = ((browser.IsMSIE) ? "position:absolute;" : "position:fixed;") + "display:none";
            RenderUtility.RenderAttribute(pWriter, "style", css);
            pWriter.Write(">\n");
        }


        // render container for picker controls (e.g. for scrolling table, add button, remove button, etc.)
        pWriter.Write("<div id=\"" + cid + "\"");

        // add accesskey if picker is neither a popup nor displays a filter
        if (!picker.isPopup() && !picker.isDisplayFilter())
            RenderUtility.RenderAttribute(pWriter, "accesskey", picker.getAccessKey());

        // An empty or missing class falls back to "Dialog2-Border" for popups and
        // "Picker-Container" otherwise.
        String cssClass = picker.getCssClass();
        if ((cssClass == null) || "".equals(cssClass))
            cssClass = (picker.isPopup()) ? "Dialog2-Border" : "Picker-Container";
        RenderUtility.RenderAttribute(pWriter, "class", cssClass);

        // render style attribute
        if (picker.isPopup())
        {
            // render dialog style
            RenderDialogCss(picker, pWriter);

           // add support for resize
           if (picker.isResize())
           {
               // Resizing is wired onto the dialog border. mousedown cancels bubbling before
               // starting the resize, and mouseout clears the cursor set by showResize.
               String jsObj = "oc.Page['" + cid + "']";
               RenderUtility.RenderAttribute(pWriter, "onmousedown",
                                             "oc.event.cancelBubble(event);" + jsObj + ".pickerStartResize(event);");
               RenderUtility.RenderAttribute(pWriter, "onmouseover", jsObj + ".showResize(event);");
               RenderUtility.RenderAttribute(pWriter, "onmousemove", jsObj + ".showResize(event);");
               RenderUtility.RenderAttribute(pWriter, "onmouseout", jsObj + ".dialog.style.cursor='';");
               RenderUtility.RenderAttribute(pWriter, "onselectstart", "oc.event.cancelBubble(event);return false;");
           }
        }
        else
            RenderUtility.RenderAttribute(pWriter, "style", picker.getCssStyle());

        // Closes the container's start tag. Everything after this is picker content.
        pWriter.Write(">\n");

        // Popups start with their dialog top area, while inline pickers start with the optional
        // DescriptionPanel facet.
        if (picker.isPopup())
        {
            // render buttons at the top
            RenderDialogStart(pContext, picker, pWriter);
        }
        else
        {
            // render description
            IXPControl descriptionFacet = picker.getFacetControl("DescriptionPanel");
            if (descriptionFacet != null)
                RenderUtility.RenderControl(descriptionFacet, pWriter);
        }

        if (picker.isDisplayFilter())
        {
            // render filter text field and search button
            RenderFilter(pContext, picker, null, pWriter);
        }
        else
        {
            // if filter isn't displayed, render a hidden field so that
            // UpdateControl() still refreshes values
            pWriter.Write("<input type=\"hidden\"");
            // The hidden field is posted under the unique id, the same name the filter text uses,
            // with the fixed value "true".
            RenderUtility.RenderAttribute(pWriter, "name", picker.getUniqueId());
            RenderUtility.RenderAttribute(pWriter, "value", "true");
            pWriter.Write("/>");
        }

        // render search panel here
        IXPControl searchPanelFacet = picker.getFacetControl("SearchPanel");
        // The optional SearchPanel facet always comes last, after the filter or hidden field.
        if (searchPanelFacet != null)
            RenderUtility.RenderControl(searchPanelFacet, pWriter);
    }

    /**
     * Shared test used by RenderRefreshStart and RenderScripts, so the rich-text markup and the
     * initRichText script are always emitted together.
     */
    private boolean HasRichTextinput(UserGroupPicker pPicker)
    {
        // the rich-text input is used for popup pickers in display selection mode
        return pPicker.isPopup() && pPicker.isDisplaySelection();
    }

    /**
     * Renders the user groups rich text input box for a UserGroupPicker Control.
     *
     * <p> Writes the HTML representation of the rich text input box for the
     * list of user groups to write as text, and provides te user a WYSIWYG
     * editor capability.
     *
     * @param pContext The page context associated with this control.
     * @param pPicker UserGroupPicker control object to be rendered.
     * @param pWriter A string response writer object.
     */
    protected void RenderRichTextInput(IXPPageContext pContext,
                                UserGroupPicker pPicker,
                                IXPResponseWriter pWriter)
    {
        // Browser checks choose the padding, the iframe attributes and the textarea overflow
        // below.
        XPBrowserInfo browser = pContext.GetBrowserInfo();

        // render container div
        pWriter.Write("<div");
        RenderUtility.RenderAttribute(pWriter, "id", pPicker.getClientId() + "_RichText");
        // A custom class replaces the "RichTextInput-Border" default.
        String cssClass = pPicker.getCssClass();
        if ((cssClass == null) || "".equals(cssClass))
            cssClass = "RichTextInput-Border";
        RenderUtility.RenderAttribute(pWriter, "class", cssClass);
        String cssStyle = null;
        // Text fields hide overflow and drop the right border, presumably next to the browse cell
        // RenderRefreshStart adds, with 1px top padding on IE and 2px elsewhere.
        if (pPicker.isTextField())
        {
            // text field: no right border, browser-specific top padding
            cssStyle = "overflow:hidden;cursor:text;border-right:none;padding-top:" +
                          ((browser.IsMSIE) ? "1px;" : "2px;");
        }
        else
            cssStyle = "cursor:text;";
        RenderUtility.RenderAttribute(pWriter, "style", cssStyle);
        pWriter.Write(">\n");

        // render toolbars
        IXPList toolbars = RenderUtility.GetChildControlsByType(pPicker, Toolbar.class);
        // Toolbar children render above the editing iframe through their own renderers. A toolbar
        // without a renderer is skipped silently.
        for (int i = 0; i < toolbars.GetSize(); i++)
        {
            // get each toolbar
            Toolbar toolbar = (Toolbar)toolbars.GetElement(i);
            IXPRenderer renderer = toolbar.getControlRenderer();
            if (renderer != null)
                renderer.Render(pContext, toolbar, pWriter);
        }

        // render WYSIWYG iframe
        pWriter.Write("<iframe");
        RenderUtility.RenderAttribute(pWriter, "id", pPicker.getClientId() + "_WYSIWYG");
        String ifrmStyle = "border:none;width:100%;";
        // IE loads the blank.html resource as the iframe source, Safari and Opera get
        // "javascript:void(0)", and other browsers get no src but extra inline styles.
        if (browser.IsMSIE || browser.IsSafari || browser.IsOpera)
        {
            // IE, Safari and Opera: no frame border and an explicit src
            RenderUtility.RenderAttribute(pWriter, "frameborder", "0");

            String sourceURL = null;
            if (browser.IsMSIE)
            {
                XPResourceRequest resource = XPResourceRequest.GetResourceRequest(pContext, UserGroupPickerRenderer.class);
                sourceURL = resource.GetReference("/plumtree/common/private/opencontrols/html/blank.html");
            }
            else
                sourceURL = "javascript:void(0)";
            RenderUtility.RenderAttribute(pWriter, "src", sourceURL);
        }
        else
        {
            // other browsers: zero line height, aligned to bottom
            ifrmStyle += "line-height:0;vertical-align:bottom;cursor:text;";
        }

        // add height only if specified
        Unit inputHeight = pPicker.getInputHeight();
        String heightCss = "";
        // Height is added only when set. An input height of 40px gives
        // "border:none;width:100%;height:40px" on IE, Safari and Opera.
        if (!Unit.Empty.equals(inputHeight))
            heightCss = "height:" + inputHeight;
        ifrmStyle += heightCss;
        RenderUtility.RenderAttribute(pWriter, "style", ifrmStyle);
        pWriter.Write("></iframe>\n");

        // render hidden textarea that submits for form
        pWriter.Write("<textarea");
        // This textarea's name plus "_Source" is the parameter broadcastAjaxEvent reads. It is
        // kept in the page but positioned 1000px off-screen, so it still takes part in the form.
        RenderUtility.RenderAttribute(pWriter, "name", pPicker.getUniqueId() + "_Source");
        RenderUtility.RenderAttribute(pWriter, "id", pPicker.getClientId() + "_Source");
        String taStyle = "display:block;position:absolute;left:-1000px;top:-1000px;";
        if (browser.IsMSIE)
            taStyle += "overflow:hidden;";
        RenderUtility.RenderAttribute(pWriter, "style", taStyle);
        // Disabled form controls are not submitted by browsers, so a disabled picker posts no
        // "_Source" value.
        if (!pPicker.isEnabled())
            pWriter.Write(" disabled=\"true\"");
        pWriter.Write(">");
        IUserGroupPickerModel model = (IUserGroupPickerModel)pPicker.getModel();
        // Writes the same span format broadcastAjaxEvent produces, so the input starts with the
        // current selection in a form the next resolve pass can split on semicolons.
        IXPList users = model.getSelectedItemData();
        logger.Debug("selected.size = " + users.GetSize());
        for (int i = 0; i < users.GetSize(); i++)
        {
            IUserGroupModel userGroup = (IUserGroupModel)users.GetElement(i);
            logger.Debug("userGroup=" + userGroup);
            if (userGroup != null)
            {
                if (i != 0)
                    pWriter.Write((pPicker.isTextField()) ? " " : "<br/>");

                // append this user/group; the textarea holds markup as text, so the name is
                // escaped for the markup and once more for the textarea
                pWriter.Write("<span");
                // For example, "A&B" is escaped once to "A&amp;B" and again to "A&amp;amp;B". The
                // textarea's text then decodes to markup that displays "A&B".
                pWriter.Write(" title=\"" + RenderUtility.EscapeHTML(RenderUtility.EscapeHTMLAttribute(
                              userGroup.getName())) + "\"");
                pWriter.Write(" class=\"UserGroupPicker-Resolved\">");
                pWriter.Write(RenderUtility.EscapeHTML(RenderUtility.EscapeHTML(userGroup.getName())));
                pWriter.Write("</span>;");
            }
        }
        pWriter.Write("</textarea>\n");

        pWriter.Write("</div>\n"); // end container div

    } // end RenderRichTextInput() method

    /**
     * Renders the clickable region of the control for opening a UserGroupPicker dialog.
     * 
     * <p>Used by the OpenControls framework to render the clickable
     * portion of a UserGroupPicker control (not the dialog itself). If no
     * child controls are rendered and the picker displays its selection,
     * a browse button image is rendered instead.
     *
     * @param pContext The page context associated with this control.
     * @param pPicker UserGroupPicker control object to be rendered.
     * @param pWriter A string response writer object used in rendering this
     * control.
     */
    protected void RenderClickable(IXPPageContext pContext, ListPicker pPicker, IXPResponseWriter pWriter)
    {
        // render children provided they aren't purely style controls
        IXPControl[] children = pPicker.getChildControls();
        // Records whether any child was actually written. TableStyle, ContentPanel and static-text
        // children do not count, so a picker with only those gets the browse image.
        boolean hasChildControls = false;
        for (int i = 0; i < children.length; i++)
        {
            // don't render style controls
            if (!(children[i] instanceof TableStyle) && !(children[i] instanceof ContentPanel))
            {
                if (!RenderUtility.IsStaticText(children[i])) // child may be static text
                {
                    RenderUtility.RenderControl(children[i], pWriter);
                    hasChildControls = true;
                }
            }
        }

        // if no children rendered, display picker image instead
        if (!hasChildControls && pPicker.isDisplaySelection())
            RenderBrowseButton(pContext, (UserGroupPicker)(pPicker), pWriter);
    }

    /**
     * Renders the browse button (in the form of an image) for a UserGroupPicker
     * control.
     * 
     * <p>Used by the OpenControls framework to render the browse image
     * that the user clicks to open a UserGroupPicker control. Text field
     * pickers use a separate image.
     *
     * @param pContext The page context associated with this control.
     * @param pPicker UserGroupPicker control object to be rendered.
     * @param pWriter A string response writer object used in rendering this
     * control.
     */
    protected void RenderBrowseButton(IXPPageContext pContext, UserGroupPicker pPicker, IXPResponseWriter pWriter)
    {
        // render the "browse users" button, depending on whether this is for a text field or text area
        String path = (pPicker.isTextField()) ? 
                      "/plumtree/common/private/opencontrols/img/table/browse-users-field.gif" :
                      "/plumtree/common/private/opencontrols/img/table/browse-users.gif";
        // The image reference is resolved relative to UserGroupPicker, while the scripts in this
        // class use UserGroupPickerRenderer as the resource anchor.
        XPResourceRequest resource = XPResourceRequest.GetResourceRequest(pContext, UserGroupPicker.class);
        pWriter.Write("<img id=\"" + pPicker.getClientId() + "_BrowseButton\" ");
        pWriter.Write("src=\"" + resource.GetReference(path) + "\" border=\"0\"/>");
    }

    /**
     * Renders a hidden "pickerUID" field for a UserGroupPicker control.
     *
     * @param pPicker UserGroupPicker control object to be rendered.
     * @param pIndex Index of the element to be rendered.
     * @param pItem Datum item of the element to be rendered.
     * @param pWriter A string response writer object used in rendering this
     * control.
     */
    protected void RenderPickerUIDField(ListPicker pPicker, int pIndex, IListPickerItemModel pItem, IXPResponseWriter pWriter)
    {
        // Writes the "_UID_" plus index field that UpdateControl reads to map a posted row index
        // back to a uid. pItem must be an IUserGroupModel or the cast throws.
        IUserGroupModel userGroup = (IUserGroupModel)pItem;
        pWriter.Write("<input type=\"hidden\"");
        RenderUtility.RenderAttribute(pWriter, "name", pPicker.getClientId() + "_UID_" + pIndex);
        RenderUtility.RenderAttribute(pWriter, "value", userGroup.getUID());
        pWriter.Write("/>");
    }

    /**
     * Renders UI logic and operations associated with a UserGroupPicker
     * Control.
     *
     * <p> Used by the OpenControls(tm) table library to render the UI logic
     * and operations associated with the UserGroupPicker Control. This method
     * writes JavaScript necessary to build and operate the UserGroupPicker UI.
     *
     * @param pContext The page context associated with this control.
     * @param pListPicker UserGroupPicker control object to be rendered.
     * @param pWriter A string response writer object used in rendering this
     * control.
     */
    protected void RenderScripts(IXPPageContext pContext,
            ListPicker pListPicker, IXPResponseWriter pWriter)
    {
        // Disabled pickers skip everything up to the liquid-button setup, so no client-side picker
        // object exists for them.
        UserGroupPicker picker = (UserGroupPicker)pListPicker;

        XPResourceRequest resource = XPResourceRequest.GetResourceRequest(pContext, UserGroupPickerRenderer.class);

        // the client-side picker object is only created for enabled pickers
        if (picker.isEnabled())
        {
            // The model must be an ITableModel for the sort and index values below.
            ITableModel model = (ITableModel)picker.getModel();

            // create multi-sort argument
            String sortArg = "[";
            // Builds one sort value per column. With 3 columns and sort index 1 ascending the
            // result is "[0,1,0]", and descending gives "[0,-1,0]". A multi-sort model supplies
            // each column's value itself.
            for (int colIndex = 0; colIndex < picker.GetColumnCount(); colIndex++)
            {
                if (colIndex > 0)
                    sortArg += ",";
                if (model instanceof IMultiSortTableModel)
                    sortArg += ((IMultiSortTableModel)model).GetSort(colIndex);
                else
                {
                    sortArg += (colIndex == model.getSortIndex())  ?
                                                           (model.isSortAscending() ? "1" : "-1") : "0";
                }
            }
            sortArg += "]";

            // Constructor arguments are positional: unique id, client id, 'jsf', sort array, start
            // index, end index, item count, align, vertical align, text-field flag,
            // multiple-selection flag. Their order must match the client constructor.
            pWriter.Write("\toc.Page['" + picker.getClientId() + "'] = ");
            pWriter.Write("new oc.controls.table.UserGroupPicker('" + picker.getUniqueId() +
                            "'");
            pWriter.Write(", '" + picker.getClientId() + "'");
            // Render server technology
            pWriter.Write(",'jsf'");
            pWriter.Write("," + sortArg);
            pWriter.Write(","+ model.getStartIndex());
            pWriter.Write(","+ model.getEndIndex());
            pWriter.Write("," + model.getItemCount());
            pWriter.Write(",'" + picker.getAlign() + "'");
            pWriter.Write(",'" + picker.getVerticalAlign() + "'");
            pWriter.Write(
                "," + (picker.isTextField() ? "true" : "false"));
            pWriter.Write(
                "," + (picker.isMultipleSelection() ? "true" : "false") );
            pWriter.Write(");\n");

            String jsObj = "oc.Page['" + picker.getClientId() + "']";

            // When the picker cannot broadcast, broadcastName is the literal false rather than an
            // empty string.
            pWriter.Write("\t" + jsObj +
                          ".broadcastName = ");
            if (RenderUtility.CanBroadcast(picker))
            {
                pWriter.Write("'" +
                    RenderUtility.EscapeJS(picker.getBroadcastName()) +
                    "';\n");
            }
            else
            {
                pWriter.Write("false;\n");
            }

            // A text field gives ".../browse-users-field-animated.gif", otherwise
            // ".../browse-users-animated.gif". The encoded URL is written without added quotes, so
            // EncodeJavaScriptURL must return a ready-made literal.
            String animationPath = "/plumtree/common/private/opencontrols/img/table/browse-users";
            animationPath += (picker.isTextField()) ? "-field" : "";
            animationPath += "-animated.gif";
            pWriter.Write("\t" + jsObj +
                            ".animationImage = ");
            pWriter.Write(pContext.EncodeJavaScriptURL(resource.GetReference(animationPath)) + ";\n");

            String redSquigglePath = "/plumtree/common/private/opencontrols/img/form/red-squiggle.gif";
            // Appends a CSS rule as a string to customStyles. The image URL sits inside the
            // single-quoted JavaScript string, so its quotes are written as \'.
            pWriter.Write("\t" + jsObj +
                            ".customStyles[" + jsObj + ".customStyles.length] = ");
            pWriter.Write("'.UserGroupPicker-Unresolved{background-image:url(\\'");
            pWriter.Write(resource.GetReference(redSquigglePath) + "\\');");
            pWriter.Write("background-repeat:repeat-x;background-position:top left;}';\n");

            // render column count
            pWriter.Write("\t" + jsObj + ".columnCount = " +
                            picker.GetColumnCount() + ";\n");

            // render client-side styles for table
            TableStyle style;
            // Each TableStyle child becomes one addTableStyle call. Null or Empty colors and Empty
            // sizes are sent as empty strings.
            IXPList styles = RenderUtility.GetChildControlsByType(picker, TableStyle.class);
            for (int i = 0; i < styles.GetSize(); i++)
            {
                // get each TableStyle
                style = (TableStyle)styles.GetElement(i);

                // get style attributes
                String isRow = "row".equals(style.getStyleType()) ? "true" : "false";
                String className = style.getCssClass();
                Color c = style.getBackColor();
                String backColor = ((c != null) && !(Color.Empty.equals(c))) ? ColorTranslator.ToHtml(c) : "";
                c = style.getForeColor();
                String foreColor = ((c != null) && !(Color.Empty.equals(c))) ? ColorTranslator.ToHtml(c) : "";
                Unit size = style.getWidth();
                String width = (Unit.Empty.equals(size)) ? "" : size.toString();
                size = style.getHeight();
                String height = (Unit.Empty.equals(size)) ? "" : size.toString();
                String index = style.getIndex();
                String modes = style.getModes();

                // Styles with an empty index are skipped. Modes are trimmed and rejoined, so "
                // sorted , selected" becomes "sorted,selected".
                if (!"".equals(index)) // if style element was not specified, skip it
                {
                    String modesStr = "";
                    XPStringTokenizer tokenizer = new XPStringTokenizer(modes, ",", false);
                    while (tokenizer.HasMoreTokens())
                    {
                        modesStr +=  XPStringUtility.Trim(tokenizer.GetNextToken());
                        if (tokenizer.HasMoreTokens())
                            modesStr += ",";
                    }

                    // render line
                    pWriter.Write("\t" + jsObj + ".addTableStyle(");
                    pWriter.Write(isRow);
                    pWriter.Write(",'" + RenderUtility.EscapeJS(index) + "'");
                    pWriter.Write(",'" + RenderUtility.EscapeJS(modesStr) + "'");
                    pWriter.Write(",'" + RenderUtility.EscapeJS(className) + "'");
                    pWriter.Write(",'" + RenderUtility.EscapeJS(backColor) + "'");
                    pWriter.Write(",'" + RenderUtility.EscapeJS(foreColor) + "'");
                    pWriter.Write(",'" + RenderUtility.EscapeJS(width) + "'");
                    pWriter.Write(",'" + RenderUtility.EscapeJS(height) + "'");
                    pWriter.Write(");\n");
                }
            }

            // add a row style for Selected that includes sorted
            pWriter.Write("\t" + jsObj + ".addTableStyle(true,'all','sorted,selected','Picker-Selected','','','','');\n");

            // add a row style for Sorted
            pWriter.Write("\t" + jsObj + ".addTableStyle(false,'all','sorted','Picker-Cell','','','','');\n");

            // always add a selected row style
            pWriter.Write("\t" + jsObj + ".addTableStyle(true,'all','selected','Picker-Selected','','','','');\n");

            // always add regular cell style (guarantees a default row style)
            pWriter.Write("\t" + jsObj + ".addTableStyle(true,'all', '', 'Picker-Cell','','','','');\n");
            
            // render JSON data if mirrored on client
            if (picker.isMirrorDataOnClient())
            {
                // With client mirroring on, the JSON from GetMirroredData is assigned directly as
                // the data literal.
                String json = GetMirroredData(pContext, picker);
                pWriter.Write("\t" + jsObj + ".data = " + json + ";\n");
            }

            // optional javascript name
            String jsObjName = picker.getJsObjectName();
            if (jsObjName != null)
            {
                // An optional global name points to the same object as oc.Page[clientId].
                pWriter.Write("\twindow['" + RenderUtility.EscapeJS(jsObjName) + "'] = " + jsObj + ";\n");
            }

            // listenTo can be a broadcast name or the name of a control. If it names a control
            // that can broadcast, that control's broadcast name is used instead.
            String broadcastName = picker.getListenTo();
            String eventNames = picker.getEventNames();
            if ((broadcastName != null) && !"".equals(broadcastName))
            {
                // check if broadcastName is actually a control name
                IXPControl broadcaster = pContext.FindControl(broadcastName);
                if ((broadcaster != null) && RenderUtility.CanBroadcast(broadcaster))
                {
                    IXPBroadcaster bc = (IXPBroadcaster)broadcaster.GetControlObject();
                    broadcastName = bc.getBroadcastName();
                }
            }
            // Listeners are added only when both a broadcast name and event names are present. "a,
            // b" gives two listeners, for 'a' and 'b', each of which opens the picker.
            if ((broadcastName != null) && !"".equals(broadcastName) &&
                (eventNames != null) && !"".equals(eventNames))
            {
                // events to listen for
                XPStringTokenizer tokenizer = new XPStringTokenizer(eventNames, ",", false);
                while (tokenizer.HasMoreElements())
                {
                    String eventName = XPStringUtility.Trim(tokenizer.GetNextToken());
                    pWriter.Write("\toc.event.listen(");
                    pWriter.Write("'" + picker.getClientId() + "'");
                    pWriter.Write(",'" + RenderUtility.EscapeJS(broadcastName) + "'");
                    pWriter.Write(",'" + RenderUtility.EscapeJS(eventName) + "'");
                    pWriter.Write(",function(evt) { ");
                    // open the picker when the event is received
                    pWriter.Write(jsObj + ".openPicker();");
                    pWriter.Write(" });\n");
                }
            }

            XPBrowserInfo browser = pContext.GetBrowserInfo();

            // register size adjustments for non-popup pickers
            String adjustJS = "";
            // Inline pickers queue their size adjustments: IE-specific sizing, and height fitting
            // to "_ScrollContent" when pagination scrolls.
            if (!picker.isPopup())
            {
                if (browser.IsMSIE)
                    adjustJS += "oc.Page[\"" + picker.getClientId() + "\"].adjustIE();";
                if (picker.isScrollingPagination())
                {
                    adjustJS += "oc.Page[\"" + picker.getClientId() + "\"]";
                    adjustJS += ".adjustHeight(oc.byId(\"" + picker.getClientId() + "_ScrollContent\"));";
                }
            }
            if (!"".equals(adjustJS))
            {
                // render adjustment, with a delay so it doesn't happen prematurely
                pWriter.Write("\twindow.setTimeout('" + adjustJS + "', 100);\n");
            }

            // register feedback references
            IXPControl feedback = picker.getFacetControl("Feedback");
            // The main Feedback facet is linked to the client object, and after an AJAX refresh
            // any feedback still shown is hidden after 500 ms.
            if ((feedback != null) && (feedback instanceof Feedback))
            {
                String fbJsObj = "oc.Page['" + feedback.getClientId() + "']";
                pWriter.Write("\t" + jsObj + ".feedback = " + fbJsObj + ";\n");

                // if render was due to Ajax request, hide any feedbacks already displayed
                // from before since the refresh occurred
                if (picker.isRefreshed())
                {
                    String feedbackJs = jsObj + ".hideFeedback();";
                    XPAjaxResponse ajax = pContext.GetAjaxResponse();
                    ajax.AddJavaScriptEval(feedbackJs, 500);
                }
            }

            // The filter, sort and page feedback facets are linked the same way. Facets that are
            // missing or not Feedback instances are left out.
            feedback = picker.getFacetControl("FilterFeedback");
            if ((feedback != null) && (feedback instanceof Feedback))
            {
                String fbJsObj = "oc.Page['" + feedback.getClientId() + "']";
                pWriter.Write("\t" + jsObj + ".filterFeedback = " + fbJsObj + ";\n");
            }

            feedback = picker.getFacetControl("SortFeedback");
            if ((feedback != null) && (feedback instanceof Feedback))
            {
                String fbJsObj = "oc.Page['" + feedback.getClientId() + "']";
                pWriter.Write("\t" + jsObj + ".sortFeedback = " + fbJsObj + ";\n");
            }

            feedback = picker.getFacetControl("PageFeedback");
            if ((feedback != null) && (feedback instanceof Feedback))
            {
                String fbJsObj = "oc.Page['" + feedback.getClientId() + "']";
                pWriter.Write("\t" + jsObj + ".pageFeedback = " + fbJsObj + ";\n");
            }
        }

        // Runs even for disabled pickers. It passes the container id and the three liquid-button
        // background images as encoded URLs.
        String path = "/plumtree/common/private/opencontrols/img/form/";
        // Call the javascript common method that sets up the background images needed
        //  for liquid button corners.
        pWriter.Write("\toc.common.setLiquidButtonImages(");
        pWriter.Write("'" + picker.getContainerId() + "',");
        String img = pContext.EncodeJavaScriptURL(resource.GetReference(path + "liquid-button-left-bg.gif"));
        pWriter.Write(img + ",");
        img = pContext.EncodeJavaScriptURL(resource.GetReference(path + "liquid-button-center-bg.gif"));
        pWriter.Write(img + ",");
        img = pContext.EncodeJavaScriptURL(resource.GetReference(path + "liquid-button-right-bg.gif"));
        pWriter.Write(img + ");\n");

        // Rich-text pickers written during an AJAX request or refresh must set up their editor
        // again. The call is queued 100 ms later, and only when an AJAX response object exists.
        if (HasRichTextinput(picker) && (pContext.IsAjaxRequest() || picker.isRefreshed()))
        {
            // Have to evaluate a JavaScript method here to refresh the Rich-Text setting
            String jsToEval = "oc.Page['" + RenderUtility.EscapeJS(picker.getClientId()) +
                                     "'].initRichText();";
            XPAjaxResponse ajax = pContext.GetAjaxResponse();
            if (ajax != null)
                ajax.AddJavaScriptEval(jsToEval, 100); // use small delay
        }
    }
}
