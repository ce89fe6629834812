<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Resource picker (one). The choice goes back to the opener's function named by this window's name (pickerReturn). --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : resourcepickerpage}"/>
<c:set var="pb" value="${resourcepickerpage}" scope="request"/>
<%@ include file="/WEB-INF/jspf/pickertop.jspf" %>
<h:form id="pickerForm">
  <div class="editorTitle"><h:outputText value="#{localizationbean.select_Resource}"/></div>
  <div class="toolbar">
    <h:inputText id="search" value="#{runnerobjpicker.searchValue}" size="20"/>
    <h:commandButton id="searchButton" value="#{localizationbean.search}" action="#{runnerobjpicker.performSearch}"/>
    <h:commandButton id="clearButton" value="#{localizationbean.clear}" action="#{runnerobjpicker.clearSearch}"/>
  </div>
  <uif:list id="pickerList" value="#{runnerobjpicker.list}" var="row" rows="10" styleClass="list" selectColumn="id" singleSelect="true">
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet>
      <h:outputText value="#{row.name}"/>
    </h:column>
  </uif:list>
  <div class="scroller"><uif:scroller id="scroller" for="pickerList" first="#{localizationbean.first}" previous="#{localizationbean.previous}"
      next="#{localizationbean.next}" last="#{localizationbean.last}"/></div>
  <div class="toolbar">
    <h:commandButton id="okButton" value="#{localizationbean.ok}" action="#{runnerobjpicker.selectItem}"/>
    <button type="button" onclick="window.close();"><h:outputText value="#{localizationbean.cancel}"/></button>
  </div>
  <span id="selectedIds" style="display:none"><h:outputText value="#{runnerobjpicker.selectedIds}"/></span>
  <span id="selectedNamesAll" style="display:none"><h:outputText value="#{runnerobjpicker.selectedDisplayNames}"/></span>
</h:form>
<script type="text/javascript">
/* Run (queued by the OK action) once items are selected: hands them to the opener. */
function submitSelectedValues() {
  pickerReturnKind(document.getElementById('selectedIds').textContent, document.getElementById('selectedNamesAll').textContent, null);
}
</script>
<%@ include file="/WEB-INF/jspf/pickerbottom.jspf" %>
</f:view>
