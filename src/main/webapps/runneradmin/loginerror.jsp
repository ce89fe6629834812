<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%-- FORM login error page: the sign-in form again with the reason (wrong name or password, or no security service). --%>
<f:view>
<c:set var="loginError" value="${true}" scope="request"/>
<%@ include file="/WEB-INF/jspf/login.jspf" %>
</f:view>
