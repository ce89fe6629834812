<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%-- FORM login page (web.xml login-config): served as /login.faces. --%>
<f:view>
<%@ include file="/WEB-INF/jspf/login.jspf" %>
</f:view>
