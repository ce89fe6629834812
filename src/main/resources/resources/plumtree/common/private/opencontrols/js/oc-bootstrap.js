/*
 * opencontrols client library: loader.
 *
 * Written once per page by the include manager. It defines window.oc, the registry of control
 * objects (oc.Page), the script and style loaders the include manager calls (oc.require,
 * oc.ajaxRequire, oc.cssRequire, oc.IncludeRegistry, oc.blockIncludes) and the full postback
 * (oc.ajax.jsf.doPostBack), which buttons, links and listeners call without loading oc-ajax.js.
 */
(function () {
  var oc = window.oc = window.oc || {};

  /** Control objects by client id: oc.Page['id'] = new oc.controls...(...). */
  oc.Page = oc.Page || {};

  /** Script key (file name) -> version of every script loaded so far. */
  oc.IncludeRegistry = oc.IncludeRegistry || {};

  /** Set by the page when the host already supplies the scripts: require calls load nothing. */
  if (typeof oc.blockIncludes == 'undefined') {
    oc.blockIncludes = false;
  }

  /** The element with the given id; an element passed in is returned as it is. */
  oc.byId = function (id) {
    if (id && typeof id == 'object') {
      return id;
    }
    return id ? document.getElementById(id) : null;
  };

  /** Runs script text in the global scope, so top-level var statements make globals. */
  oc.globalEval = function (code, sourceName) {
    if (!code) {
      return;
    }
    if (sourceName) {
      code += '\n//# sourceURL=' + sourceName;
    }
    (0, eval)(code);
  };

  // "1.2.334617": branch 1.2, build 334617 (the rule the server uses to order versions).
  function branch(v) {
    var i = String(v).lastIndexOf('.');
    var b = i == -1 ? NaN : parseFloat(String(v).substring(0, i));
    return isNaN(b) ? 1.0 : b;
  }

  function build(v) {
    var i = String(v).lastIndexOf('.');
    var n = i == -1 ? NaN : parseInt(String(v).substring(i + 1), 10);
    return isNaN(n) ? 0 : n;
  }

  /** True when a script under key is not loaded yet, or only in an older version. */
  function needed(key, version) {
    var have = oc.IncludeRegistry[key];
    if (have === undefined || have === null) {
      return true;
    }
    if (branch(version) != branch(have)) {
      return branch(version) > branch(have);
    }
    return build(version) > build(have);
  }

  /** Loads a script at once (blocking) and runs it in the global scope. */
  function loadNow(url) {
    var xhr = new XMLHttpRequest();
    xhr.open('GET', url, false);
    xhr.send(null);
    if (xhr.status == 200 || xhr.status == 0) {
      oc.globalEval(xhr.responseText, url);
      return true;
    }
    return false;
  }

  /**
   * Page include: while the page is being parsed the script tag is written into the page, so it
   * runs before the next inline script; later it is fetched and run at once.
   */
  oc.require = function (key, url, version) {
    if (oc.blockIncludes || !needed(key, version)) {
      return;
    }
    oc.IncludeRegistry[key] = version;
    if (document.readyState == 'loading') {
      document.write('<scr' + 'ipt type="text/javascript" src="' +
          String(url).replace(/&/g, '&amp;').replace(/"/g, '&quot;') + '"></scr' + 'ipt>');
    } else {
      loadNow(url);
    }
  };

  /** Include met in an AJAX reply: fetched and run at once, before the scripts after it. */
  oc.ajaxRequire = function (key, url, version) {
    if (oc.blockIncludes || !needed(key, version)) {
      return;
    }
    if (loadNow(url)) {
      oc.IncludeRegistry[key] = version;
    }
  };

  /** Adds a style sheet link to the page head unless one with this address is there. */
  oc.cssRequire = function (url, lang) {
    if (oc.blockIncludes || !url) {
      return;
    }
    var links = document.getElementsByTagName('link');
    var a = document.createElement('a');
    a.href = url;
    for (var i = 0; i < links.length; i++) {
      if (links[i].href == a.href) {
        return;
      }
    }
    var link = document.createElement('link');
    link.rel = 'stylesheet';
    link.type = 'text/css';
    link.href = url;
    if (lang) {
      link.lang = lang;
    }
    (document.getElementsByTagName('head')[0] || document.documentElement).appendChild(link);
  };

  oc.ajax = oc.ajax || {};
  oc.ajax.jsf = oc.ajax.jsf || {};

  // Address of this file, from which the address of oc-ajax.js is made.
  var self = document.currentScript;
  if (!self || !/oc-bootstrap\.js/.test(self.src || '')) {
    var scripts = document.getElementsByTagName('script');
    for (var s = scripts.length - 1; s >= 0; s--) {
      if (/oc-bootstrap\.js/.test(scripts[s].src || '')) {
        self = scripts[s];
        break;
      }
    }
  }
  var ajaxUrl = self && self.src ? self.src.replace('oc-bootstrap.js', 'oc-ajax.js') : null;

  /**
   * A page may call the server (for example through #{ajax.refresh['id']}) without a control
   * that loads oc-ajax.js: the first such call loads it.
   */
  function ajaxLoader(name) {
    var stub = function () {
      if (ajaxUrl && oc.ajax.jsf[name] === stub) {
        oc.ajaxRequire('oc-ajax.js', ajaxUrl, '0.0.0');
      }
      if (oc.ajax.jsf[name] === stub) {
        return false;
      }
      return oc.ajax.jsf[name].apply(this, arguments);
    };
    return stub;
  }
  if (!oc.ajax.jsf.doCallback) {
    oc.ajax.jsf.doCallback = ajaxLoader('doCallback');
  }
  if (!oc.ajax.jsf.doLightweightCallback) {
    oc.ajax.jsf.doLightweightCallback = ajaxLoader('doLightweightCallback');
  }

  /**
   * Full postback of a command control: the value goes into the control's hidden field (the
   * element with the client id, or the element passed in), whose name the server reads, and the
   * enclosing form is submitted. The target (a portlet container) needs no handling in a plain
   * page.
   */
  oc.ajax.jsf.doPostBack = function (control, value, target) {
    var field = oc.byId(control);
    if (!field && typeof control == 'string') {
      field = document.getElementsByName(control)[0];
    }
    if (!field) {
      return false;
    }
    if (value !== undefined && value !== null) {
      field.value = value;
    }
    var form = field.form;
    for (var el = field; !form && el; el = el.parentNode) {
      if (el.tagName && el.tagName.toUpperCase() == 'FORM') {
        form = el;
      }
    }
    if (!form) {
      form = document.forms[0];
    }
    if (form) {
      form.submit();
    }
    return false;
  };
})();
