<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%@ taglib uri="http://myfaces.apache.org/tomahawk" prefix="t" %>
<%-- Migration: export resources (with their pagelets) as an XML package, and import such a package. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : migrationpage}"/>
<c:set var="pb" value="${migrationpage}" scope="request"/>
<c:set var="tab" value="ADMIN_TAB_ID" scope="request"/>
<c:set var="subtab" value="MIGRATION_TAB_ID" scope="request"/>
<%@ include file="/WEB-INF/jspf/top.jspf" %>
<oc:htmlAjaxRegion id="listAndEditor">
<oc:htmlAjaxRegion id="editorRegion">
<table class="columns"><tr><td class="listColumn">
<%-- export --%>
<h:form id="exportForm">
  <div class="section"><h3><h:outputText value="#{localizationbean.exportResources}"/></h3>
  <h:dataTable id="selectedResources" value="#{editmigration.exportBean.selectedResources}" var="res" styleClass="inner">
    <h:column><f:facet name="header"><h:outputText value="#{localizationbean.resource}"/></f:facet><h:outputText value="#{res.name}"/></h:column>
  </h:dataTable>
  <h:inputHidden id="resourcesToBeAdded" value="#{editmigration.exportBean.resourcesToBeAdded}"/>
  <h:commandButton id="refreshSelected" style="display:none" value="refresh" action="#{editmigration.exportBean.doRefreshSelectedResources}"/>
  <div class="toolbar">
    <button type="button" onclick="return openPickerWindow('../run/pickers/resources.faces', 'pickExportResources');"><h:outputText value="#{localizationbean.addResource}"/></button>
    <h:commandButton id="exportButton" value="#{localizationbean.export}" action="#{editmigration.exportBean.doExport}"
        disabled="#{!editmigration.exportBean.readyForExecutingExport}"/>
  </div>
  <h:panelGroup rendered="#{not empty editmigration.exportBean.resultMessage}">
    <pre id="exportResult"><h:outputText value="#{editmigration.exportBean.resultMessage}"/></pre>
    <div><h:outputText value="#{localizationbean.exportFile}"/> <a href="#" onclick="return downloadExport();">ensemble_migration.xml</a></div>
    <h:inputTextarea id="exportedFile" value="#{editmigration.exportBean.exportedFile}" readonly="true" rows="12" cols="70" styleClass="code"/>
  </h:panelGroup>
  </div>
</h:form>
</td><td class="editorColumn">
<%-- import: upload, prepare (shows the properties to fill in), then import --%>
<h:form id="importForm" enctype="multipart/form-data">
  <div class="section"><h3><h:outputText value="#{localizationbean['import']}"/></h3>
  <table class="form">
    <tr><td class="label"><h:outputText value="#{localizationbean.importFile}"/></td>
        <td><t:inputFileUpload id="uploadedFile" value="#{editmigration.importBean.uploadedFile}" storage="memory"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.duplicateResources}"/></td>
        <td><h:selectOneRadio id="overwrite" value="#{editmigration.importBean.overwrite}" layout="pageDirection">
              <f:selectItem itemValue="true" itemLabel="#{localizationbean.overwriteExistingResource}"/>
              <f:selectItem itemValue="false" itemLabel="#{localizationbean.renameImportedResource}"/></h:selectOneRadio></td></tr>
  </table>
  <div class="toolbar"><h:commandButton id="prepareImport" value="#{localizationbean.prepareImport}" action="#{editmigration.importBean.prepareImport}"/></div>
  </div>
</h:form>
<h:form id="executeForm" rendered="#{editmigration.importBean.readyForExecutingImport}">
  <div class="section"><h3><h:outputText value="#{localizationbean.importPreparation}"/></h3>
  <h:dataTable id="missingProperties" value="#{editmigration.importBean.missingProperties}" var="missing" styleClass="inner">
    <h:column><f:facet name="header"><h:outputText value="#{localizationbean.object}"/></f:facet><h:outputText value="#{missing.missingProperty.object.name}"/></h:column>
    <h:column><f:facet name="header"><h:outputText value="#{localizationbean.property}"/></f:facet><h:outputText value="#{missing.i18nPropertyName}"/></h:column>
    <h:column><f:facet name="header"><h:outputText value="#{localizationbean.value}"/></f:facet><h:inputText id="correctValue" value="#{missing.correctValue}" size="40"/></h:column>
  </h:dataTable>
  <div class="toolbar"><h:commandButton id="executeImport" value="#{localizationbean['import']}" action="#{editmigration.importBean.executeImport}"/></div>
  </div>
</h:form>
<h:panelGroup rendered="#{not empty editmigration.importBean.resultMessage}">
  <pre id="importResult"><h:outputText value="#{editmigration.importBean.resultMessage}"/></pre>
  <h:dataTable id="repairs" value="#{editmigration.importBean.repairMessages}" var="repair" styleClass="inner" rendered="#{not empty editmigration.importBean.repairMessages}">
    <h:column><f:facet name="header"><h:outputText value="#{localizationbean.importAutofixes}"/></f:facet><h:outputText value="#{repair.localizedRepairMessage}"/></h:column>
  </h:dataTable>
</h:panelGroup>
</td></tr></table>
</oc:htmlAjaxRegion>
</oc:htmlAjaxRegion>
<script type="text/javascript">
var pickExportResources = pickerTarget('exportForm:resourcesToBeAdded', 'exportForm:refreshSelected');
/* Saves the exported package shown in the text area as a file. */
function downloadExport() {
  var text = document.getElementById('exportForm:exportedFile').value;
  var link = document.createElement('a');
  link.href = URL.createObjectURL(new Blob([text], { type: 'text/xml' }));
  link.download = 'ensemble_migration.xml';
  document.body.appendChild(link);
  link.click();
  document.body.removeChild(link);
  return false;
}
</script>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
