<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Pagelet catalog: the libraries of published pagelets, each a link to its pagelets. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : pageletdiscoverylibrariespage}"/>
<c:set var="pb" value="${pageletdiscoverylibrariespage}" scope="request"/>
<%@ include file="/WEB-INF/jspf/pickertop.jspf" %>
<div class="editorTitle"><h:outputText value="#{localizationbean.dev_Pagelet_Catalog}"/></div>
<h:form id="catalogForm">
  <div class="toolbar"><h:outputLink value="list.faces"><h:outputText value="#{localizationbean.pagelets}"/></h:outputLink></div>
  <uif:list id="libraries" value="#{pageletdiscoverylibrarylist.list}" var="row" rows="50" styleClass="list">
    <h:column>
      <f:facet name="header"><h:outputText value="#{localizationbean.library_Name}"/></f:facet>
      <h:outputLink value="list.faces"><f:param name="lib" value="#{row.name}"/><h:outputText value="#{row.name}"/></h:outputLink>
    </h:column>
  </uif:list>
</h:form>
<%@ include file="/WEB-INF/jspf/pickerbottom.jspf" %>
</f:view>
