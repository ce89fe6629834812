<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Audit: the resources the user may audit and, for the one chosen, whether its changes are audited. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : auditpage}"/>
<c:set var="pb" value="${auditpage}" scope="request"/>
<c:set var="tab" value="AUDIT_TAB_ID" scope="request"/>
<c:set var="subtab" value="" scope="request"/>
<%@ include file="/WEB-INF/jspf/top.jspf" %>
<oc:htmlAjaxRegion id="listAndEditor">
<table class="columns"><tr><td class="listColumn">
<oc:htmlAjaxRegion id="listRegion">
<h:form id="listForm">
  <div class="toolbar">
    <h:inputText id="search" value="#{resourcelist.searchValue}" size="20"/>
    <h:commandButton id="searchButton" value="#{localizationbean.search}" action="#{resourcelist.performSearch}"/>
    <h:commandButton id="clearButton" value="#{localizationbean.clear}" action="#{resourcelist.clearSearch}"/>
  </div>
  <uif:list id="myuil" value="#{resourcelist.list}" var="row" rows="10" styleClass="list"
      sortColumnNames="Name,Owner,Status,AuditStatus"
      jsSelectFunction="loadAudit" jsSelectId="#{row.id}" highlightJSSelectRow="true">
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet>
      <h:outputText value="#{row.name}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.owner}"/></f:facet>
      <h:outputText value="#{resourcelist.ownerName}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.status}"/></f:facet>
      <h:outputText value="#{row.enabled ? localizationbean.enabled : localizationbean.disabled}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.audit_Status}"/></f:facet>
      <h:outputText value="#{row.auditFlag ? localizationbean.enabled : localizationbean.disabled}"/>
    </h:column>
  </uif:list>
  <div class="scroller"><uif:scroller id="scroller" for="myuil" first="#{localizationbean.first}" previous="#{localizationbean.previous}"
      next="#{localizationbean.next}" last="#{localizationbean.last}"/></div>
  <h:inputHidden id="loadKey" value="#{editaudit.id}"/>
  <uif:editorLoader id="loader" jsLoadFunction="loadAudit" loadKeyInputId="loadKey" jsConfirmFunction="confirmEditorDirty"
      action="#{editaudit.load}"/>
</h:form>
</oc:htmlAjaxRegion>
</td><td class="editorColumn">
<oc:htmlAjaxRegion id="editorRegion">
<h:form id="editorForm" rendered="#{editaudit.showEditor}">
  <div class="editorTitle"><h:outputText value="#{localizationbean.audit}: #{editaudit.name}"/></div>
  <div class="toolbar">
    <h:commandButton id="saveButton" value="#{localizationbean.save}" action="#{editaudit.save}"/>
  </div>
  <table class="form">
    <tr><td class="label"><h:outputText value="#{localizationbean.audit_Status_Colon}"/></td>
        <td><h:selectBooleanCheckbox id="auditEnabled" value="#{editaudit.auditEnabled}"/><h:outputLabel for="auditEnabled" value="#{localizationbean.enabled}"/></td></tr>
  </table>
  <uif:editorDirty id="_dirtyEditor" value="#{editaudit.dirty}"/>
</h:form>
</oc:htmlAjaxRegion>
</td></tr></table>
</oc:htmlAjaxRegion>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
