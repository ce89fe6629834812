/*
 * opencontrols client library: AJAX callbacks.
 *
 * oc.ajax.jsf.doCallback(form, ajaxIds, refreshIds, pageEvents, params, headers, pre, post,
 * instructions) posts the form to its action with the headers the server reads
 * (ALUI_REQUEST_TYPE: AJAX_CALLBACK, ALUI_AJAX_CONTROLS, ALUI_REFRESH_CONTROLS, ALUI_PAGE_EVENTS,
 * ALUI_PROCESSING_INSTRUCTIONS) and applies the <XPAjaxResponse> reply: refresh blocks replace
 * the contents of their targets (scripts in them run), javascript blocks run (after their
 * timeout), broadcasts go to the event bus, alerts show, and a postback or navigate ends it;
 * state values go into the listed forms. doLightweightCallback does the same with a GET that
 * carries only the form's hidden fields. Arguments that are not used are passed as false.
 * Callbacks run one at a time, in the order they were made.
 */
(function () {
  var oc = window.oc = window.oc || {};
  oc.ajax = oc.ajax || {};
  oc.ajax.jsf = oc.ajax.jsf || {};

  oc.ajax.HttpTransport = { CCMODE_ASYNC: 0, CCMODE_SYNC: 1 };

  /** A plain GET: invoke() returns the XMLHttpRequest (status, responseText). */
  oc.ajax.GetRequest = function (url, async, ccMode) {
    this.url = url;
    this.async = !!async && ccMode !== oc.ajax.HttpTransport.CCMODE_SYNC;
  };
  oc.ajax.GetRequest.prototype.invoke = function (callback) {
    var xhr = new XMLHttpRequest();
    xhr.open('GET', this.url, this.async);
    if (this.async && callback) {
      xhr.onreadystatechange = function () {
        if (xhr.readyState == 4) {
          callback(xhr);
        }
      };
    }
    xhr.send(null);
    return xhr;
  };

  // ---------------------------------------------------------------- form data

  function formOf(form) {
    if (typeof form == 'string') {
      var byId = document.getElementById(form);
      form = byId || document.forms[form] || document.getElementsByName(form)[0] || null;
    }
    for (var el = form; el; el = el.parentNode) {
      if (el.tagName && el.tagName.toUpperCase() == 'FORM') {
        return el;
      }
    }
    return form && form.form ? form.form : document.forms[0] || null;
  }

  function enc(s) {
    return encodeURIComponent(s === null || s === undefined ? '' : String(s));
  }

  /** name=value pairs of the form's successful controls (all, or only the hidden ones). */
  function serialize(form, hiddenOnly) {
    var out = [];
    if (!form) {
      return out;
    }
    var els = form.elements;
    for (var i = 0; i < els.length; i++) {
      var el = els[i];
      var type = (el.type || '').toLowerCase();
      if (!el.name || el.disabled) {
        continue;
      }
      if (hiddenOnly && type != 'hidden') {
        continue;
      }
      if (type == 'submit' || type == 'button' || type == 'image' || type == 'reset' || type == 'file') {
        continue;
      }
      if ((type == 'checkbox' || type == 'radio') && !el.checked) {
        continue;
      }
      if (el.tagName.toUpperCase() == 'SELECT') {
        for (var j = 0; j < el.options.length; j++) {
          if (el.options[j].selected) {
            out.push(enc(el.name) + '=' + enc(el.options[j].value));
          }
        }
        continue;
      }
      out.push(enc(el.name) + '=' + enc(el.value));
    }
    return out;
  }

  /** '&a=1&b=2' (as the server writes them) -> encoded pairs. */
  function splitPairs(str) {
    var out = [];
    if (!str) {
      return out;
    }
    var parts = String(str).split('&');
    for (var i = 0; i < parts.length; i++) {
      if (parts[i] === '') {
        continue;
      }
      var eq = parts[i].indexOf('=');
      var k = eq == -1 ? parts[i] : parts[i].substring(0, eq);
      var v = eq == -1 ? '' : parts[i].substring(eq + 1);
      out.push([k, v]);
    }
    return out;
  }

  function resolveFunction(name) {
    if (!name) {
      return null;
    }
    if (typeof name == 'function') {
      return name;
    }
    var obj = window;
    var parts = String(name).split('.');
    for (var i = 0; i < parts.length && obj; i++) {
      obj = obj[parts[i]];
    }
    return typeof obj == 'function' ? obj : null;
  }

  // ---------------------------------------------------------------- queue

  var queue = [];
  var busy = false;

  function next() {
    if (busy || queue.length == 0) {
      return;
    }
    busy = true;
    var req = queue.shift();
    var xhr = new XMLHttpRequest();
    var url = req.url;
    if (req.method == 'GET') {
      url += (url.indexOf('?') == -1 ? '?' : '&') + req.body;
    }
    xhr.open(req.method, url, true);
    xhr.setRequestHeader('ALUI_REQUEST_TYPE', 'AJAX_CALLBACK');
    for (var h in req.headers) {
      if (req.headers.hasOwnProperty(h)) {
        xhr.setRequestHeader(h, req.headers[h]);
      }
    }
    if (req.method == 'POST') {
      xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
    }
    xhr.onreadystatechange = function () {
      if (xhr.readyState != 4) {
        return;
      }
      try {
        handleResponse(xhr, req);
      } finally {
        busy = false;
        next();
      }
    };
    xhr.send(req.method == 'POST' ? req.body : null);
  }

  function callback(method, form, ajaxIds, refreshIds, pageEvents, params, headers, pre, post, instructions) {
    var f = formOf(form);
    var pairs = serialize(f, method == 'GET');
    var extra = splitPairs(params);
    for (var i = 0; i < extra.length; i++) {
      pairs.push(enc(extra[i][0]) + '=' + enc(extra[i][1]));
    }
    var hdrs = {};
    if (ajaxIds) {
      hdrs.ALUI_AJAX_CONTROLS = String(ajaxIds);
    }
    if (refreshIds) {
      hdrs.ALUI_REFRESH_CONTROLS = String(refreshIds);
    }
    if (pageEvents) {
      hdrs.ALUI_PAGE_EVENTS = String(pageEvents);
    }
    if (instructions) {
      hdrs.ALUI_PROCESSING_INSTRUCTIONS = String(instructions);
    }
    var extraHeaders = splitPairs(headers);
    for (var j = 0; j < extraHeaders.length; j++) {
      hdrs[extraHeaders[j][0]] = extraHeaders[j][1];
    }
    var req = {
      method: method,
      url: f && f.action ? f.action : window.location.href.split('#')[0],
      body: pairs.join('&'),
      headers: hdrs,
      form: f,
      post: post
    };
    var preFn = resolveFunction(pre);
    if (preFn && preFn(req) === false) {
      return false;
    }
    openFeedback(ajaxIds, refreshIds);
    queue.push(req);
    next();
    return false;
  }

  oc.ajax.jsf.doCallback = function (form, ajaxIds, refreshIds, pageEvents, params, headers, pre, post, instructions) {
    return callback('POST', form, ajaxIds, refreshIds, pageEvents, params, headers, pre, post, instructions);
  };

  oc.ajax.jsf.doLightweightCallback = function (form, ajaxIds, refreshIds, pageEvents, params, headers, pre, post, instructions) {
    return callback('GET', form, ajaxIds, refreshIds, pageEvents, params, headers, pre, post, instructions);
  };

  /** Feedback controls attached to a control being called back are shown while it runs. */
  function openFeedback(ajaxIds, refreshIds) {
    var ids = ((ajaxIds || '') + ',' + (refreshIds || '')).split(',');
    for (var i = 0; i < ids.length; i++) {
      if (!ids[i]) {
        continue;
      }
      var cid = ids[i].replace(/:/g, '_');
      for (var k in oc.Page) {
        var fb = oc.Page[k];
        if (fb && fb.parentId == cid && typeof fb.open == 'function' && typeof fb.close == 'function') {
          fb.open();
        }
      }
    }
  }

  // ---------------------------------------------------------------- reply

  function text(node) {
    return node.textContent !== undefined ? node.textContent : node.text;
  }

  function runScript(code, where) {
    try {
      oc.globalEval(code);
    } catch (e) {
      if (window.console) {
        window.console.error('opencontrols: script from ' + where + ' failed: ' + e + '\n' + code);
      }
    }
  }

  /** Replaces the contents of the element and runs the scripts of the new markup in order. */
  function refresh(target, html) {
    var el = document.getElementById(target);
    if (!el) {
      if (window.console) {
        window.console.warn('opencontrols: refresh target ' + target + ' is not on the page');
      }
      return;
    }
    el.innerHTML = html;
    var scripts = el.getElementsByTagName('script');
    var list = [];
    for (var i = 0; i < scripts.length; i++) {
      list.push(scripts[i]);
    }
    for (var j = 0; j < list.length; j++) {
      if (list[j].src) {
        var xhr = new XMLHttpRequest();
        xhr.open('GET', list[j].src, false);
        xhr.send(null);
        if (xhr.status == 200) {
          runScript(xhr.responseText, list[j].src);
        }
      } else {
        runScript(list[j].text || list[j].innerHTML, 'refresh of ' + target);
      }
    }
  }

  function setState(formNames, name, value) {
    for (var i = 0; i < formNames.length; i++) {
      var form = formOf(formNames[i]);
      if (!form) {
        continue;
      }
      var field = form.elements[name];
      if (field && field.length && !field.tagName) {
        field = field[0];
      }
      if (!field) {
        field = document.createElement('input');
        field.type = 'hidden';
        field.name = name;
        form.appendChild(field);
      }
      field.value = value;
    }
  }

  function handleResponse(xhr, req) {
    if (xhr.status != 200) {
      oc.event.broadcast('opencontrols', 'onerror', { status: xhr.status, message: xhr.statusText });
      return;
    }
    if (!xhr.responseText) {
      return;
    }
    var doc = xhr.responseXML;
    if (!doc || !doc.documentElement || doc.documentElement.nodeName != 'XPAjaxResponse') {
      var body = xhr.responseText;
      var start = body.indexOf('<?xml');
      doc = new DOMParser().parseFromString(start > 0 ? body.substring(start) : body, 'text/xml');
    }
    var root = doc.documentElement;
    if (!root || root.nodeName != 'XPAjaxResponse') {
      oc.event.broadcast('opencontrols', 'onerror', { status: xhr.status, message: 'not an XPAjaxResponse' });
      return;
    }
    var kids = root.childNodes;
    var forms = [];
    var last = null;
    var i, node;
    // State first: a postback below must send the new state.
    for (i = 0; i < kids.length; i++) {
      node = kids[i];
      if (node.nodeName == 'forms') {
        forms = (node.getAttribute('names') || '').split(',');
      }
    }
    for (i = 0; i < kids.length; i++) {
      node = kids[i];
      if (node.nodeName == 'state') {
        setState(forms, node.getAttribute('name'), text(node));
      }
    }
    for (i = 0; i < kids.length; i++) {
      node = kids[i];
      switch (node.nodeName) {
        case 'refresh':
          refresh(node.getAttribute('target'), text(node));
          break;
        case 'javascript':
          var timeout = parseInt(node.getAttribute('timeout'), 10);
          if (timeout > 0) {
            window.setTimeout((function (code) {
              return function () { runScript(code, 'javascript'); };
            })(text(node)), timeout);
          } else {
            runScript(text(node), 'javascript');
          }
          break;
        case 'portletRefresh':
        case 'alert':
          runScript(text(node), node.nodeName);
          break;
        case 'broadcast':
          var data = text(node);
          var evtObj = null;
          try {
            evtObj = oc.event.decode(data);
          } catch (e) {
            evtObj = data;
          }
          if (window.console && node.getAttribute('name') == 'onerror') {
            window.console.error('opencontrols: ' + node.getAttribute('broadcastname') + ' onerror ' + data);
          }
          oc.event.broadcast(node.getAttribute('broadcastname'), node.getAttribute('name'), evtObj);
          break;
        case 'postback':
        case 'navigate':
          last = node;
          break;
      }
    }
    var postFn = resolveFunction(req.post);
    if (postFn) {
      postFn(doc, req);
    }
    if (last && last.nodeName == 'postback') {
      var form = formOf(last.getAttribute('form'));
      if (form) {
        form.submit();
      }
    } else if (last && last.nodeName == 'navigate') {
      var url = last.getAttribute('url');
      if (url) {
        window.location.href = url;
      } else {
        var markup = '';
        for (var n = 0; n < last.childNodes.length; n++) {
          markup += new XMLSerializer().serializeToString(last.childNodes[n]);
        }
        document.open();
        document.write(markup);
        document.close();
      }
    }
  }
})();
