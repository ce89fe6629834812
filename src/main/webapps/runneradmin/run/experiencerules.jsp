<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Experience rules: the rules by priority (the last, default rule stays last), their order, and the rule editor. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : exprulespage}"/>
<c:set var="pb" value="${exprulespage}" scope="request"/>
<c:set var="tab" value="EXPERIENCES_TAB_ID" scope="request"/>
<c:set var="subtab" value="EXPERIENCE_RULES_TAB_ID" scope="request"/>
<%@ include file="/WEB-INF/jspf/top.jspf" %>
<oc:htmlAjaxRegion id="listAndEditor">
<table class="columns"><tr><td class="listColumn">
<oc:htmlAjaxRegion id="listRegion">
<h:form id="listForm">
  <div class="toolbar">
    <h:commandButton id="newButton" value="#{localizationbean.create_New}" action="#{editexprule.newObject}" onclick="return confirmEditorDirty();"/>
    <h:commandButton id="deleteButton" value="#{localizationbean.delete}" action="#{exprulelist.deleteObjects}"
        onclick="return confirm('#{localizationbean.comfirm_Delete_Objects}');"/>
  </div>
  <uif:list id="myuil" value="#{exprulelist.list}" var="row" rows="100" styleClass="list"
      selectColumn="id" disabledCheckboxIds="#{exprulelist.disabledIds}"
      jsSelectFunction="loadExpRule" jsSelectId="#{row.id}" highlightJSSelectRow="true">
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.order}"/></f:facet>
      <h:outputText value="#{row.priority}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet>
      <h:outputText value="#{row.name}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.description}"/></f:facet>
      <h:outputText value="#{row.description}"/>
    </h:column>
  </uif:list>
  <%-- the order: edit the numbers, then save; the rules are numbered 1..n in that order --%>
  <div class="section"><h3><h:outputText value="#{localizationbean.rule_Order}"/></h3>
  <h:dataTable id="priorities" value="#{exprulelist.list.wrappedList}" var="rule" styleClass="inner">
    <h:column><h:inputText id="priority" value="#{rule.priority}" size="3" disabled="#{rule.isDefault}"/></h:column>
    <h:column><h:outputText value="#{rule.name}"/></h:column>
  </h:dataTable>
  <h:commandButton id="savePriorities" value="#{localizationbean.save_Rule_Order}" action="#{exprulelist.savePriorities}"/>
  </div>
  <h:inputHidden id="loadKey" value="#{editexprule.id}"/>
  <uif:editorLoader id="loader" jsLoadFunction="loadExpRule" loadKeyInputId="loadKey" jsConfirmFunction="confirmEditorDirty"
      action="#{editexprule.load}"/>
</h:form>
</oc:htmlAjaxRegion>
</td><td class="editorColumn">
<oc:htmlAjaxRegion id="editorRegion">
<h:form id="editorForm" rendered="#{editexprule.showEditor}">
  <div class="editorTitle"><h:outputText value="#{localizationbean.experience_Rules}: #{editexprule.name}"/></div>
  <div class="toolbar">
    <h:commandButton id="saveButton" value="#{localizationbean.save}" action="#{editexprule.save}"/>
  </div>
  <table class="form">
    <tr><td class="label"><h:outputText value="#{localizationbean.name_Colon}"/></td>
        <td><h:inputText id="name" value="#{editexprule.name}" size="40" maxlength="255"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.description_Colon}"/></td>
        <td><h:inputTextarea id="description" value="#{editexprule.description}" rows="3" cols="40"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.condition_Colon}"/></td>
        <td><h:outputText id="conditionName" value="#{editexprule.conditionName}"/>
            <h:inputHidden id="conditionId" value="#{editexprule.conditionId}"/>
            <h:commandButton id="changeCondition" style="display:none" value="change" action="#{editexprule.changeCondition}"/>
            <h:panelGroup rendered="#{!editexprule.defaultExpRule}">
            <button type="button" onclick="return openPickerWindow('../run/pickers/exprulelibrary.faces', 'pickExpCondition');"><h:outputText value="#{localizationbean.select_Rule}"/></button>
            </h:panelGroup></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.experience_Definition_Colon}"/></td>
        <td><h:outputText id="actionName" value="#{editexprule.actionName}"/>
            <h:inputHidden id="actionValue" value="#{editexprule.actionValue}"/>
            <h:commandButton id="changeAction" style="display:none" value="change" action="#{editexprule.changeAction}"/>
            <button type="button" onclick="return openPickerWindow('../run/pickers/expdefs.faces', 'pickExpAction');"><h:outputText value="#{localizationbean.select_Exp_Def}"/></button></td></tr>
  </table>
  <uif:editorDirty id="_dirtyEditor" value="#{editexprule.dirty}"/>
</h:form>
</oc:htmlAjaxRegion>
</td></tr></table>
</oc:htmlAjaxRegion>
<script type="text/javascript">
var pickExpCondition = pickerTarget('editorForm:conditionId', 'editorForm:changeCondition');
var pickExpAction = pickerTarget('editorForm:actionValue', 'editorForm:changeAction');
</script>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
