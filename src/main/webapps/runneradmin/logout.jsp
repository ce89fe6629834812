<%-- Signs out: ends the HTTP session (and with it the security service session kept there) and starts again. --%>
<%
    javax.servlet.http.HttpSession s = request.getSession(false);
    if (s != null) {
        s.invalidate();
    }
    response.sendRedirect(request.getContextPath() + "/run/resources.faces");
%>
