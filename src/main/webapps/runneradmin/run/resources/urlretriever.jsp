<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%--
  The login page fetched by FormRetriever for the resource editor, its form actions rewritten to
  showpostdata.faces. Filling in and submitting the login form there hands its fields to the login
  form being edited (FormRetriever again); then the editor is refreshed and this window closes.
--%>
<f:view>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/>
<title><h:outputText value="#{localizationbean.detect_Login_Page}"/></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/runneradmin.css"/>
</head>
<body class="picker">
<div class="hint"><h:outputText value="#{localizationbean.detect_Login_Page}"/></div>
<div id="retrievedPage"><h:outputText escape="false" value="#{editresource.resourceAuthInfo.remoteLoginInfoManager.formRetrieverBean.formContents}"/></div>
<iframe name="formCapture" id="formCapture" style="display:none"></iframe>
<script type="text/javascript">
(function () {
  var forms = document.getElementById('retrievedPage').getElementsByTagName('form');
  for (var i = 0; i < forms.length; i++) {
    forms[i].target = 'formCapture';
  }
  var frame = document.getElementById('formCapture');
  var started = false;
  frame.onload = function () {
    if (!started) { return; }
    if (window.opener && !window.opener.closed && typeof window.opener.formFieldsCaptured === 'function') {
      window.opener.formFieldsCaptured();
    }
    window.close();
  };
  for (var j = 0; j < forms.length; j++) {
    forms[j].addEventListener('submit', function () { started = true; }, false);
  }
})();
</script>
</body>
</html>
</f:view>
