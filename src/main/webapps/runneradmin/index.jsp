<%-- The web app's start: the resources page (signing in first). --%>
<% response.sendRedirect(request.getContextPath() + "/run/resources.faces"); %>
