<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%-- Experience rule library: the conditions the experience rules choose from. --%>
<f:view>
<uif:pageLifeCycle bean="#{facesContext.externalContext.request.method == 'POST' ? null : exprulelibrarypage}"/>
<c:set var="pb" value="${exprulelibrarypage}" scope="request"/>
<c:set var="tab" value="EXPERIENCES_TAB_ID" scope="request"/>
<c:set var="subtab" value="EXPERIENCE_RULE_LIBRARY_TAB_ID" scope="request"/>
<%@ include file="/WEB-INF/jspf/top.jspf" %>
<%@ include file="/WEB-INF/jspf/rulelibrary.jspf" %>
<%@ include file="/WEB-INF/jspf/bottom.jspf" %>
</f:view>
