<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Experience definitions: the list and the editor (authenticator, login resource, login and logout pages). --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : expdefspage}"/>
<c:set var="pb" value="${expdefspage}" scope="request"/>
<c:set var="tab" value="EXPERIENCES_TAB_ID" scope="request"/>
<c:set var="subtab" value="EXPERIENCE_DEFINITIONS_TAB_ID" scope="request"/>
<%@ include file="/WEB-INF/jspf/top.jspf" %>
<oc:htmlAjaxRegion id="listAndEditor">
<table class="columns"><tr><td class="listColumn">
<oc:htmlAjaxRegion id="listRegion">
<h:form id="listForm">
  <div class="toolbar">
    <h:inputText id="search" value="#{expdeflist.searchValue}" size="20"/>
    <h:commandButton id="searchButton" value="#{localizationbean.search}" action="#{expdeflist.performSearch}"/>
    <h:commandButton id="clearButton" value="#{localizationbean.clear}" action="#{expdeflist.clearSearch}"/>
  </div>
  <div class="toolbar">
    <h:commandButton id="newButton" value="#{localizationbean.create_New}" action="#{editexpdef.newObject}" onclick="return confirmEditorDirty();"/>
    <h:commandButton id="deleteButton" value="#{localizationbean.delete}" action="#{expdeflist.deleteObjects}"
        onclick="return confirm('#{localizationbean.comfirm_Delete_Objects}');"/>
  </div>
  <uif:list id="myuil" value="#{expdeflist.list}" var="row" rows="10" styleClass="list"
      sortColumnNames="Name" selectColumn="id"
      jsSelectFunction="loadDefinition" jsSelectId="#{row.id}" highlightJSSelectRow="true">
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet>
      <h:outputText value="#{row.name}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.description}"/></f:facet>
      <h:outputText value="#{row.description}"/>
    </h:column>
  </uif:list>
  <div class="scroller"><uif:scroller id="scroller" for="myuil" first="#{localizationbean.first}" previous="#{localizationbean.previous}"
      next="#{localizationbean.next}" last="#{localizationbean.last}"/></div>
  <h:inputHidden id="loadKey" value="#{editexpdef.id}"/>
  <uif:editorLoader id="loader" jsLoadFunction="loadDefinition" loadKeyInputId="loadKey" jsConfirmFunction="confirmEditorDirty"
      action="#{editexpdef.load}"/>
</h:form>
</oc:htmlAjaxRegion>
</td><td class="editorColumn">
<oc:htmlAjaxRegion id="editorRegion">
<h:form id="editorForm" rendered="#{editexpdef.showEditor}">
  <div class="editorTitle"><h:outputText value="#{localizationbean.experience_Definitions}: #{editexpdef.name}"/></div>
  <div class="toolbar">
    <h:commandButton id="saveButton" value="#{localizationbean.save}" action="#{editexpdef.save}"/>
  </div>
  <div class="section"><h3><h:outputText value="#{localizationbean.general}"/></h3>
  <table class="form">
    <tr><td class="label"><h:outputText value="#{localizationbean.name_Colon}"/></td>
        <td><h:inputText id="name" value="#{editexpdef.name}" size="40" maxlength="255"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.description_Colon}"/></td>
        <td><h:inputTextarea id="description" value="#{editexpdef.description}" rows="3" cols="40"/></td></tr>
  </table>
  </div>
  <div class="section"><h3><h:outputText value="#{localizationbean.log_In_Settings}"/></h3>
  <table class="form">
    <tr><td class="label"><h:outputText value="#{localizationbean.login_Resource_Colon}"/></td>
        <td><h:outputText id="loginResourceName" value="#{editexpdef.loginResourceName}"/>
            <h:inputHidden id="loginResourceId" value="#{editexpdef.loginResourceId}"/>
            <h:commandButton id="changeLoginResource" style="display:none" value="change" action="#{editexpdef.changeLoginResource}"/>
            <button type="button" onclick="return openPickerWindow('../run/pickers/loginresource.faces', 'pickLoginResource');"><h:outputText value="#{localizationbean.select_Resource}"/></button></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.pre_Login_Page_Colon}"/></td>
        <td><h:inputText id="prelogin" value="#{editexpdef.prelogin}" size="40"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.login_Page_Colon}"/></td>
        <td><h:inputText id="loginpage" value="#{editexpdef.loginpage}" size="40"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.post_Login_Page_Colon}"/></td>
        <td><h:inputText id="postlogin" value="#{editexpdef.postlogin}" size="40"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.error_Page_Colon}"/></td>
        <td><h:inputText id="errorpage" value="#{editexpdef.errorpage}" size="40"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.post_Logout_Page_Colon}"/></td>
        <td><h:inputText id="postlogout" value="#{editexpdef.postlogout}" size="40"/></td></tr>
  </table>
  </div>
  <div class="section"><h3><h:outputText value="#{localizationbean.authentication_Settings}"/></h3>
  <table class="form">
    <tr><td class="label"><h:outputText value="#{localizationbean.auth_Method_Colon}"/></td>
        <td><h:selectOneMenu id="authMethod" value="#{editexpdef.authMethodId}"><f:selectItems value="#{editexpdef.authMethods}"/></h:selectOneMenu></td></tr>
  </table>
  </div>
  <uif:editorDirty id="_dirtyEditor" value="#{editexpdef.dirty}"/>
</h:form>
</oc:htmlAjaxRegion>
</td></tr></table>
</oc:htmlAjaxRegion>
<script type="text/javascript">
var pickLoginResource = pickerTarget('editorForm:loginResourceId', 'editorForm:changeLoginResource');
</script>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
