<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Pagelets: the list of pagelets and the pagelet editor (general, location and clipping, parameters, metadata, consumers). --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : pageletspage}"/>
<c:set var="pb" value="${pageletspage}" scope="request"/>
<c:set var="tab" value="RESOURCES_TAB_ID" scope="request"/>
<c:set var="subtab" value="PAGELETS_TAB_ID" scope="request"/>
<%@ include file="/WEB-INF/jspf/top.jspf" %>
<oc:htmlAjaxRegion id="listAndEditor">
<table class="columns"><tr><td class="listColumn">
<oc:htmlAjaxRegion id="listRegion">
<h:form id="listForm">
  <div class="toolbar">
    <h:inputText id="search" value="#{pageletlist.searchValue}" size="20"/>
    <h:commandButton id="searchButton" value="#{localizationbean.search}" action="#{pageletlist.performSearch}"/>
    <h:commandButton id="clearButton" value="#{localizationbean.clear}" action="#{pageletlist.clearSearch}"/>
  </div>
  <div class="toolbar">
    <h:commandButton id="newButton" value="#{localizationbean.create_New}" action="#{editpagelet.newObject}" onclick="return confirmEditorDirty();"/>
    <h:commandButton id="deleteButton" value="#{localizationbean.delete}" action="#{pageletlist.deleteObjects}"
        onclick="return confirm('#{localizationbean.comfirm_Delete_Objects}');"/>
    <h:outputLink value="pageletdiscovery/libraries.faces" target="_blank"><h:outputText value="#{localizationbean.dev_Pagelet_Catalog}"/></h:outputLink>
  </div>
  <uif:list id="myuil" value="#{pageletlist.list}" var="row" rows="10" styleClass="list"
      sortColumnNames="Name,Library" selectColumn="id"
      jsSelectFunction="loadPagelet" jsSelectId="#{row.id}" highlightJSSelectRow="true">
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet>
      <h:outputText value="#{row.name}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.library_Name}"/></f:facet>
      <h:outputText value="#{row.libraryName}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.status}"/></f:facet>
      <h:outputText value="#{row.resource.enabled ? localizationbean.enabled : localizationbean.disabled}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.parentResource}"/></f:facet>
      <h:outputText value="#{row.resource.name}"/>
    </h:column>
  </uif:list>
  <div class="scroller"><uif:scroller id="scroller" for="myuil" first="#{localizationbean.first}" previous="#{localizationbean.previous}"
      next="#{localizationbean.next}" last="#{localizationbean.last}"/></div>
  <h:inputHidden id="loadKey" value="#{editpagelet.generalInfo.id}"/>
  <uif:editorLoader id="loader" jsLoadFunction="loadPagelet" loadKeyInputId="loadKey" jsConfirmFunction="confirmEditorDirty"
      action="#{editpagelet.load}"/>
</h:form>
</oc:htmlAjaxRegion>
</td><td class="editorColumn">
<oc:htmlAjaxRegion id="editorRegion">
<h:form id="editorForm" rendered="#{editpagelet.showEditor}">
  <div class="editorTitle"><h:outputText value="#{localizationbean.pagelets}: #{editpagelet.generalInfo.name}"/></div>
  <div class="toolbar">
    <h:commandButton id="saveButton" value="#{localizationbean.save}" action="#{editpagelet.save}"/>
  </div>
  <div class="editorTabs">
  <uif:editorTabs id="pageletTabs" defaultpageid="General">

  <uif:editorPage id="General" tabLabel="#{localizationbean.general}">
  <table class="form">
    <tr><td class="label"><h:outputText value="#{localizationbean.name_Colon}"/></td>
        <td><h:inputText id="name" value="#{editpagelet.generalInfo.name}" size="40" maxlength="255"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.description_Colon}"/></td>
        <td><h:inputTextarea id="description" value="#{editpagelet.generalInfo.description}" rows="3" cols="40"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.library_Name_Colon}"/></td>
        <td><h:inputText id="libraryName" value="#{editpagelet.generalInfo.libraryName}" size="30"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.parent_Resource_Colon}"/></td>
        <td><h:outputText id="resourceName" value="#{editpagelet.generalInfo.resourceName}"/>
            <h:inputHidden id="resourceId" value="#{editpagelet.generalInfo.resourceId}"/>
            <h:commandButton id="changeResource" style="display:none" value="change" action="#{editpagelet.generalInfo.changeResource}"/>
            <button type="button" onclick="return openPickerWindow('../run/pickers/resource.faces', 'pickPageletResource');"><h:outputText value="#{localizationbean.select_Resource}"/></button></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.sample_Code_Colon}"/></td>
        <td><h:inputTextarea id="sampleCode" value="#{editpagelet.generalInfo.sampleCode}" rows="4" cols="40" styleClass="code"/></td></tr>
    <tr><td class="label"></td>
        <td><h:selectBooleanCheckbox id="publishDocs" value="#{editpagelet.generalInfo.publishDocs}"/><h:outputLabel for="publishDocs" value="#{localizationbean.publish_Documentation}"/></td></tr>
    <tr><td class="label"></td>
        <td><h:selectBooleanCheckbox id="addInlineRefresh" value="#{editpagelet.generalInfo.addInlineRefresh}"/><h:outputLabel for="addInlineRefresh" value="#{localizationbean.add_Inline_Refresh_To_All_URLs}"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.pageletRefreshInterval_Colon}"/></td>
        <td><h:inputText id="refreshInterval" value="#{editpagelet.generalInfo.refreshInterval}" size="6"/> <h:outputText value="#{localizationbean.seconds}"/></td></tr>
  </table>
  </uif:editorPage>

  <uif:editorPage id="Location" tabLabel="#{localizationbean.location}">
  <table class="form">
    <tr><td class="label"><h:outputText value="#{localizationbean.URL_Suffix_Colon}"/></td>
        <td><h:outputText id="resourceURLPrefix" value="#{editpagelet.location.resourceURLPrefix}"/>
            <h:inputText id="pageletURLSuffix" value="#{editpagelet.location.pageletURLSuffix}" size="30"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.clip}"/></td>
        <td><h:selectOneRadio id="clippingMode" value="#{editpagelet.location.clippingMode}" layout="pageDirection"
              onclick="document.getElementById('editorForm:selectedClipMode').value = this.value; this.form.submit();">
              <f:selectItem itemValue="#{editpagelet.location.clipping_Mode_None}" itemLabel="#{localizationbean.clipNothing}"/>
              <f:selectItem itemValue="#{editpagelet.location.clipping_Mode_Stanpath}" itemLabel="#{localizationbean.clipUsingIntelligent}"/>
              <f:selectItem itemValue="#{editpagelet.location.clipping_Mode_Tag_Attributes}" itemLabel="#{localizationbean.clipUsingTagAttributes}"/>
            </h:selectOneRadio>
            <h:inputHidden id="selectedClipMode" value="#{editpagelet.location.selectedClipMode}"/></td></tr>
    <h:panelGroup rendered="#{!editpagelet.location.clippingModeNone}">
    <tr><td class="label"></td>
        <td><button type="button" onclick="return openClipPreview();"><h:outputText value="#{localizationbean.selectClipButton}"/></button></td></tr>
    </h:panelGroup>
    <h:panelGroup rendered="#{editpagelet.location.clippingModeStanPath}">
    <tr><td class="label"><h:outputText value="#{localizationbean.intelligentLocation}"/></td>
        <td><h:inputText id="clippingTagStanPath" value="#{editpagelet.location.clippingTagStanPath}" size="45"/></td></tr>
    </h:panelGroup>
    <h:panelGroup rendered="#{editpagelet.location.clippingModeTagAttributes}">
    <tr><td class="label"><h:outputText value="#{localizationbean.tagType}"/></td>
        <td><h:inputText id="clippingTagType" value="#{editpagelet.location.clippingTagType}" size="12"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.attributeName}"/></td>
        <td><h:dataTable id="tagAttributes" value="#{editpagelet.location.clippingTagAttributes}" var="attr" styleClass="inner">
              <h:column><h:selectBooleanCheckbox id="selected" value="#{attr.selected}"/></h:column>
              <h:column><f:facet name="header"><h:outputText value="#{localizationbean.attributeName}"/></f:facet><h:outputText value="#{attr.name}"/></h:column>
              <h:column><f:facet name="header"><h:outputText value="#{localizationbean.attributeValue}"/></f:facet><h:outputText value="#{attr.value}"/></h:column>
            </h:dataTable>
            <h:inputText id="newAttributeName" value="#{editpagelet.location.newAttributeName}" size="12"/> =
            <h:inputText id="newAttributeValue" value="#{editpagelet.location.newAttributeValue}" size="16"/>
            <h:commandButton id="addAttribute" value="#{localizationbean.add}" action="#{editpagelet.location.doAddAttribute}"/>
            <h:commandButton id="removeAttributes" value="#{localizationbean.remove}" action="#{editpagelet.location.doRemoveSelectedAttributes}"/></td></tr>
    </h:panelGroup>
    <h:panelGroup rendered="#{!editpagelet.location.clippingModeNone}">
    <tr><td class="label"></td>
        <td><h:selectBooleanCheckbox id="clippingIncludeHead" value="#{editpagelet.location.clippingIncludeHead}"/><h:outputLabel for="clippingIncludeHead" value="#{localizationbean.includeHeadInClip}"/></td></tr>
    </h:panelGroup>
  </table>
  </uif:editorPage>

  <uif:editorPage id="Parameters" tabLabel="#{localizationbean.parameters}">
  <div class="section">
    <uif:list id="parameterList" value="#{editpagelet.parameters.parameterList}" var="param1" rows="20" styleClass="list" selectColumn="id">
      <h:column><f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet><h:outputText value="#{param1.name}"/></h:column>
      <h:column><f:facet name="header"><h:outputText value="#{localizationbean.description}"/></f:facet><h:outputText value="#{param1.description}"/></h:column>
      <h:column><f:facet name="header"><h:outputText value="#{localizationbean.type}"/></f:facet><h:outputText value="#{param1.type}"/></h:column>
      <h:column><f:facet name="header"><h:outputText value="#{localizationbean.mandatory}"/></f:facet><h:outputText value="#{param1.isMandatory}"/></h:column>
    </uif:list>
    <table class="form">
      <tr><td class="label"><h:outputText value="#{localizationbean.name_Colon}"/></td><td><h:inputText id="newParamName" value="#{editpagelet.parameters.newParamName}"/></td></tr>
      <tr><td class="label"><h:outputText value="#{localizationbean.description_Colon}"/></td><td><h:inputText id="newParamDescription" value="#{editpagelet.parameters.newParamDescription}"/></td></tr>
      <tr><td class="label"><h:outputText value="#{localizationbean.type_Colon}"/></td><td><h:inputText id="newParamType" value="#{editpagelet.parameters.newParamType}"/></td></tr>
      <tr><td class="label"></td><td><h:selectBooleanCheckbox id="newParamIsMandatory" value="#{editpagelet.parameters.newParamIsMandatory}"/><h:outputLabel for="newParamIsMandatory" value="#{localizationbean.mandatory}"/>
          <h:commandButton id="addParameter" value="#{localizationbean.add}" action="#{editpagelet.parameters.addParameter}"/>
          <h:commandButton id="deleteParameters" value="#{localizationbean.delete}" action="#{editpagelet.parameters.deleteParameters}"/></td></tr>
      <tr><td class="label"><h:outputText value="#{localizationbean.payload_Schema_URL_Colon}"/></td><td><h:inputText id="schemaURL" value="#{editpagelet.parameters.schemaURL}" size="40"/></td></tr>
      <tr><td class="label"><h:outputText value="#{localizationbean.transport_Type_Colon}"/></td>
          <td><h:selectOneMenu id="transportType" value="#{editpagelet.parameters.transportType}"><f:selectItems value="#{editpagelet.parameters.transportTypes}"/></h:selectOneMenu></td></tr>
    </table>
  </div>
  </uif:editorPage>

  <uif:editorPage id="Metadata" tabLabel="#{localizationbean.metadata}">
  <div class="section">
    <h:dataTable id="metadata" value="#{editpagelet.metadata.metadataList}" var="meta" styleClass="inner">
      <h:column><h:selectBooleanCheckbox id="selected" value="#{meta.selected}"/></h:column>
      <h:column><f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet><h:inputText id="metaName" value="#{meta.name}"/></h:column>
      <h:column><f:facet name="header"><h:outputText value="#{localizationbean.value}"/></f:facet><h:inputText id="metaValue" value="#{meta.value}"/></h:column>
    </h:dataTable>
    <h:inputText id="newMetadataName" value="#{editpagelet.metadata.newMetadataName}"/> =
    <h:inputText id="newMetadataValue" value="#{editpagelet.metadata.newMetadataValue}"/>
    <h:commandButton id="addMetadata" value="#{localizationbean.add}" action="#{editpagelet.metadata.addMetadata}"/>
    <h:commandButton id="removeMetadata" value="#{localizationbean.remove}" action="#{editpagelet.metadata.removeMetadatas}"/>
  </div>
  </uif:editorPage>

  <uif:editorPage id="Consumers" tabLabel="#{localizationbean.consumers}">
  <div class="section">
    <h:selectBooleanCheckbox id="allowAllConsumers" value="#{editpagelet.consumers.allowAllConsumers}"/><h:outputLabel for="allowAllConsumers" value="#{localizationbean.allow_All_Consumers}"/>
    <uif:list id="consumerList" value="#{editpagelet.consumers.consumersList}" var="consumer" rows="20" styleClass="list" selectColumn="id">
      <h:column><f:facet name="header"><h:outputText value="#{localizationbean.resource}"/></f:facet><h:outputText value="#{consumer.name}"/></h:column>
    </uif:list>
    <h:inputHidden id="resourcesToBeAdded" value="#{editpagelet.consumers.resourcesToBeAdded}"/>
    <h:commandButton id="addResources" style="display:none" value="add" action="#{editpagelet.consumers.addResources}"/>
    <button type="button" onclick="return openPickerWindow('../run/pickers/resources.faces', 'pickConsumers');"><h:outputText value="#{localizationbean.select_Resources}"/></button>
    <h:commandButton id="deleteResources" value="#{localizationbean.delete}" action="#{editpagelet.consumers.deleteResources}"/>
  </div>
  </uif:editorPage>
  </uif:editorTabs>
  </div>
  <uif:editorDirty id="_dirtyEditor" value="#{editpagelet.dirty}"/>
</h:form>
<%-- shows what a retriever window put into the editor, without posting the editor's fields over it --%>
<h:form id="refreshForm"><h:commandButton id="refresh" style="display:none" value="refresh"/></h:form>
</oc:htmlAjaxRegion>
</td></tr></table>
</oc:htmlAjaxRegion>
<script type="text/javascript">
var pickPageletResource = pickerTarget('editorForm:resourceId', 'editorForm:changeResource');
var pickConsumers = pickerTarget('editorForm:resourcesToBeAdded', 'editorForm:addResources');
/* Shows the pagelet's page for choosing the clipped element (ClippingRetriever). */
function openClipPreview() {
  var mode = document.querySelector('input[name="editorForm:clippingMode"]:checked');
  runnerAdmin.set('editorForm:selectedClipMode', mode ? mode.value : 'NONE');
  var prefix = document.getElementById('editorForm:resourceURLPrefix');
  var url = (prefix ? (prefix.textContent || '') : '') + document.getElementById('editorForm:pageletURLSuffix').value;
  window.open(runnerAdmin.contextPath + '/servlets/ClippingRetriever?clipPreviewURL=' + encodeURIComponent(url),
      'clipPreview', 'width=800,height=600,resizable=yes,scrollbars=yes');
  return false;
}
/* Called by the clipping window once an element was chosen: shows its location. */
function clipTagSelected() {
  runnerAdmin.click('refreshForm:refresh');
}
</script>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
