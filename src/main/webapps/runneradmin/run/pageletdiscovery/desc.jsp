<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Pagelet catalog: the description of the published pagelet whose id is the request parameter pagelet. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : pageletdiscoverydescpage}"/>
<c:set var="pb" value="${pageletdiscoverydescpage}" scope="request"/>
<%@ include file="/WEB-INF/jspf/pickertop.jspf" %>
<h:form id="catalogForm">
  <div class="toolbar"><h:outputLink value="libraries.faces"><h:outputText value="#{localizationbean.dev_Pagelet_Catalog}"/></h:outputLink></div>
  <%-- the parameter list comes first in the page (it loads the pagelet); the details are shown above it --%>
  <div style="display:flex; flex-direction:column">
  <div style="order:2" class="section"><h3><h:outputText value="#{localizationbean.parameters_Colon}"/></h3>
  <uif:list id="parameters" value="#{pageletdiscoverydesclist.list}" var="row" rows="50" styleClass="list">
    <h:column><f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet><h:outputText value="#{row.name}"/></h:column>
    <h:column><f:facet name="header"><h:outputText value="#{localizationbean.type}"/></f:facet><h:outputText value="#{row.type}"/></h:column>
    <h:column><f:facet name="header"><h:outputText value="#{localizationbean.mandatory}"/></f:facet><h:outputText value="#{row.mandatory}"/></h:column>
    <h:column><f:facet name="header"><h:outputText value="#{localizationbean.description}"/></f:facet><h:outputText value="#{row.description}"/></h:column>
  </uif:list>
  <div><h:outputText value="#{localizationbean.payload_Schema_URL_Colon} #{pageletdiscoverydesclist.list.payloadSchemaUrl}"/></div>
  </div>
  <div style="order:1">
  <table class="form">
    <tr><td class="label"><h:outputText value="#{localizationbean.name_Colon}"/></td><td><h:outputText id="pageletName" value="#{pageletdiscoverydesclist.list.pageletName}"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.library_Name_Colon}"/></td><td><h:outputText id="libraryName" value="#{pageletdiscoverydesclist.list.libraryName}"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.description_Colon}"/></td><td><h:outputText id="pageletDescription" value="#{pageletdiscoverydesclist.list.pageletDescription}"/></td></tr>
    <tr><td class="label"><h:outputText value="#{localizationbean.sample_Code_Colon}"/></td><td><pre><h:outputText id="pageletExample" value="#{pageletdiscoverydesclist.list.pageletExample}"/></pre></td></tr>
  </table>
  </div>
  <div style="order:3" class="section"><h3><h:outputText value="#{localizationbean.metadata_Colon}"/></h3>
  <h:dataTable id="metadata" value="#{pageletdiscoverydesclist.metaDataList}" var="meta" styleClass="inner">
    <h:column><f:facet name="header"><h:outputText value="#{localizationbean.name}"/></f:facet><h:outputText value="#{meta.name}"/></h:column>
    <h:column><f:facet name="header"><h:outputText value="#{localizationbean.value}"/></f:facet><h:outputText value="#{meta.value}"/></h:column>
  </h:dataTable>
  </div>
  </div>
</h:form>
<%@ include file="/WEB-INF/jspf/pickerbottom.jspf" %>
</f:view>
