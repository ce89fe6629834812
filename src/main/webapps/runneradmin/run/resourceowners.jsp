<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Resource owners: who owns each resource, and replacing them. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : resourceownerspage}"/>
<c:set var="pb" value="${resourceownerspage}" scope="request"/>
<c:set var="tab" value="ADMIN_TAB_ID" scope="request"/>
<c:set var="subtab" value="RESOURCE_OWNERS_TAB_ID" scope="request"/>
<%@ include file="/WEB-INF/jspf/top.jspf" %>
<%@ include file="/WEB-INF/jspf/ownerslist.jspf" %>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
