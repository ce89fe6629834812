<%-- Answer to a control callback that arrives without a signed-in session: the control
     library's client reads this reply and goes to the sign-in page. --%><%@ page contentType="text/xml; charset=UTF-8" session="false"
%><?xml version="1.0" encoding="utf-8" ?>
<XPAjaxResponse ts="<%= System.currentTimeMillis() %>">
	<navigate url="<%= request.getContextPath() %>/login.jsf"/>
</XPAjaxResponse>
