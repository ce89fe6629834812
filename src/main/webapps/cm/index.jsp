<%-- The start page: the sign-in view. --%><% response.sendRedirect(request.getContextPath() + "/login.jsf"); %>
