<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Policy rule library: the policy rules shared by the policies' rules. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : policyrulelibrarypage}"/>
<c:set var="pb" value="${policyrulelibrarypage}" scope="request"/>
<c:set var="tab" value="POLICIES_TAB_ID" scope="request"/>
<c:set var="subtab" value="POLICIES_RULE_LIBRARY_TAB_ID" scope="request"/>
<%@ include file="/WEB-INF/jspf/top.jspf" %>
<%@ include file="/WEB-INF/jspf/rulelibrary.jspf" %>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
