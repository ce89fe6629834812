<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<%--
  The pagelet's page fetched by ClippingRetriever for the pagelet editor, shown through the clipper's
  selection renderer. Clicking an element hands it to ClippingRetriever, which puts its location
  (a stanpath or tag attributes) into the pagelet editor; then the editor is refreshed and this
  window closes.
--%>
<f:view>
<html>
<head>
<meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/>
<title><h:outputText value="#{localizationbean.selectClipButton}"/></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/runneradmin.css"/>
<script type="text/javascript">
/* Called by the clipper's page script with the number of the element clicked. */
function ptClipSelect(id) {
  var frame = document.getElementById('clipCapture');
  frame.onload = function () {
    if (window.opener && !window.opener.closed && typeof window.opener.clipTagSelected === 'function') {
      window.opener.clipTagSelected();
    }
    window.close();
  };
  frame.src = '<%= request.getContextPath() %>/servlets/ClippingRetriever?clipPreviewSelectedTagId=' + encodeURIComponent(id);
}
</script>
</head>
<body>
<div class="hint"><h:outputText value="#{localizationbean.selectClipButton}"/></div>
<h:outputText escape="false" value="#{editpagelet.location.clippingPreviewBean.formContents}"/>
<iframe id="clipCapture" style="display:none"></iframe>
</body>
</html>
</f:view>
