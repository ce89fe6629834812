<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Managers: the users and groups in the Managers role. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : managerspage}"/>
<c:set var="pb" value="${managerspage}" scope="request"/>
<c:set var="tab" value="ADMIN_TAB_ID" scope="request"/>
<c:set var="subtab" value="MANAGERS_TAB_ID" scope="request"/>
<%@ include file="/WEB-INF/jspf/top.jspf" %>
<%@ include file="/WEB-INF/jspf/rolelist.jspf" %>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
