package com.bea.uiframework.jsf.renderer;

import com.bea.uiframework.jsf.component.EditorDirty;
import com.bea.uiframework.jsf.util.CSVIterator;
import com.bea.uiframework.jsf.util.RendererUtils;

import java.io.IOException;
import java.util.Iterator;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.myfaces.renderkit.html.HtmlHiddenRenderer;

/**
 * Every generated JavaScript name ends with the component id. This keeps several EditorDirty
 * components on one page from overwriting each other's functions and variables.
 */
public class EditorDirtyRenderer extends HtmlHiddenRenderer {

  public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
    // The hidden field is written first. The script at the end runs immediately and looks the
    // field up by client id.
    super.encodeEnd(context, component);

    ResponseWriter writer = context.getResponseWriter();
    EditorDirty ed = (EditorDirty)component;
    String editorNotSavedMessage = ed.getConfirmMsg();
    if (null == editorNotSavedMessage) {
      // This text goes inside a double-quoted JavaScript string, so its quotes are already escaped
      // as \" in the output.
      editorNotSavedMessage = "There are changes made in the editor that have not been saved. Click \\\"OK\\\" to continue without saving.";
    } else {
      // Backslashes, double quotes and line breaks are escaped for the double-quoted JavaScript
      // string, then non-ASCII characters are escaped.
      editorNotSavedMessage = RendererUtils.escapeNonAsciiUnicode(editorNotSavedMessage.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n"));
    }

    writer.startElement("script", component);
    writer.writeAttribute("type", "text/javascript", null);
    StringBuilder sb = new StringBuilder();
    // Helper method to get the id of the hidden field that holds the dirty state.
    sb.append("function getDirtyId" + component.getId() + "() {\n");
    sb.append("  return '" + component.getClientId(context) + "';\n");
    sb.append("}\n");

    // Helper method to get the form id where elements are to be watched for changes.
    sb.append("function getDirtyEditorFormId" + component.getId() + "() {\n");
    // The client id of the nearest naming container is later used as the key into document.forms.
    // The form must therefore be registered under that name or id.
    sb.append("  return '" + RendererUtils.findParentNamingContainer(component, true).getClientId(context) + "';\n");
    sb.append("}\n");
 
    sb.append("var confirmIds" + component.getId() + " = [");
    // Each item returned by CSVIterator is written between double quotes with no escaping.
    Iterator confirmIds = new CSVIterator(ed.getConfirmIds());
    boolean isFirstConfirmId = true;
    while(confirmIds.hasNext()) {
      if (!isFirstConfirmId) {
        sb.append(",");
      } else {
        isFirstConfirmId = false;
      }
     sb.append("\"").append(confirmIds.next()).append("\"");      
    }
    sb.append("];\n");

    sb.append("var hideIds" + component.getId() + " = [");
    Iterator hideIds = new CSVIterator(ed.getHideIds());
    boolean isFirstHideId = true;
    while(hideIds.hasNext()) {
      if (!isFirstHideId) {
        sb.append(",");
      } else {
        isFirstHideId = false;
      }
     sb.append("\"").append(hideIds.next()).append("\"");      
    }
    sb.append("];\n"); 

    sb.append("var showIds" + component.getId() + " = [");
    Iterator showIds = new CSVIterator(ed.getShowIds());
    boolean isFirstShowId = true;
    while(showIds.hasNext()) {
      if (!isFirstShowId) {
        sb.append(",");
      } else {
        isFirstShowId = false;
      }
     sb.append("\"").append(showIds.next()).append("\"");      
    }
    sb.append("];\n");

    sb.append("var editorNotSavedMessage" + component.getId() + " = \"" + editorNotSavedMessage + "\";\n");

    // Set the dirty state of the editor.
    sb.append("function setDirty" + component.getId() + "(isDirty) {\n");
    // Input values are strings, so the flag reads back as "true" or "false". Checks compare with
    // "true" rather than testing truthiness.
    sb.append("  document.getElementById(getDirtyId" + component.getId() + "()).value = isDirty;\n");
    // This is an optional page hook, called only when the page defines it.
    sb.append("  if(window.onSetDirty" + component.getId() + ") {\n");
    sb.append("  \tonSetDirty" + component.getId() + "(isDirty);\n");
    sb.append("\t }\n");
    sb.append("  return true;\n");
    sb.append("}\n");
    sb.append("function setDirtyTrue" + component.getId() + "() {\n");
    sb.append("  setDirty" + component.getId() + "(true);\n");
    sb.append("  showHideElements" + component.getId() + "();\n");
    sb.append("  return true;\n");
    sb.append("}\n");
    sb.append("function setDirtyFalse" + component.getId() + "() {\n");
    sb.append("  setDirty" + component.getId() + "(false);\n");
    sb.append("  showHideElements" + component.getId() + "();\n");
    sb.append("  return true;\n");
    sb.append("}\n");

    // Get the dirty state of the editor.
    sb.append("function isDirty" + component.getId() + "() {\n");
    sb.append("  return document.getElementById(getDirtyId" + component.getId() + "()).value;\n");
    sb.append("}\n");

    // Whether the user has already agreed to continue without saving.
    sb.append("var doNotSaveEditor" + component.getId() + " = false;\n");

    sb.append("function checkAndConfirmEditorDirty" + component.getId() + "(editorDirtyConfirmMsg) {\n");
    // When used directly as an onclick handler, the argument is the event object (it has
    // initEvent). In that case the default message is used instead.
    sb.append("    if (!editorDirtyConfirmMsg || editorDirtyConfirmMsg.initEvent) {\n");
    sb.append("      editorDirtyConfirmMsg = editorNotSavedMessage" + component.getId() + ";\n");
    sb.append("    }\n");
    // Once the user has agreed to continue without saving, do not ask again.
    // Otherwise, if the editor is dirty, ask for confirmation and
    // return false if the user cancels.
    sb.append("    if (!doNotSaveEditor" + component.getId() + " && \"true\" == isDirty" + component.getId() + "()) {\n");
    // Once the user confirms, this stays true for the rest of the page. Later checks pass without
    // asking.
    sb.append("      doNotSaveEditor" + component.getId() + " = confirm(editorDirtyConfirmMsg);\n");
    sb.append("      if (!doNotSaveEditor" + component.getId() + ") {\n");
    sb.append("        return false;\n");
    sb.append("      }\n");
    sb.append("    }\n");
    // Reached after a confirm or when nothing was dirty. The flag is cleared, and true lets the
    // click proceed.
    sb.append("\t setDirtyFalse" + component.getId() + "();\n");
    sb.append("  return true;\n");
    sb.append("}\n");

    // Helper method that runs the new handler first and the existing one only if the new one
    // does not return false.
    sb.append("function chainEventMethod" + component.getId() + "(oldHandler, newHandler) {\n");
    sb.append("  return function(e) {\n");
    sb.append("    if (newHandler.call(this, e) === false) {\n");
    sb.append("      return false;\n");
    sb.append("    }\n");
    sb.append("    return oldHandler.call(this, e);\n");
    sb.append("  };\n");
    sb.append("}\n");

    // Helper method to assign the handler to each element of the collection, chained in front of any existing handler.
    sb.append("function setHtmlCollectionEventMethodWithChain" + component.getId() + "(htmlCollection, sEvent, methodName, uniqueId) {\n");
    sb.append("  for (var i = 0; i < htmlCollection.length; i++) {\n");
    // The current handler is kept in a global named oldHandler<uniqueId>_<i>. Elements that
    // already have a handler get the new one chained in front of it.
    sb.append("    eval(\"oldHandler\" + uniqueId + \"_\" + i + \" = htmlCollection[i].\" + sEvent);\n");
    sb.append("    if (!eval(\"oldHandler\" + uniqueId + \"_\" + i)) {\n");
    sb.append("      eval(\"htmlCollection[i].\" + sEvent + \" = \" + methodName + \";\");\n");
    sb.append("    } else {\n");
    sb.append("      htmlCollection[i][sEvent] = chainEventMethod" + component.getId() + "(htmlCollection[i][sEvent], eval(methodName));\n");
    sb.append("    }\n");
    sb.append("  }\n");
    sb.append("}\n");

    // Helper method to assign the handler to each element found by id, chained in front of any existing handler.
    sb.append("function setIdsEventMethodWithChain" + component.getId() + "(ids, sEvent, methodName, uniqueId) {\n");
    sb.append("  for (var i = 0; i < ids.length; i++) {\n");
    // Ids with no matching element are skipped.
    sb.append("\t   var elem = document.getElementById(ids[i]);\n");
    sb.append("    if (!elem) {\n");
    sb.append("    \t continue;\n");
    sb.append("    }\n");
    sb.append("    eval(\"oldHandler\" + uniqueId + \"_\" + i + \" = elem.\" + sEvent);\n");
    sb.append("    if (!eval(\"oldHandler\" + uniqueId + \"_\" + i)) {\n");
    sb.append("      eval(\"elem.\" + sEvent + \" = \" + methodName + \";\");\n");
    sb.append("    } else {\n");
    sb.append("      elem[sEvent] = chainEventMethod" + component.getId() + "(elem[sEvent], eval(methodName));\n");
    sb.append("    }\n");
    sb.append("  }\n");
    sb.append("}\n");


    // Set all links and forms to confirm with a Javascript confirm call
    // if the editor is dirty and the user clicks on a link/form.
    sb.append("function setAllLinksAndFormsToConfirm" + component.getId() + "() {\n");
    sb.append("  setIdsEventMethodWithChain" + component.getId() + "(confirmIds" + component.getId() + ", \"onclick\", \"checkAndConfirmEditorDirty" + component.getId() + "\", 0);\n");
    sb.append("}\n");

    // Set all editor elements to set the Editor as dirty on user modification.
    // If modifying an input element within the form of the editor containing this component,
    // then this Editor is dirty.
    sb.append("function setAllEditorFormInputsToSetDirtyOnChange" + component.getId() + "() { \n");
    // If no form is found under that key, no input is bound.
    sb.append("  var editorForm = document.forms[getDirtyEditorFormId" + component.getId()+ "()];\n");
    sb.append("  if (editorForm) {\n");
    sb.append("\t   var textElements = new Array();\n");
    sb.append("\t   var checkElements = new Array();\n");
    sb.append("\t   var selectElements = new Array();\n");
    sb.append("\t   for (var i = 0; i < editorForm.elements.length; i++) {\n");
    // Text-like inputs are watched by keyup and change, and checkboxes and radios by click. Only
    // "select-one" selects are watched, and other element types are ignored.
    sb.append("\t      if (editorForm.elements[i].type == 'text' || editorForm.elements[i].type == 'password' || editorForm.elements[i].type == 'textarea') {\n");
    sb.append("\t         textElements.push(editorForm.elements[i]);\n");
    sb.append("\t      } else if (editorForm.elements[i].type == 'checkbox' || editorForm.elements[i].type == 'radio') {\n");
    sb.append("\t         checkElements.push(editorForm.elements[i]);\n");
    sb.append("\t      } else if (editorForm.elements[i].type == 'select-one') {\n");
    sb.append("\t         selectElements.push(editorForm.elements[i]);\n");
    sb.append("\t      }\n");
    sb.append("\t   } \n");
    sb.append("    setHtmlCollectionEventMethodWithChain" + component.getId() + "(checkElements, \"onclick\", \"setDirtyTrue" + component.getId() + "\", 1);\n");
    sb.append("    setHtmlCollectionEventMethodWithChain" + component.getId() + "(selectElements, \"onchange\", \"setDirtyTrue" + component.getId() + "\", 1);\n");
    // keyup marks the editor dirty while typing. The change binding after it covers edits that
    // raise no key event.
    sb.append("    setHtmlCollectionEventMethodWithChain" + component.getId() + "(textElements, \"onkeyup\", \"setDirtyTrue" + component.getId() + "\", 1);\n");
    sb.append("    setHtmlCollectionEventMethodWithChain" + component.getId() + "(textElements, \"onchange\", \"setDirtyTrue" + component.getId() + "\", 1);\n");
    sb.append("  }\n");
    sb.append("}\n");

    // Show or hide elements based on the dirty state.
 	sb.append("function showHideElements" + component.getId() + "() {\n");
    sb.append("  if (hideIds" + component.getId() + ") {\n");
    sb.append("    for (var i = 0; i < hideIds" + component.getId() + ".length; i++) {\n");
    sb.append("      if (document.getElementById(hideIds" + component.getId() + "[i])) {\n");
    // While the editor is dirty, hideIds elements are hidden and showIds elements are shown, and
    // the reverse when it is clean. "inline" replaces whatever display value the element had.
    sb.append("        if (\"true\" == isDirty" + component.getId() + "()) {\n");
    sb.append("          document.getElementById(hideIds" + component.getId() + "[i]).style.display = \"none\";\n");
    sb.append("        }\n");
    sb.append("        else {\n");
    sb.append("          document.getElementById(hideIds" + component.getId() + "[i]).style.display = \"inline\";\n");
    sb.append("        }\n");
    sb.append("      }\n");
    sb.append("    }\n");
    sb.append("  }\n");
    sb.append("  if (showIds" + component.getId() + ") {\n");
    sb.append("    for (var i = 0; i < showIds" + component.getId() + ".length; i++) {\n");
    sb.append("      if (document.getElementById(showIds" + component.getId() + "[i])) {\n");
    sb.append("        if (\"true\" == isDirty" + component.getId() + "()) {\n");
    sb.append("          document.getElementById(showIds" + component.getId() + "[i]).style.display = \"inline\";\n");
    sb.append("        }\n");
    sb.append("        else {\n");
    sb.append("          document.getElementById(showIds" + component.getId() + "[i]).style.display = \"none\";\n");
    sb.append("        }\n");
    sb.append("      }\n");
    sb.append("    }\n");
    sb.append("  }\n");
    sb.append("  return true;\n");
    sb.append("}\n");

    // This runs as soon as the script is parsed. Only inputs already in the form at that point are
    // bound, and the initial show or hide follows the rendered value.
    sb.append("setAllEditorFormInputsToSetDirtyOnChange" + component.getId() + "(); showHideElements" + component.getId() + "();\n");

    writer.write(sb.toString());
    writer.endElement("script");
  }
}
