<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Pagelet catalog: the published pagelets of the library named by the request parameter lib (all without it). --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : pageletdiscoverylistpage}"/>
<c:set var="pb" value="${pageletdiscoverylistpage}" scope="request"/>
<%@ include file="/WEB-INF/jspf/pickertop.jspf" %>
<div class="editorTitle"><h:outputText value="#{localizationbean.library_Name_Colon} #{pageletdiscoverylist.lib}"/></div>
<h:form id="catalogForm">
  <div class="toolbar"><h:outputLink value="libraries.faces"><h:outputText value="#{localizationbean.dev_Pagelet_Catalog}"/></h:outputLink></div>
  <uif:list id="pagelets" value="#{pageletdiscoverylist.list}" var="row" rows="50" styleClass="list">
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet>
      <h:outputLink value="desc.faces"><f:param name="pagelet" value="#{row.id}"/><h:outputText value="#{row.name}"/></h:outputLink>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.library_Name}"/></f:facet>
      <h:outputText value="#{row.libraryName}"/>
    </h:column>
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.description}"/></f:facet>
      <h:outputText value="#{row.description}"/>
    </h:column>
  </uif:list>
</h:form>
<%@ include file="/WEB-INF/jspf/pickerbottom.jspf" %>
</f:view>
