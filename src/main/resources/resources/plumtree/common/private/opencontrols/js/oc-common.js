/*
 * opencontrols client library: helpers every control script uses.
 *
 * The calls rendered into pages are oc.common.cancelBubble, stopEventBubbling, closeAllPopups,
 * wipeIn and setLiquidButtonImages. The rest (positions, popups, drags, the filter and feedback
 * methods shared by tables, trees and pickers) serve the other control scripts.
 */
(function () {
  var oc = window.oc = window.oc || {};
  oc.controls = oc.controls || {};
  var common = oc.common = oc.common || {};

  // ---------------------------------------------------------------- events

  common.cancelBubble = function (evt) {
    evt = evt || window.event;
    if (evt) {
      evt.cancelBubble = true;
      if (evt.stopPropagation) {
        evt.stopPropagation();
      }
    }
  };

  common.stopEventBubbling = common.cancelBubble;

  /** Stops the browser's own handling of an event (link follow, form submit on Enter). */
  common.preventDefault = function (evt) {
    evt = evt || window.event;
    if (evt) {
      evt.returnValue = false;
      if (evt.preventDefault) {
        evt.preventDefault();
      }
    }
  };

  common.keyCode = function (evt) {
    evt = evt || window.event;
    return evt ? (evt.keyCode || evt.which || 0) : 0;
  };

  // ---------------------------------------------------------------- objects and classes

  common.extend = function (target, source) {
    for (var k in source) {
      if (source.hasOwnProperty(k)) {
        target[k] = source[k];
      }
    }
    return target;
  };

  common.hasClass = function (el, cls) {
    return !!el && (' ' + el.className + ' ').indexOf(' ' + cls + ' ') != -1;
  };

  common.addClass = function (el, cls) {
    if (el && !common.hasClass(el, cls)) {
      el.className = el.className ? el.className + ' ' + cls : cls;
    }
  };

  common.removeClass = function (el, cls) {
    if (el) {
      el.className = (' ' + el.className + ' ').replace(' ' + cls + ' ', ' ').replace(/^\s+|\s+$/g, '');
    }
  };

  // ---------------------------------------------------------------- server calls

  /** The form a control sits in, found from its elements; the first form otherwise. */
  common.formOf = function (cid) {
    var suffixes = ['', '_Container', '_Tree', '_Overlay', 'Calendar'];
    for (var i = 0; i < suffixes.length; i++) {
      var el = document.getElementById(cid + suffixes[i]);
      for (; el; el = el.parentNode) {
        if (el.tagName && el.tagName.toUpperCase() == 'FORM') {
          return el;
        }
      }
    }
    return document.forms[0];
  };

  /** AJAX event of a control object (its uid, or ajaxId) with '&k=v' parameters. */
  common.callback = function (obj, params, ajaxId) {
    oc.ajax.jsf.doCallback(common.formOf(obj.cid), ajaxId || obj.uid, false, false, params || false);
  };

  // ---------------------------------------------------------------- geometry

  common.scroll = function () {
    var d = document.documentElement;
    return {
      x: window.pageXOffset !== undefined ? window.pageXOffset : d.scrollLeft,
      y: window.pageYOffset !== undefined ? window.pageYOffset : d.scrollTop
    };
  };

  common.viewport = function () {
    var d = document.documentElement;
    return { w: window.innerWidth || d.clientWidth, h: window.innerHeight || d.clientHeight };
  };

  /** Page coordinates and size of an element. */
  common.pagePos = function (el) {
    var r = el.getBoundingClientRect();
    var s = common.scroll();
    return { x: r.left + s.x, y: r.top + s.y, w: r.right - r.left, h: r.bottom - r.top };
  };

  /** Moves an absolutely positioned element to page coordinates, whatever its offset parent. */
  common.placeAt = function (el, x, y) {
    el.style.position = 'absolute';
    var parent = el.offsetParent;
    if (parent && parent != document.body && parent != document.documentElement) {
      var p = common.pagePos(parent);
      x = x - p.x - parent.clientLeft + parent.scrollLeft;
      y = y - p.y - parent.clientTop + parent.scrollTop;
    }
    el.style.left = Math.round(x) + 'px';
    el.style.top = Math.round(y) + 'px';
  };

  /** Position of a mouse event in page coordinates. */
  common.mousePos = function (evt) {
    evt = evt || window.event;
    if (evt.pageX !== undefined) {
      return { x: evt.pageX, y: evt.pageY };
    }
    var s = common.scroll();
    return { x: evt.clientX + s.x, y: evt.clientY + s.y };
  };

  var zIndex = 1000;

  /** A z-index above every panel opened before. */
  common.nextZ = function () {
    zIndex += 3;
    return zIndex;
  };

  /**
   * Follows the mouse from a mousedown: onMove(dx, dy, evt) while it moves, onEnd() when the
   * button is released.
   */
  common.drag = function (evt, onMove, onEnd) {
    evt = evt || window.event;
    var start = { x: evt.clientX, y: evt.clientY };
    function move(e) {
      e = e || window.event;
      onMove(e.clientX - start.x, e.clientY - start.y, e);
      common.preventDefault(e);
    }
    function up() {
      document.removeEventListener('mousemove', move, true);
      document.removeEventListener('mouseup', up, true);
      if (onEnd) {
        onEnd();
      }
    }
    document.addEventListener('mousemove', move, true);
    document.addEventListener('mouseup', up, true);
    common.preventDefault(evt);
  };

  // ---------------------------------------------------------------- popups

  var popups = [];

  /** Popups (menus, calendars, suggestion lists) that a click elsewhere closes. */
  common.addPopup = function (obj) {
    common.removePopup(obj);
    popups.push(obj);
  };

  common.removePopup = function (obj) {
    for (var i = popups.length - 1; i >= 0; i--) {
      if (popups[i] === obj) {
        popups.splice(i, 1);
      }
    }
  };

  common.closeAllPopups = function () {
    var list = popups.slice(0);
    popups = [];
    for (var i = list.length - 1; i >= 0; i--) {
      try {
        list[i].close(true);
      } catch (e) {
        // a popup whose markup was replaced
      }
    }
  };

  if (!common.mousedownHooked) {
    common.mousedownHooked = true;
    document.addEventListener('mousedown', function () {
      common.closeAllPopups();
    }, false);
  }

  // ---------------------------------------------------------------- effects and images

  /** Unfolds an element from zero height to its own height in a few steps. */
  common.wipeIn = function (el, delay) {
    el = oc.byId(el);
    if (!el) {
      return;
    }
    el.style.display = '';
    var full = el.scrollHeight;
    var steps = 5;
    var n = 0;
    var overflow = el.style.overflow;
    el.style.overflow = 'hidden';
    el.style.height = '0px';
    function step() {
      n++;
      if (n >= steps) {
        el.style.height = '';
        el.style.overflow = overflow;
        return;
      }
      el.style.height = Math.round(full * n / steps) + 'px';
      window.setTimeout(step, delay > 0 ? delay : 30);
    }
    step();
  };

  /** Background images of the liquid (three part) buttons inside a container. */
  common.setLiquidButtonImages = function (containerId, left, center, right) {
    var root = oc.byId(containerId) || document;
    var divs = root.getElementsByTagName('div');
    for (var i = 0; i < divs.length; i++) {
      var url = common.hasClass(divs[i], 'LiquidButton-Left') ? left :
          common.hasClass(divs[i], 'LiquidButton-Center') ? center :
          common.hasClass(divs[i], 'LiquidButton-Right') ? right : null;
      if (url) {
        divs[i].style.backgroundImage = 'url(' + url + ')';
      }
    }
  };

  // ---------------------------------------------------------------- shared control methods

  /** hideFeedback of tables, trees and pickers: every feedback they were given is closed. */
  common.feedbackMethods = {
    showFeedback: function (fb) {
      fb = fb || this.feedback;
      if (fb && fb.open) {
        fb.open();
      }
    },
    hideFeedback: function () {
      var list = [this.feedback, this.filterFeedback, this.sortFeedback, this.pageFeedback, this.lazyLoadFeedback];
      for (var i = 0; i < list.length; i++) {
        if (list[i] && list[i].close) {
          list[i].close();
        }
      }
    }
  };

  /**
   * Filter methods of tables and trees. ctlId is the control that answers the filter event
   * (a Filter or the picker itself); the query text is posted with the form under its name.
   */
  common.filterMethods = {
    openFilter: function (filterCid) {
      var el = oc.byId(filterCid);
      if (el) {
        el.style.display = 'block';
      }
      var active = oc.byId(filterCid + '_Active');
      if (active) {
        active.value = 'true';
      }
      var q = oc.byId(this.cid + '_QueryTerms');
      if (q && q.focus) {
        q.focus();
      }
    },
    closeFilter: function (filterCid) {
      var el = oc.byId(filterCid);
      if (el) {
        el.style.display = 'none';
      }
      var active = oc.byId(filterCid + '_Active');
      if (active) {
        active.value = 'false';
      }
    },
    doFilter: function (ctlId) {
      this.showFeedback(this.filterFeedback || this.feedback);
      common.callback(this, '&dofilter=true', ctlId);
    },
    doClearFilter: function (ctlId) {
      var q = oc.byId(this.cid + '_QueryTerms');
      if (q) {
        q.value = '';
      }
      this.showFeedback(this.filterFeedback || this.feedback);
      common.callback(this, '&doclearfilter=true', ctlId);
    },
    doFilterOnEnter: function (evt, ctlId) {
      if (common.keyCode(evt) == 13) {
        common.preventDefault(evt);
        this.doFilter(ctlId);
        return false;
      }
      return true;
    }
  };
})();
