<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Condition picker of the experience rule editor: a simple condition type or a library rule. The choice goes back to the opener's function named by this window's name (pickerReturn). --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : expsubrulepickerpage}"/>
<c:set var="pb" value="${expsubrulepickerpage}" scope="request"/>
<%@ include file="/WEB-INF/jspf/pickertop.jspf" %>
<h:form id="pickerForm">
  <div class="editorTitle"><h:outputText value="#{localizationbean.choose_Rule_Type}"/></div>
  <%-- a simple condition type --%>
  <div class="section"><h3><h:outputText value="#{localizationbean.simpleRule}"/></h3>
  <table class="form"><tr>
    <td><h:dataTable id="types1" value="#{subrulepicker.simpleRuleTypes1}" var="type"><h:column>
      <h:outputLink value="#" onclick="return pickerReturnKind('#{type.value}', '#{type.label}', 'simple');"><h:outputText value="#{type.label}"/></h:outputLink></h:column></h:dataTable></td>
    <td><h:dataTable id="types2" value="#{subrulepicker.simpleRuleTypes2}" var="type"><h:column>
      <h:outputLink value="#" onclick="return pickerReturnKind('#{type.value}', '#{type.label}', 'simple');"><h:outputText value="#{type.label}"/></h:outputLink></h:column></h:dataTable></td>
    <td><h:dataTable id="types3" value="#{subrulepicker.simpleRuleTypes3}" var="type"><h:column>
      <h:outputLink value="#" onclick="return pickerReturnKind('#{type.value}', '#{type.label}', 'simple');"><h:outputText value="#{type.label}"/></h:outputLink></h:column></h:dataTable></td>
  </tr></table>
  </div>
  <div class="section"><h3><h:outputText value="#{localizationbean.choose_Existing_Rule}"/></h3></div>
  <div class="toolbar">
    <h:inputText id="search" value="#{subrulepicker.searchValue}" size="20"/>
    <h:commandButton id="searchButton" value="#{localizationbean.search}" action="#{subrulepicker.performSearch}"/>
    <h:commandButton id="clearButton" value="#{localizationbean.clear}" action="#{subrulepicker.clearSearch}"/>
  </div>
  <uif:list id="pickerList" value="#{subrulepicker.list}" var="row" rows="10" styleClass="list" selectColumn="id" singleSelect="true">
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet>
      <h:outputText value="#{row.name}"/>
    </h:column>
  </uif:list>
  <div class="scroller"><uif:scroller id="scroller" for="pickerList" first="#{localizationbean.first}" previous="#{localizationbean.previous}"
      next="#{localizationbean.next}" last="#{localizationbean.last}"/></div>
  <div class="toolbar">
    <h:commandButton id="okButton" value="#{localizationbean.ok}" action="#{subrulepicker.selectItem}"/>
    <button type="button" onclick="window.close();"><h:outputText value="#{localizationbean.cancel}"/></button>
  </div>
  <span id="selectedIds" style="display:none"><h:outputText value="#{subrulepicker.selectedIds}"/></span>
  <span id="selectedNamesAll" style="display:none"><h:outputText value="#{subrulepicker.selectedDisplayNames}"/></span>
</h:form>
<script type="text/javascript">
/* Run (queued by the OK action) once items are selected: hands them to the opener. */
function submitSelectedValues() {
  pickerReturnKind(document.getElementById('selectedIds').textContent, document.getElementById('selectedNamesAll').textContent, 'complex');
}
</script>
<%@ include file="/WEB-INF/jspf/pickerbottom.jspf" %>
</f:view>
