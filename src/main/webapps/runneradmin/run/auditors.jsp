<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Auditors: the users and groups in the Auditors role. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : auditorspage}"/>
<c:set var="pb" value="${auditorspage}" scope="request"/>
<c:set var="tab" value="ADMIN_TAB_ID" scope="request"/>
<c:set var="subtab" value="AUDITORS_TAB_ID" scope="request"/>
<%@ include file="/WEB-INF/jspf/top.jspf" %>
<%@ include file="/WEB-INF/jspf/rolelist.jspf" %>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
