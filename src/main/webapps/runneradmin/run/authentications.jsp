<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Authentications: the proxy's authenticators, enabled and levelled in place; saved (or discarded) together. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : authenticationspage}"/>
<c:set var="pb" value="${authenticationspage}" scope="request"/>
<c:set var="tab" value="AUTHENTICATION_TAB_ID" scope="request"/>
<c:set var="subtab" value="AUTHENTICATION_TAB_ID" scope="request"/>
<%@ include file="/WEB-INF/jspf/top.jspf" %>
<oc:htmlAjaxRegion id="listAndEditor">
<oc:htmlAjaxRegion id="listRegion">
<h:form id="listForm">
  <uif:list id="myuil" value="#{authenticationlist.list}" var="row" rows="10" styleClass="list" sortColumnNames="Name">
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet>
      <h:outputText value="#{row.name}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.status}"/></f:facet>
      <h:outputText value="#{row.enabled ? localizationbean.enabled : localizationbean.disabled}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.level}"/></f:facet>
      <h:outputText value="#{row.authenticationLevel}"/>
    </h:column>
  </uif:list>
  <div class="scroller"><uif:scroller id="scroller" for="myuil" first="#{localizationbean.first}" previous="#{localizationbean.previous}"
      next="#{localizationbean.next}" last="#{localizationbean.last}"/></div>
  <%-- the authenticators of this page, edited in place --%>
  <div class="section"><h3><h:outputText value="#{localizationbean.authentication_Settings}"/></h3>
  <h:dataTable id="authenticators" value="#{authenticationlist.list.wrappedList}" var="auth" styleClass="inner">
    <h:column><f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet>
      <h:outputText value="#{auth.name}"/></h:column>
    <h:column><f:facet name="header"><h:outputText value="#{localizationbean.enabled}"/></f:facet>
      <h:selectBooleanCheckbox id="enabled" value="#{auth.enabled}"/></h:column>
    <h:column><f:facet name="header"><h:outputText value="#{localizationbean.level}"/></f:facet>
      <h:selectOneMenu id="level" value="#{auth.authenticationLevel}"><f:selectItem itemValue="1" itemLabel="1"/><f:selectItem itemValue="2" itemLabel="2"/><f:selectItem itemValue="3" itemLabel="3"/><f:selectItem itemValue="4" itemLabel="4"/><f:selectItem itemValue="5" itemLabel="5"/><f:selectItem itemValue="6" itemLabel="6"/><f:selectItem itemValue="7" itemLabel="7"/><f:selectItem itemValue="8" itemLabel="8"/><f:selectItem itemValue="9" itemLabel="9"/><f:selectItem itemValue="10" itemLabel="10"/></h:selectOneMenu></h:column>
    <h:column><f:facet name="header"><h:outputText value="#{localizationbean.description}"/></f:facet>
      <h:outputText value="#{auth.description}"/></h:column>
  </h:dataTable>
  <div class="toolbar">
    <h:commandButton id="saveChanges" value="#{localizationbean.save_Changes}" action="#{authenticationlist.saveChanges}"/>
    <h:commandButton id="discardChanges" value="#{localizationbean.discard_Changes}" action="#{authenticationlist.discardChanges}"/>
  </div>
  </div>
</h:form>
</oc:htmlAjaxRegion>
</oc:htmlAjaxRegion>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
