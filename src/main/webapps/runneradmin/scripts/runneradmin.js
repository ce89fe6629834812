/*
 * Script of the runner admin pages: the dialogs the beans open (validationWindow, anonWindow,
 * pickerDialog, userPickerDialog, groupPickerDialog), the picker windows (openPickerWindow and the
 * pick* functions a picker's opener names) and the hand-back of a picker's choice to its opener.
 */
var runnerAdmin = {
  contextPath: '',

  /* A dialog over a hidden div of that id. */
  dialog: function (id) {
    return {
      open: function () { var e = document.getElementById(id); if (e) { e.style.display = 'block'; } },
      close: function () { var e = document.getElementById(id); if (e) { e.style.display = 'none'; } }
    };
  },

  /* The url as the code writes it ("../run/pickers/x.faces") taken from the web app's root. */
  url: function (url) {
    if (url.indexOf('../') === 0) {
      return runnerAdmin.contextPath + '/' + url.substring(3);
    }
    if (url.indexOf('/') === 0) {
      return runnerAdmin.contextPath + url;
    }
    return url;
  },

  /* Hides the message boxes that are left with no text. */
  tidyMessages: function () {
    var divs = document.getElementsByTagName('div');
    for (var i = 0; i < divs.length; i++) {
      if (/(^| )messages( |$)/.test(divs[i].className) && !/\S/.test(divs[i].textContent || divs[i].innerText || '')) {
        divs[i].style.display = 'none';
      }
    }
  },

  /* Sets the value of the element of that id, if there is one. */
  set: function (id, value) {
    var e = document.getElementById(id);
    if (e) { e.value = value; }
    return e;
  },

  /*
   * Runs the <javascript> and <alert> entries of an AJAX response (XML text held by the element of
   * that id) once the page is loaded, as the control library's client does on an AJAX callback.
   */
  runAjaxResponseScripts: function (id) {
    var holder = document.getElementById(id);
    var text = holder ? holder.value : '';
    if (!/\S/.test(text) || typeof DOMParser === 'undefined') { return; }
    var doc = new DOMParser().parseFromString(text, 'text/xml');
    var nodes = doc.getElementsByTagName('*');
    var scripts = [];
    for (var i = 0; i < nodes.length; i++) {
      if (nodes[i].nodeName === 'javascript' || nodes[i].nodeName === 'alert') {
        scripts.push({ code: nodes[i].textContent, timeout: parseInt(nodes[i].getAttribute('timeout') || '0', 10) });
      }
    }
    var run = function () {
      for (var j = 0; j < scripts.length; j++) {
        (function (s) { setTimeout(function () { eval(s.code); }, s.timeout > 0 ? s.timeout : 0); })(scripts[j]);
      }
    };
    if (document.readyState === 'complete') { run(); } else { window.addEventListener('load', run, false); }
  },

  /* Clicks the (hidden) button of that id, which submits its form. */
  click: function (id) {
    var e = document.getElementById(id);
    if (e) { e.click(); }
  }
};

var validationWindow = runnerAdmin.dialog('validationWindow');
var anonWindow = runnerAdmin.dialog('anonWindow');
var pickerDialog = runnerAdmin.dialog('pickerDialog');
var userPickerDialog = runnerAdmin.dialog('userPickerDialog');
var groupPickerDialog = runnerAdmin.dialog('groupPickerDialog');
var processingListClick = false;

/*
 * Opens a picker page in a window of that name. When the picker hands its choice back it calls the
 * opener's function named by the window name (see pickerReturn).
 */
function openPickerWindow(url, name) {
  var w = window.open(runnerAdmin.url(url), name, 'width=640,height=560,resizable=yes,scrollbars=yes');
  if (w) { w.focus(); }
  return false;
}

/*
 * Called in a picker window: hands the chosen ids and names to the opener's function named by this
 * window's name and closes the window.
 */
function pickerReturn(ids, names) {
  var opener = window.opener;
  if (opener && !opener.closed && typeof opener[window.name] === 'function') {
    opener[window.name](ids, names);
  }
  window.close();
}

if (window.addEventListener) {
  window.addEventListener('load', runnerAdmin.tidyMessages, false);
}

/* Asks before the editor's unsaved changes are dropped (when the page has an editor). */
function confirmEditorDirty() {
  if (typeof checkAndConfirmEditorDirty_dirtyEditor === 'function') {
    return checkAndConfirmEditorDirty_dirtyEditor();
  }
  return true;
}

/*
 * A picker's choice handed to a hidden input of the opener, then the opener's (hidden) button of
 * that id is clicked: pickerTarget('editorForm:injectorsToAdd', 'editorForm:addInjectors').
 */
function pickerTarget(inputId, buttonId) {
  return function (ids, names) {
    runnerAdmin.set(inputId, ids);
    if (buttonId) {
      runnerAdmin.click(buttonId);
    }
  };
}

/* Opens a picker whose choice goes into the text input of that id (e.g. a user profile property). */
var pickIntoInputTarget = null;
function pickIntoInput(ids, names) {
  if (pickIntoInputTarget) {
    runnerAdmin.set(pickIntoInputTarget, ids);
    if (typeof setDirtyTrue_dirtyEditor === 'function') { setDirtyTrue_dirtyEditor(); }
  }
}
function openPickerInto(url, inputId) {
  pickIntoInputTarget = inputId;
  return openPickerWindow(url, 'pickIntoInput');
}

/* pickerReturn with a third argument for the opener (the sub-rule picker's "simple" or "complex"). */
function pickerReturnKind(ids, names, kind) {
  var opener = window.opener;
  if (opener && !opener.closed && typeof opener[window.name] === 'function') {
    opener[window.name](ids, names, kind);
  }
  window.close();
  return false;
}
