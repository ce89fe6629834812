<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Web injectors: the list of injector sets and the editor of a set and its children. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : htmlinjectorspage}"/>
<c:set var="pb" value="${htmlinjectorspage}" scope="request"/>
<c:set var="tab" value="RESOURCES_TAB_ID" scope="request"/>
<c:set var="subtab" value="WEBINJECTOR_TAB_ID" scope="request"/>
<%@ include file="/WEB-INF/jspf/top.jspf" %>
<oc:htmlAjaxRegion id="listAndEditor">
<table class="columns"><tr><td class="listColumn">
<oc:htmlAjaxRegion id="listRegion">
<h:form id="listForm">
  <div class="toolbar">
    <h:inputText id="search" value="#{htmlinjectorlist.searchValue}" size="20"/>
    <h:commandButton id="searchButton" value="#{localizationbean.search}" action="#{htmlinjectorlist.performSearch}"/>
    <h:commandButton id="clearButton" value="#{localizationbean.clear}" action="#{htmlinjectorlist.clearSearch}"/>
  </div>
  <div class="toolbar">
    <h:commandButton id="newButton" value="#{localizationbean.create_New}" action="#{edithtmlinjector.newObject}" onclick="return confirmEditorDirty();"/>
    <h:commandButton id="deleteButton" value="#{localizationbean.delete}" action="#{htmlinjectorlist.deleteObjects}"
        onclick="return confirm('#{localizationbean.comfirm_Delete_Objects}');"/>
  </div>
  <uif:list id="myuil" value="#{htmlinjectorlist.list}" var="row" rows="10" styleClass="list"
      sortColumnNames="Name" selectColumn="id"
      jsSelectFunction="loadInjector" jsSelectId="#{row.id}" highlightJSSelectRow="true">
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet>
      <h:outputText value="#{row.name}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.owningResource}"/></f:facet>
      <h:outputText value="#{row.owningResource.name}"/>
    </h:column>
  </uif:list>
  <div class="scroller"><uif:scroller id="scroller" for="myuil" first="#{localizationbean.first}" previous="#{localizationbean.previous}"
      next="#{localizationbean.next}" last="#{localizationbean.last}"/></div>
  <h:inputHidden id="loadKey" value="#{edithtmlinjector.generalInfo.id}"/>
  <uif:editorLoader id="loader" jsLoadFunction="loadInjector" loadKeyInputId="loadKey" jsConfirmFunction="confirmEditorDirty"
      action="#{edithtmlinjector.load}"/>
</h:form>
</oc:htmlAjaxRegion>
</td><td class="editorColumn">
<oc:htmlAjaxRegion id="editorRegion">
<h:form id="editorForm" rendered="#{edithtmlinjector.showEditor}">
  <div class="editorTitle"><h:outputText value="#{localizationbean.htmlinjector}: #{edithtmlinjector.generalInfo.name}"/></div>
  <div class="toolbar">
    <h:commandButton id="saveButton" value="#{localizationbean.save}" action="#{edithtmlinjector.save}" rendered="#{edithtmlinjector.generalInfo.editableByCurrentUser}"/>
    <h:outputText value="#{localizationbean.no_Access_View_Page}" styleClass="hint" rendered="#{!edithtmlinjector.generalInfo.editableByCurrentUser}"/>
  </div>
  <table class="form">
    <tr><td class="label"><h:outputText value="#{localizationbean.name_Colon}"/></td>
        <td><h:inputText id="name" value="#{edithtmlinjector.generalInfo.name}" size="40" maxlength="255"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.description_Colon}"/></td>
        <td><h:inputTextarea id="description" value="#{edithtmlinjector.generalInfo.description}" rows="3" cols="40"/></td></tr>
  </table>
  <div class="section"><h3><h:outputText value="#{localizationbean.webinjectorDetails}"/></h3>
  <h:dataTable id="children" value="#{edithtmlinjector.generalInfo.children}" var="child" styleClass="inner">
    <h:column>
      <%-- an existing injector set: only its name --%>
      <h:panelGroup rendered="#{!child.simple}">
        <h:outputText value="#{localizationbean.addExistingInjectorSet}: "/><h:outputText id="childSetName" value="#{child.name}"/>
      </h:panelGroup>
      <%-- a simple injector: where and what to inject --%>
      <h:panelGroup rendered="#{child.simple}">
      <table class="form">
        <tr><td class="label"><h:outputText value="#{localizationbean.name_Colon}"/></td>
            <td><h:inputText id="childName" value="#{child.name}" size="30"/></td></tr>
        <tr><td class="label"><h:outputText value="#{localizationbean.whereToInject}"/></td>
            <td><h:selectOneRadio id="injectAction" value="#{child.injectAction}" layout="pageDirection">
                  <f:selectItems value="#{child.injectActionOptions}"/></h:selectOneRadio>
                <h:outputText value="#{localizationbean.specificText}: "/>
                <h:selectOneMenu id="specificLocation" value="#{child.injectSpecificTextLocation}">
                  <f:selectItems value="#{child.injectSpecificTextLocationOptions}"/></h:selectOneMenu>
                <h:inputTextarea id="targetMarkup" value="#{child.targetMarkup}" rows="2" cols="36" styleClass="code"/>
                <br/><h:outputText value="#{localizationbean.injectorLocatorScope}: "/>
                <h:selectOneMenu id="injectScope" value="#{child.injectScope}"><f:selectItems value="#{child.injectScopeOptions}"/></h:selectOneMenu>
                <h:selectBooleanCheckbox id="caseInsensitive" value="#{child.caseInsensitive}"/><h:outputLabel for="caseInsensitive" value="#{localizationbean.ignoreCase}"/></td></tr>
        <tr><td class="label"><h:outputText value="#{localizationbean.whatToInject}"/></td>
            <td><h:inputTextarea id="injectMarkup" value="#{child.injectMarkup}" rows="3" cols="36" styleClass="code"/>
                <br/><h:outputText value="#{localizationbean.insertPageletDeclaration}: "/>
                <h:selectOneMenu id="pageletToInsert" value="#{child.pageletToInsert}"><f:selectItems value="#{edithtmlinjector.pageletList}"/></h:selectOneMenu>
                <h:commandButton id="insertPagelet" value="#{localizationbean.insert}" action="#{child.loadSelectedPagelet}"/></td></tr>
        <tr><td class="label"><h:outputText value="#{localizationbean.applyOnlyToContentTypes}"/></td>
            <td><h:inputText id="contentTypes" value="#{child.allowableContentTypes}" size="30"/> <span class="hint"><h:outputText value="#{localizationbean.MIMETypesText}"/></span></td></tr>
        <tr><td class="label"></td>
            <td><h:selectBooleanCheckbox id="applyToPagelets" value="#{child.applyToPagelets}"/><h:outputLabel for="applyToPagelets" value="#{localizationbean.is_AppliedToPagelets}"/></td></tr>
      </table>
      </h:panelGroup>
      <h:commandLink id="removeChild" action="#{edithtmlinjector.generalInfo.removeChildInjector}">
        <f:param name="injectorId" value="#{child.id}"/><h:outputText value="#{localizationbean.remove}"/></h:commandLink>
    </h:column>
  </h:dataTable>
  <div class="toolbar">
    <h:commandButton id="createChild" value="#{localizationbean.addNewInjector}" action="#{edithtmlinjector.generalInfo.doCreateChildInjector}"/>
    <h:inputHidden id="newInjectorId" value="#{edithtmlinjector.generalInfo.newInjectorId}"/>
    <h:commandButton id="addChild" style="display:none" value="add" action="#{edithtmlinjector.generalInfo.doAddChildInjector}"/>
    <button type="button" onclick="return openPickerWindow('../run/pickers/htmlinjectorsingle.faces', 'pickChildInjector');"><h:outputText value="#{localizationbean.addExistingInjectorSet}"/></button>
  </div>
  <div class="hint"><h:outputText value="#{localizationbean.htmlinjectorConsumeInstructions}"/></div>
  </div>
  <uif:editorDirty id="_dirtyEditor" value="#{edithtmlinjector.dirty}"/>
</h:form>
</oc:htmlAjaxRegion>
</td></tr></table>
</oc:htmlAjaxRegion>
<script type="text/javascript">
var pickChildInjector = pickerTarget('editorForm:newInjectorId', 'editorForm:addChild');
</script>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
