<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Policy set owners: who owns each resource's policy set, and replacing them. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : policyownerspage}"/>
<c:set var="pb" value="${policyownerspage}" scope="request"/>
<c:set var="tab" value="ADMIN_TAB_ID" scope="request"/>
<c:set var="subtab" value="POLICY_OWNERS_TAB_ID" scope="request"/>
<%@ include file="/WEB-INF/jspf/top.jspf" %>
<%@ include file="/WEB-INF/jspf/ownerslist.jspf" %>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
