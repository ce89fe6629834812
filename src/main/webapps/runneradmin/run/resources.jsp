<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Resources: the list of resources (search, sort, page, delete) and the resource editor with its sections. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : resourcespage}"/>
<c:set var="pb" value="${resourcespage}" scope="request"/>
<c:set var="tab" value="RESOURCES_TAB_ID" scope="request"/>
<c:set var="subtab" value="RESOURCE_DEFINITIONS_TAB_ID" scope="request"/>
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
  <div class="toolbar">
    <h:commandButton id="newButton" value="#{localizationbean.create_New}" action="#{editresource.newObject}" rendered="#{securitybean.resCreator}"
        onclick="return confirmEditorDirty();"/>
    <h:commandButton id="deleteButton" value="#{localizationbean.delete}" action="#{resourcelist.deleteObjects}"
        onclick="return confirm('#{localizationbean.comfirm_Delete_Objects}');"/>
  </div>
  <uif:list id="myuil" value="#{resourcelist.list}" var="row" rows="10" styleClass="list"
      sortColumnNames="Name,Owner,Status" selectColumn="id"
      jsSelectFunction="loadResource" jsSelectId="#{row.id}" highlightJSSelectRow="true">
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
  </uif:list>
  <div class="scroller"><uif:scroller id="scroller" for="myuil" first="#{localizationbean.first}" previous="#{localizationbean.previous}"
      next="#{localizationbean.next}" last="#{localizationbean.last}"/></div>
  <h:inputHidden id="loadKey" value="#{editresource.generalInfo.id}"/>
  <uif:editorLoader id="loader" jsLoadFunction="loadResource" loadKeyInputId="loadKey" jsConfirmFunction="confirmEditorDirty"
      action="#{editresource.load}"/>
</h:form>
</oc:htmlAjaxRegion>
</td><td class="editorColumn">
<oc:htmlAjaxRegion id="editorRegion">
<h:form id="editorForm" rendered="#{editresource.showEditor}">
  <div class="editorTitle"><h:outputText value="#{localizationbean.resource}: #{editresource.generalInfo.name}"/></div>
  <div class="toolbar">
    <h:commandButton id="saveButton" value="#{localizationbean.save}" action="#{editresource.save}"/>
  </div>
  <div class="editorTabs">
  <uif:editorTabs id="resourceTabs" defaultpageid="General">

  <uif:editorPage id="General" tabLabel="#{localizationbean.general}">
  <table class="form">
    <tr><td class="label"><h:outputText value="#{localizationbean.name_Colon}"/></td>
        <td><h:inputText id="name" value="#{editresource.generalInfo.name}" size="40" maxlength="255"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.description_Colon}"/></td>
        <td><h:inputTextarea id="description" value="#{editresource.generalInfo.description}" rows="3" cols="40"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.owner_Colon}"/></td>
        <td><h:outputText id="ownerName" value="#{editresource.generalInfo.ownerName}"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.policy_Set_Owners}:"/></td>
        <td><h:outputText id="policyOwnerName" value="#{editresource.generalInfo.policyOwnerName}"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.policies} - #{localizationbean.description_Colon}"/></td>
        <td><h:inputTextarea id="policyDescription" value="#{editresource.generalInfo.policyDescription}" rows="2" cols="40"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.timeout_Colon}"/></td>
        <td><h:inputText id="timeout" value="#{editresource.generalInfo.timeout}" size="6"/> <h:outputText value="#{localizationbean.seconds}"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.status_Colon}"/></td>
        <td><h:selectBooleanCheckbox id="enabled" value="#{editresource.enabled}"/><h:outputLabel for="enabled" value="#{localizationbean.enabled}"/></td></tr>
  </table>
  </uif:editorPage>

  <uif:editorPage id="Connections" tabLabel="#{localizationbean.connections}">
  <table class="form">
    <tr><td class="label"><h:outputText value="#{localizationbean.internal_URL_Prefix_Colon}"/></td>
        <td><h:inputText id="internalUrlPrefix" value="#{editresource.connectionInfo.internalUrlPrefix}" size="50"><f:validator validatorId="com.bea.runneradmin.URLValidator"/></h:inputText><h:message for="internalUrlPrefix" styleClass="errorText"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.external_URL_Prefixes_Colon}"/></td>
        <td>
          <h:dataTable id="externalUrlPrefixes" value="#{editresource.connectionInfo.externalUrlPrefixes}" var="prefix" styleClass="inner">
            <h:column><h:selectBooleanCheckbox id="selected" value="#{prefix.selected}"/></h:column>
            <h:column><f:facet name="header"><h:outputText value="#{localizationbean.URL}"/></f:facet>
              <h:inputText id="value" value="#{prefix.value}" size="40"><f:validator validatorId="com.bea.runneradmin.URLValidator"/></h:inputText><h:message for="value" styleClass="errorText"/></h:column>
            <h:column><f:facet name="header"><h:outputText value="#{localizationbean.useProxyPort}"/></f:facet>
              <h:selectBooleanCheckbox id="flag" value="#{prefix.flag}"/></h:column>
          </h:dataTable>
          <h:inputText id="newExternalUrlPrefix" value="#{editresource.connectionInfo.newExternalUrlPrefix}" size="40"><f:validator validatorId="com.bea.runneradmin.URLValidator"/></h:inputText><h:message for="newExternalUrlPrefix" styleClass="errorText"/>
          <h:selectBooleanCheckbox id="newIgnorePortFlag" value="#{editresource.connectionInfo.newIgnorePortFlag}"/><h:outputLabel for="newIgnorePortFlag" value="#{localizationbean.useProxyPort}"/>
          <h:commandButton id="addExternalUrlPrefix" value="#{localizationbean.add}" action="#{editresource.connectionInfo.addExternalUrlPrefix}"/>
          <h:commandButton id="removeExternalUrlPrefixes" value="#{localizationbean.remove}" action="#{editresource.connectionInfo.removeSelectedExternalUrlPrefixes}"/>
        </td></tr>
    <tr><td class="label"></td>
        <td><h:selectBooleanCheckbox id="urlRewriteEnabled" value="#{editresource.connectionInfo.urlRewriteEnabled}"/><h:outputLabel for="urlRewriteEnabled" value="#{localizationbean.enable_URL_Rewriting}"/></td></tr>
  </table>
  </uif:editorPage>

  <uif:editorPage id="Authentication" tabLabel="#{localizationbean.authentications}">
  <div class="section"><h3><h:outputText value="#{localizationbean.proxy_Authentication}"/></h3>
  <table class="form">
    <tr><td class="label"></td>
        <td><h:selectBooleanCheckbox id="loginResource" value="#{editresource.proxyAuthInfo.loginResource}"/><h:outputLabel for="loginResource" value="#{localizationbean.is_Login_Resource}"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.auto_Login}"/></td>
        <td><h:selectOneMenu id="autoLogin" value="#{editresource.proxyAuthInfo.autoLoginDisabledStr}">
              <f:selectItems value="#{editresource.proxyAuthInfo.autoLoginDisabledTypes}"/></h:selectOneMenu></td></tr>
  </table>
  </div>
  <div class="section"><h3><h:outputText value="#{localizationbean.resource_Authentication}"/></h3>
  <table class="form">
    <tr><td class="label"><h:outputText value="#{localizationbean.type_Colon}"/></td>
        <td><h:selectOneMenu id="authType" value="#{editresource.resourceAuthInfo.type}" onchange="this.form.submit();">
              <f:selectItems value="#{editresource.resourceAuthInfo.types}"/></h:selectOneMenu></td></tr>
    <tr><td class="label"></td>
        <td><h:selectBooleanCheckbox id="sendSpnegoToken" value="#{editresource.sendSpnegoToken}"/><h:outputLabel for="sendSpnegoToken" value="#{localizationbean.sendSpnegoToken}"/></td></tr>
  </table>
  <%-- basic authentication: the user name and password sent to the resource --%>
  <h:panelGroup id="basicAuth" rendered="#{editresource.resourceAuthInfo.type == 'basic'}">
  <table class="inner">
    <tr><th><h:outputText value="#{localizationbean.field_Name}"/></th><th><h:outputText value="#{localizationbean.source}"/></th><th><h:outputText value="#{localizationbean.value}"/></th></tr>
    <tr><td><h:outputText value="#{localizationbean.basic_Auth_Username}"/></td>
        <td><h:selectOneMenu id="basicUserType" value="#{editresource.resourceAuthInfo.basicAuthLoginInfo.username.type}" onchange="this.form.submit();">
              <f:selectItems value="#{editresource.resourceAuthInfo.basicAuthSourceTypes}"/></h:selectOneMenu></td>
        <td><h:inputText id="basicUserValue" value="#{editresource.resourceAuthInfo.basicAuthLoginInfo.username.value}"
              disabled="#{editresource.resourceAuthInfo.basicAuthLoginInfo.username.valueDisabled}"/>
            <h:outputLink value="#" rendered="#{editresource.resourceAuthInfo.basicAuthLoginInfo.username.valueReadOnly}"
              onclick="return openPickerInto('../run/pickers/userProfileSingle.faces', 'editorForm:basicUserValue');"><h:outputText value="#{localizationbean.select}"/></h:outputLink></td></tr>
    <tr><td><h:outputText value="#{localizationbean.basic_Auth_Password}"/></td>
        <td><h:selectOneMenu id="basicPasswordType" value="#{editresource.resourceAuthInfo.basicAuthLoginInfo.password.type}" onchange="this.form.submit();">
              <f:selectItems value="#{editresource.resourceAuthInfo.basicAuthSourceTypes}"/></h:selectOneMenu></td>
        <td><h:inputSecret id="basicPasswordValueMasked" redisplay="true" value="#{editresource.resourceAuthInfo.basicAuthLoginInfo.password.value}"
              rendered="#{editresource.resourceAuthInfo.basicAuthLoginInfo.password.masked}"/>
            <h:inputText id="basicPasswordValue" value="#{editresource.resourceAuthInfo.basicAuthLoginInfo.password.value}"
              rendered="#{!editresource.resourceAuthInfo.basicAuthLoginInfo.password.masked}"
              disabled="#{editresource.resourceAuthInfo.basicAuthLoginInfo.password.valueDisabled}"/>
            <h:outputLink value="#" rendered="#{editresource.resourceAuthInfo.basicAuthLoginInfo.password.valueReadOnly}"
              onclick="return openPickerInto('../run/pickers/userProfileSingle.faces', 'editorForm:basicPasswordValue');"><h:outputText value="#{localizationbean.select}"/></h:outputLink></td></tr>
  </table>
  </h:panelGroup>
  <%-- HTML form authentication: the login forms of the resource and the fields posted to each --%>
  <h:panelGroup id="formAuth" rendered="#{editresource.resourceAuthInfo.type != 'basic'}">
  <h:dataTable id="loginForms" value="#{editresource.resourceAuthInfo.remoteLoginInfoManager.remoteLoginInfo}" var="loginForm" styleClass="inner">
    <h:column>
      <table class="form">
        <tr><td class="label"><h:outputText value="#{localizationbean.name_Colon}"/></td>
            <td><h:inputText id="formName" value="#{loginForm.name}" size="30"/>
                <h:commandButton id="removeForm" value="#{localizationbean.remove}" actionListener="#{editresource.resourceAuthInfo.remoteLoginInfoManager.removeRemoteLoginInfoBean}"/></td></tr>
        <tr><td class="label"><h:outputText value="#{localizationbean.page_URL_Colon}"/></td>
            <td><h:inputText id="formURL" value="#{loginForm.formURL}" size="45"><f:validator validatorId="com.bea.runneradmin.URLValidator"/></h:inputText><h:message for="formURL" styleClass="errorText"/>
                <h:outputLink id="detectFields" value="#" onclick="return detectFormFields(this);"><h:outputText value="#{localizationbean.detect_Form_Fields}"/></h:outputLink></td></tr>
        <tr><td class="label"></td>
            <td><h:selectBooleanCheckbox id="usePatternForPage" value="#{loginForm.useTextPatternForPageDetection}"/><h:outputLabel for="usePatternForPage" value="#{localizationbean.use_Regular_Expression}"/>
                <h:inputText id="textPattern" value="#{loginForm.loginFormTextPattern}" size="30"/></td></tr>
        <tr><td class="label"><h:outputText value="#{localizationbean.action_URL_Colon}"/></td>
            <td><h:inputText id="actionURL" value="#{loginForm.actionURL}" size="45"/>
                <h:selectBooleanCheckbox id="usePatternForAction" value="#{loginForm.useTextPatternForActionURL}"/><h:outputLabel for="usePatternForAction" value="#{localizationbean.use_Pattern_Action_URL}"/></td></tr>
        <tr><td class="label"></td>
            <td><h:selectBooleanCheckbox id="post" value="#{loginForm.submitActionAsPOST}"/><h:outputLabel for="post" value="#{localizationbean.submit_Action_Post}"/></td></tr>
        <tr><td class="label"><h:outputText value="#{localizationbean.forms_Mapping}"/></td>
            <td>
              <h:dataTable id="fields" value="#{loginForm.dataModel}" var="field" styleClass="inner">
                <h:column><f:facet name="header"><h:outputText value="#{localizationbean.field_Name}"/></f:facet>
                  <h:inputText id="fieldName" value="#{field.name}" size="14"/></h:column>
                <h:column><f:facet name="header"><h:outputText value="#{localizationbean.source}"/></f:facet>
                  <h:selectOneMenu id="fieldType" value="#{field.type}" onchange="this.form.submit();">
                    <f:selectItems value="#{editresource.resourceAuthInfo.sourceTypes}"/></h:selectOneMenu></h:column>
                <h:column><f:facet name="header"><h:outputText value="#{localizationbean.value}"/></f:facet>
                  <h:inputSecret id="fieldValueMasked" redisplay="true" value="#{field.value}" size="14" rendered="#{field.masked}"/>
                  <h:inputText id="fieldValue" value="#{field.value}" size="14" rendered="#{!field.masked}" disabled="#{field.valueDisabled}"/>
                  <h:outputLink value="#" rendered="#{field.valueReadOnly}" onclick="return openPickerInto('../run/pickers/userProfileSingle.faces', this.id.replace(/pickProperty$/, 'fieldValue'));" id="pickProperty"><h:outputText value="#{localizationbean.select}"/></h:outputLink></h:column>
                <h:column><h:commandButton id="removeField" value="#{localizationbean.remove}" actionListener="#{loginForm.removeRemoteLoginInputFieldBean}"/></h:column>
              </h:dataTable>
              <h:inputText id="newFieldName" value="#{loginForm.newFormField.name}" size="14"/>
              <h:selectOneMenu id="newFieldType" value="#{loginForm.newFormField.type}">
                <f:selectItems value="#{editresource.resourceAuthInfo.sourceTypes}"/></h:selectOneMenu>
              <h:inputText id="newFieldValue" value="#{loginForm.newFormField.value}" size="14"/>
              <h:commandButton id="addField" value="#{localizationbean.addField}" action="#{loginForm.addLoginInputFieldBean}"/>
            </td></tr>
      </table>
    </h:column>
  </h:dataTable>
  <div class="section">
    <h:outputText value="#{localizationbean.name_Colon}"/> <h:inputText id="new_name" size="20"/>
    <h:outputText value="#{localizationbean.page_URL_Colon}"/> <h:inputText id="new_formurl" size="35"><f:validator validatorId="com.bea.runneradmin.URLValidator"/></h:inputText><h:message for="new_formurl" styleClass="errorText"/>
    <h:commandButton id="addForm" value="#{localizationbean.create_New_FormConfig}" actionListener="#{editresource.resourceAuthInfo.remoteLoginInfoManager.addRemoteLoginInfoBean}"/>
  </div>
  </h:panelGroup>
  </div>
  </uif:editorPage>

  <uif:editorPage id="Headers" tabLabel="#{localizationbean.headers}">
  <div class="section"><h3><h:outputText value="#{localizationbean.proxy_Remote_Header_Filters}"/></h3>
    <h:dataTable id="proxyToRemote" value="#{editresource.headerInfo.proxyToRemoteHeadersFilter}" var="hdr" styleClass="inner">
      <h:column><h:selectBooleanCheckbox id="selected" value="#{hdr.selected}"/></h:column>
      <h:column><h:outputText value="#{hdr.value}"/></h:column>
    </h:dataTable>
    <h:inputText id="newProxyToRemote" value="#{editresource.headerInfo.newProxyToRemoteHeaderFilter}"/>
    <h:commandButton id="addProxyToRemote" value="#{localizationbean.add}" action="#{editresource.headerInfo.addHeaderFilter}"/>
    <h:commandButton id="removeProxyToRemote" value="#{localizationbean.remove}" action="#{editresource.headerInfo.removeSelectedProxyToRemoteHeaderFilters}"/>
  </div>
  <div class="section"><h3><h:outputText value="#{localizationbean.remote_Proxy_Header_Filters}"/></h3>
    <h:dataTable id="remoteToProxy" value="#{editresource.headerInfo.remoteToProxyHeadersFilter}" var="hdr" styleClass="inner">
      <h:column><h:selectBooleanCheckbox id="selected" value="#{hdr.selected}"/></h:column>
      <h:column><h:outputText value="#{hdr.value}"/></h:column>
    </h:dataTable>
    <h:inputText id="newRemoteToProxy" value="#{editresource.headerInfo.newRemoteToProxyHeaderFilter}"/>
    <h:commandButton id="addRemoteToProxy" value="#{localizationbean.add}" action="#{editresource.headerInfo.addHeaderFilter}"/>
    <h:commandButton id="removeRemoteToProxy" value="#{localizationbean.remove}" action="#{editresource.headerInfo.removeSelectedRemoteToProxyHeaderFilter}"/>
  </div>
  </uif:editorPage>

  <uif:editorPage id="CSP" tabLabel="#{localizationbean.CSP}">
  <div class="section">
    <h:selectBooleanCheckbox id="sendLoginToken" value="#{editresource.cspInfo.sendLoginToken}"/><h:outputLabel for="sendLoginToken" value="#{localizationbean.send_Login_Token}"/>
  </div>
  <div class="section"><h3><h:outputText value="#{localizationbean.session_Pref_Names}"/></h3>
    <h:dataTable id="sessionPrefs" value="#{editresource.cspInfo.sessionPrefNames}" var="pref" styleClass="inner">
      <h:column><h:selectBooleanCheckbox id="selected" value="#{pref.selected}"/></h:column>
      <h:column><h:outputText value="#{pref.value}"/></h:column>
    </h:dataTable>
    <h:inputText id="newSessionPref" value="#{editresource.cspInfo.newSessionPrefName}"/>
    <h:commandButton id="addSessionPref" value="#{localizationbean.add}" action="#{editresource.cspInfo.addPrefName}"/>
    <h:commandButton id="removeSessionPrefs" value="#{localizationbean.remove}" action="#{editresource.cspInfo.removeSelectedSessionPrefNames}"/>
  </div>
  <div class="section"><h3><h:outputText value="#{localizationbean.user_Info_Pref_Names}"/></h3>
    <h:dataTable id="userInfoPrefs" value="#{editresource.cspInfo.userInfoPrefNames}" var="pref" styleClass="inner">
      <h:column><h:selectBooleanCheckbox id="selected" value="#{pref.selected}"/></h:column>
      <h:column><h:outputText value="#{pref.value}"/></h:column>
    </h:dataTable>
    <h:inputText id="newUserInfoPref" value="#{editresource.cspInfo.newUserInfoPrefName}"/>
    <h:commandButton id="addUserInfoPref" value="#{localizationbean.add}" action="#{editresource.cspInfo.addPrefName}"/>
    <h:commandButton id="removeUserInfoPrefs" value="#{localizationbean.remove}" action="#{editresource.cspInfo.removeSelectedUserInfoPrefNames}"/>
  </div>
  </uif:editorPage>

  <uif:editorPage id="Roles" tabLabel="#{localizationbean.roles}">
  <div class="section">
    <h:outputText value="#{localizationbean.no_Roles_NoAccess}" rendered="#{editresource.roleInfo.noRoles}" styleClass="hint"/>
    <h:dataTable id="roles" value="#{editresource.roleInfo.roles}" var="role" styleClass="inner">
      <h:column><h:selectBooleanCheckbox id="selected" value="#{role.selected}"/></h:column>
      <h:column><f:facet name="header"><h:outputText value="#{localizationbean.role}"/></f:facet>
        <h:inputText id="roleName" value="#{role.value}"/></h:column>
    </h:dataTable>
    <h:inputText id="newRole" value="#{editresource.roleInfo.newRole}"/>
    <h:commandButton id="addRole" value="#{localizationbean.add_role}" action="#{editresource.roleInfo.addRole}"/>
    <h:commandButton id="removeRoles" value="#{localizationbean.remove}" action="#{editresource.roleInfo.removeSelectedRoles}"/>
  </div>
  </uif:editorPage>

  <uif:editorPage id="SSO" tabLabel="#{localizationbean.SSO_Logout_Settings}">
  <div class="section"><h3><h:outputText value="#{localizationbean.internal_Logout_URL_Pattern_Colon}"/></h3>
    <h:dataTable id="logoutPatterns" value="#{editresource.SSOLogoutSettings.logoutPatterns}" var="pattern" styleClass="inner">
      <h:column><h:selectBooleanCheckbox id="selected" value="#{pattern.selected}"/></h:column>
      <h:column><h:outputText value="#{pattern.value}"/></h:column>
    </h:dataTable>
    <h:inputText id="newLogoutPattern" value="#{editresource.SSOLogoutSettings.newLogoutPattern}" size="40"/>
    <h:commandButton id="addLogoutPattern" value="#{localizationbean.add}" action="#{editresource.SSOLogoutSettings.addLogoutPattern}"/>
    <h:commandButton id="removeLogoutPatterns" value="#{localizationbean.remove}" action="#{editresource.SSOLogoutSettings.removeSelectedLogoutPatterns}"/>
  </div>
  </uif:editorPage>

  <uif:editorPage id="Injectors" tabLabel="#{localizationbean.htmlinjectors}">
  <div class="section">
    <h:dataTable id="injectorFilters" value="#{editresource.htmlinjector.injectorFilterList}" var="filter" styleClass="inner">
      <h:column><h:selectBooleanCheckbox id="selected" value="#{filter.selected}"/></h:column>
      <h:column><f:facet name="header"><h:outputText value="#{localizationbean.htmlinjector}"/></f:facet>
        <h:outputText value="#{filter.injectorName}"/></h:column>
      <h:column><f:facet name="header"><h:outputText value="#{localizationbean.pattern_Colon}"/></f:facet>
        <h:inputText id="filterPattern" value="#{filter.filterPattern}" size="30"/></h:column>
    </h:dataTable>
    <h:inputHidden id="injectorsToAdd" value="#{editresource.htmlinjector.injectorFiltersToBeAdded}"/>
    <h:commandButton id="addInjectors" style="display:none" value="add" action="#{editresource.htmlinjector.doAddQueuedInjectorFilters}"/>
    <button type="button" onclick="return openPickerWindow('../run/pickers/resourcemultiinjector.faces', 'pickInjectorsForResource');"><h:outputText value="#{localizationbean.select_Injectors}"/></button>
    <h:commandButton id="removeInjectors" value="#{localizationbean.remove}" action="#{editresource.htmlinjector.removeSelectedInjectors}"/>
  </div>
  </uif:editorPage>
  </uif:editorTabs>
  </div>
  <uif:editorDirty id="_dirtyEditor" value="#{editresource.dirty}"/>
</h:form>
<%-- shows what a retriever window put into the editor, without posting the editor's fields over it --%>
<h:form id="refreshForm"><h:commandButton id="refresh" style="display:none" value="refresh"/></h:form>
</oc:htmlAjaxRegion>
</td></tr></table>
</oc:htmlAjaxRegion>
<script type="text/javascript">
var pickInjectorsForResource = pickerTarget('editorForm:injectorsToAdd', 'editorForm:addInjectors');
/* Fetches the login page of that login form in a window (FormRetriever) to capture its fields. */
function detectFormFields(link) {
  var prefix = link.id.substring(0, link.id.lastIndexOf(':') + 1);
  var url = document.getElementById(prefix + 'formURL').value;
  var index = prefix.match(/:(\d+):$/)[1];
  window.open(runnerAdmin.contextPath + '/servlets/FormRetriever?formURL=' + encodeURIComponent(url) + '&index=' + index,
      'formRetriever', 'width=760,height=560,resizable=yes,scrollbars=yes');
  return false;
}
/* Called by the form retriever window once the captured fields were taken: shows them. */
function formFieldsCaptured() {
  runnerAdmin.click('refreshForm:refresh');
}
</script>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
