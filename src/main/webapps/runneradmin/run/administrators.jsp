<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Administrators: the users and groups in the admin application's Administrators role. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : administratorspage}"/>
<c:set var="pb" value="${administratorspage}" scope="request"/>
<c:set var="tab" value="ADMIN_TAB_ID" scope="request"/>
<c:set var="subtab" value="ADMINISTRATORS_TAB_ID" scope="request"/>
<%@ include file="/WEB-INF/jspf/top.jspf" %>
<%@ include file="/WEB-INF/jspf/rolelist.jspf" %>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
