<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Policies: the list of policy sets (one per resource) and the policy editor with its rules. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : policiespage}"/>
<c:set var="pb" value="${policiespage}" scope="request"/>
<c:set var="tab" value="POLICIES_TAB_ID" scope="request"/>
<c:set var="subtab" value="POLICIES_SUB_TAB_ID" scope="request"/>
<%@ include file="/WEB-INF/jspf/top.jspf" %>
<oc:htmlAjaxRegion id="listAndEditor">
<table class="columns"><tr><td class="listColumn">
<oc:htmlAjaxRegion id="listRegion">
<h:form id="listForm">
  <div class="toolbar">
    <h:inputText id="search" value="#{policylist.searchValue}" size="20"/>
    <h:commandButton id="searchButton" value="#{localizationbean.search}" action="#{policylist.performSearch}"/>
    <h:commandButton id="clearButton" value="#{localizationbean.clear}" action="#{policylist.clearSearch}"/>
  </div>
  <uif:list id="myuil" value="#{policylist.list}" var="row" rows="10" styleClass="list"
      sortColumnNames="Name,Owner,Status"
      jsSelectFunction="loadPolicy" jsSelectId="#{row.id}" highlightJSSelectRow="true">
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet>
      <h:outputText value="#{row.name}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.owner}"/></f:facet>
      <h:outputText value="#{policylist.ownerName}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.status}"/></f:facet>
      <h:outputText value="#{row.owningResource.enabled ? localizationbean.enabled : localizationbean.disabled}"/>
    </h:column>
  </uif:list>
  <div class="scroller"><uif:scroller id="scroller" for="myuil" first="#{localizationbean.first}" previous="#{localizationbean.previous}"
      next="#{localizationbean.next}" last="#{localizationbean.last}"/></div>
  <h:inputHidden id="loadKey" value="#{editpolicy.policyId}"/>
  <uif:editorLoader id="loader" jsLoadFunction="loadPolicy" loadKeyInputId="loadKey" jsConfirmFunction="confirmEditorDirty"
      action="#{editpolicy.load}"/>
</h:form>
</oc:htmlAjaxRegion>
</td><td class="editorColumn">
<oc:htmlAjaxRegion id="editorRegion">
<h:form id="editorForm" rendered="#{editpolicy.showEditor}">
  <div class="editorTitle"><h:outputText value="#{localizationbean.policies}: #{editpolicy.generalInfo.name}"/></div>
  <div class="toolbar">
    <h:commandButton id="saveButton" value="#{localizationbean.save}" action="#{editpolicy.save}"/>
  </div>
  <div class="section"><h3><h:outputText value="#{localizationbean.resource_Attributes}"/></h3>
  <table class="form">
    <tr><td class="label"><h:outputText value="#{localizationbean.resource}:"/></td>
        <td><h:outputText id="resourceName" value="#{editpolicy.generalInfo.name}"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.description_Colon}"/></td>
        <td><h:outputText id="resourceDescription" value="#{editpolicy.generalInfo.description}"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.status_Colon}"/></td>
        <td><h:outputText value="#{editpolicy.enabled ? localizationbean.enabled : localizationbean.disabled}"/></td></tr>
  </table>
  </div>
  <div class="section"><h3><h:outputText value="#{localizationbean.policy_Set_Attributes}"/></h3>
  <table class="form">
    <tr><td class="label"><h:outputText value="#{localizationbean.description_Colon}"/></td>
        <td><h:inputTextarea id="policyDescription" value="#{editpolicy.generalInfo.policyDescription}" rows="2" cols="40"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.minimum_Credential_Level_Colon}"/></td>
        <td><h:selectOneMenu id="requiredLevel" value="#{editpolicy.requiredAuthenticationLevel}">
              <f:selectItems value="#{editpolicy.authenticationLevels}"/></h:selectOneMenu></td></tr>
    <tr><td class="label"></td>
        <td><h:selectBooleanCheckbox id="allowPortalToken" value="#{editpolicy.allowPortalToken}"/><h:outputLabel for="allowPortalToken" value="#{localizationbean.allowPortalToken}"/></td></tr>
  </table>
  <h:outputText value="#{localizationbean.policies_disabled_for_login_resources}" styleClass="hint" rendered="#{editpolicy.loginResource}"/>
  </div>
  <div class="section"><h3><h:outputText value="#{localizationbean.rules}"/></h3>
  <h:outputText value="#{localizationbean.no_roles_associated_with_policy}" styleClass="hint" rendered="#{editpolicy.policyRuleInfo.noRolesAssociated}"/>
  <h:dataTable id="rules" value="#{editpolicy.policyRuleInfo.policyRulesInfoBeans}" var="rule" styleClass="inner">
    <h:column>
      <table class="form">
        <tr><td class="label"><h:outputText value="#{localizationbean.rule_name}"/></td>
            <td><h:inputText id="ruleName" value="#{rule.name}" size="30"/>
                <h:commandButton id="removeRule" value="#{localizationbean.remove}" action="#{editpolicy.policyRuleInfo.removePolicyRuleInfoBean}"
                    onclick="runnerAdmin.set('editorForm:deletePolicyRuleID', '#{rule.policyRuleId}');"/></td></tr>
        <tr><td class="label"><h:outputText value="#{localizationbean.maps_to_resource_role_Colon}"/></td>
            <td><h:selectOneMenu id="ruleRole" value="#{rule.roleId}"><f:selectItems value="#{editpolicy.resourceRoles}"/></h:selectOneMenu></td></tr>
        <tr><td class="label"><h:outputText value="#{localizationbean.users_and_groups}"/></td>
            <td><h:outputText value="#{localizationbean.user_should_be_among_the_following}"/>
              <uif:list id="principals" value="#{rule.usersAndGroups}" var="principal" rows="50" styleClass="list">
                <h:column><f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet><h:outputText value="#{principal.principal_name}"/></h:column>
                <h:column><f:facet name="header"><h:outputText value="#{localizationbean.type}"/></f:facet><h:outputText value="#{principal.type}"/></h:column>
                <h:column><f:facet name="header"><h:outputText value=" "/></f:facet>
                  <h:outputLink value="#" onclick="return policyRemovePrincipal(this, '#{rule.policyRuleId}##' + '#{principal.principal_uuid}');"><h:outputText value="#{localizationbean.remove}"/></h:outputLink></h:column>
              </uif:list>
              <h:inputHidden id="newUserGroupIDs" value="#{rule.newUserGroupIDs}" valueChangeListener="#{editpolicy.policyRuleInfo.addUsersAndGroups}"/>
              <h:inputHidden id="deleteUserGroupIDs" value="#{rule.deleteUserGroupIDs}" valueChangeListener="#{editpolicy.policyRuleInfo.deleteUsersAndGroups}"/>
              <button type="button" onclick="return policyPickPrincipals(this);"><h:outputText value="#{localizationbean.add_user_or_group}"/></button></td></tr>
        <tr><td class="label"><h:outputText value="#{localizationbean.rules}"/></td>
            <td><h:selectOneRadio id="anyOrAll" value="#{rule.anyOrAllRules}">
                  <f:selectItem itemValue="#{rule.booleanAny}" itemLabel="#{localizationbean.ANY}"/>
                  <f:selectItem itemValue="#{rule.booleanAll}" itemLabel="#{localizationbean.ALL}"/></h:selectOneRadio>
                <h:outputText value="#{localizationbean.of_the_below_should_be_true}"/>
              <uif:list id="conditions" value="#{rule.rules}" var="condition" rows="50" styleClass="list">
                <h:column><f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet><h:outputText value="#{condition.name}"/></h:column>
                <h:column><f:facet name="header"><h:outputText value=" "/></f:facet>
                  <h:outputLink value="#" onclick="return policyRemoveCondition(this, '#{rule.policyRuleId}##' + '#{condition.id}');"><h:outputText value="#{localizationbean.remove}"/></h:outputLink></h:column>
              </uif:list>
              <h:inputHidden id="newRuleIDs" value="#{rule.newRuleIDs}" valueChangeListener="#{editpolicy.policyRuleInfo.addRules}"/>
              <h:inputHidden id="deleteRuleIDs" value="#{rule.deleteRuleIDs}" valueChangeListener="#{editpolicy.policyRuleInfo.deleteRules}"/>
              <button type="button" onclick="return policyPickConditions(this);"><h:outputText value="#{localizationbean.choose_Existing_Rule}"/></button></td></tr>
      </table>
    </h:column>
  </h:dataTable>
  <h:inputHidden id="deletePolicyRuleID" value="#{editpolicy.policyRuleInfo.deletePolicyRuleID}"/>
  <h:commandButton id="refresh" style="display:none" value="refresh"/>
  <div class="toolbar"><h:commandButton id="addRule" value="#{localizationbean.add_rule}" actionListener="#{editpolicy.policyRuleInfo.addPolicyRuleInfoBean}"/></div>
  </div>
  <%-- a required level of 0 with no rule open to everyone: add an anonymous rule or save anyway --%>
  <div id="anonWindow" class="dialog">
    <div class="dialogTitle"><h:outputText value="#{localizationbean.anonymous}"/></div>
    <p><h:outputText value="#{localizationbean.anonymous_Access_Instruction1}"/></p>
    <p><h:outputText value="#{localizationbean.anonymous_Access_Instruction2}"/>
       <h:selectOneMenu id="anonRole" value="#{editpolicy.anonRoleId}"><f:selectItems value="#{editpolicy.resourceRoles}"/></h:selectOneMenu>
       <h:commandButton id="createAnonPolicy" value="#{localizationbean.create_Anonymous_Policy}" action="#{editpolicy.createAnonPolicy}"/></p>
    <p><h:outputText value="#{localizationbean.anonymous_Access_Instruction3}"/>
       <h:commandButton id="continueSave" value="#{localizationbean.continue_Save}" action="#{editpolicy.continueSave}"/>
       <h:commandButton id="cancelSave" value="#{localizationbean.cancel}" action="#{editpolicy.cancelSave}"/></p>
  </div>
  <uif:editorDirty id="_dirtyEditor" value="#{editpolicy.dirty}"/>
</h:form>
</oc:htmlAjaxRegion>
</td></tr></table>
</oc:htmlAjaxRegion>
<script type="text/javascript">
var policyPickTarget = null;
/* That hidden field of the button's rule row and the rule's id (the part of its value before "##"). */
function policyPickField(button, name) {
  var field = policyRowPrefix(button) + name;
  var value = document.getElementById(field).value;
  return { field: field, ruleId: value.substring(0, value.indexOf('##')) };
}
/* Users and groups picked for a rule go to its newUserGroupIDs field as "<rule id>##<ids>". */
function policyPickPrincipals(button) {
  policyPickTarget = policyPickField(button, 'newUserGroupIDs');
  return openPickerWindow('../run/pickers/userandgroup.faces', 'policyPrincipalsPicked');
}
function policyPrincipalsPicked(ids, names) {
  runnerAdmin.set(policyPickTarget.field, policyPickTarget.ruleId + '##' + ids);
  runnerAdmin.click('editorForm:refresh');
}
/* Rules picked from the library for a rule go to its newRuleIDs field. */
function policyPickConditions(button) {
  policyPickTarget = policyPickField(button, 'newRuleIDs');
  return openPickerWindow('../run/pickers/policyrulelibrary.faces', 'policyConditionsPicked');
}
function policyConditionsPicked(ids, names) {
  runnerAdmin.set(policyPickTarget.field, policyPickTarget.ruleId + '##' + ids);
  runnerAdmin.click('editorForm:refresh');
}
function policyRemovePrincipal(link, value) {
  runnerAdmin.set(policyRowPrefix(link) + 'deleteUserGroupIDs', value);
  runnerAdmin.click('editorForm:refresh');
  return false;
}
function policyRemoveCondition(link, value) {
  runnerAdmin.set(policyRowPrefix(link) + 'deleteRuleIDs', value);
  runnerAdmin.click('editorForm:refresh');
  return false;
}
/* "editorForm:rules:<n>:" of the element inside rule row n (buttons carry no id: found through the row). */
function policyRowPrefix(element) {
  var e = element;
  while (e && !(e.tagName === 'TR' && e.parentNode && e.parentNode.parentNode && e.parentNode.parentNode.id === 'editorForm:rules')) {
    e = e.parentNode;
  }
  var field = e ? e.querySelector('input[id$=":newUserGroupIDs"]') : null;
  return field ? field.id.substring(0, field.id.length - 'newUserGroupIDs'.length) : '';
}
</script>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
