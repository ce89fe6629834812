/*
 * opencontrols client library: dialogs.
 *
 * oc.controls.layout.Dialog2 drives the floating window the Dialog renderer writes: the hidden
 * panel <cid>_Overlay holding the box <cid>, the modal or closing overlay <cid>_Modal and the
 * shadow <cid>_Shadow. It opens (also on a broadcast it listens to), closes, moves by its title
 * bar, resizes from its right and bottom edges, maximizes and restores, and keeps the hidden
 * fields <cid>_Opened, <cid>_OffsetX and <cid>_OffsetY. The popup pickers (list, user/group,
 * tree and category pickers) use the same window through oc.controls.layout.PickerDialog.
 */
(function () {
  var oc = window.oc = window.oc || {};
  oc.controls = oc.controls || {};
  var layout = oc.controls.layout = oc.controls.layout || {};
  var common = oc.common;

  var EDGE = 6;

  /** Window methods shared by Dialog2 and the popup pickers. */
  var windowMethods = {
    _panel: function () { return oc.byId(this.cid + '_Overlay'); },

    /** Shows the window at its aligned place (plus the offsets it was moved by). */
    _show: function () {
      var panel = this._panel();
      if (!panel) {
        return;
      }
      var z = common.nextZ();
      var modal = oc.byId(this.cid + '_Modal');
      if (modal) {
        modal.style.position = 'fixed';
        modal.style.left = '0px';
        modal.style.top = '0px';
        modal.style.width = '100%';
        modal.style.height = '100%';
        modal.style.zIndex = z;
        modal.style.display = 'block';
      }
      panel.style.position = 'fixed';
      panel.style.zIndex = z + 2;
      panel.style.display = 'block';
      this.dialog = oc.byId(this.cid) || this.dialog;
      if (this.maximized) {
        this._maximize();
      } else {
        this._position();
      }
    },

    _hide: function () {
      var ids = ['_Overlay', '_Modal', '_Shadow'];
      for (var i = 0; i < ids.length; i++) {
        var el = oc.byId(this.cid + ids[i]);
        if (el) {
          el.style.display = 'none';
        }
      }
    },

    _position: function () {
      var panel = this._panel();
      var box = this.dialog;
      if (!panel || !box) {
        return;
      }
      var vp = common.viewport();
      var w = box.offsetWidth;
      var h = box.offsetHeight;
      var x = this.align == 'left' ? 0 : this.align == 'right' ? vp.w - w : (vp.w - w) / 2;
      var y = this.valign == 'top' ? 0 : this.valign == 'bottom' ? vp.h - h : (vp.h - h) / 2;
      x = Math.max(0, Math.round(x + (this.offsetX || 0)));
      y = Math.max(0, Math.round(y + (this.offsetY || 0)));
      panel.style.left = x + 'px';
      panel.style.top = y + 'px';
      this._placeShadow();
    },

    _placeShadow: function () {
      var panel = this._panel();
      var shadow = oc.byId(this.cid + '_Shadow');
      if (!shadow || !panel || !this.dialog) {
        return;
      }
      shadow.style.position = 'fixed';
      shadow.style.left = (parseInt(panel.style.left, 10) + 5) + 'px';
      shadow.style.top = (parseInt(panel.style.top, 10) + 5) + 'px';
      shadow.style.width = this.dialog.offsetWidth + 'px';
      shadow.style.height = this.dialog.offsetHeight + 'px';
      shadow.style.zIndex = (parseInt(panel.style.zIndex, 10) || 1) - 1;
      shadow.style.display = 'block';
    },

    bringToFront: function () {
      var panel = this._panel();
      if (panel && panel.style.display != 'none') {
        var z = common.nextZ();
        panel.style.zIndex = z + 2;
        this._placeShadow();
      }
    },

    /** Title bar drag: the window follows the mouse; the offsets remember where it went. */
    startMove: function (evt) {
      var panel = this._panel();
      if (!panel || this.maximized) {
        return;
      }
      this.bringToFront();
      var left = parseInt(panel.style.left, 10) || 0;
      var top = parseInt(panel.style.top, 10) || 0;
      var ox = this.offsetX || 0;
      var oy = this.offsetY || 0;
      var self = this;
      common.drag(evt, function (dx, dy) {
        panel.style.left = Math.max(0, left + dx) + 'px';
        panel.style.top = Math.max(0, top + dy) + 'px';
        self.offsetX = ox + dx;
        self.offsetY = oy + dy;
        self._placeShadow();
      }, function () {
        self._saveOffsets();
      });
    },

    _saveOffsets: function () {
      var x = oc.byId(this.cid + '_OffsetX');
      var y = oc.byId(this.cid + '_OffsetY');
      if (x) {
        x.value = Math.round(this.offsetX || 0);
      }
      if (y) {
        y.value = Math.round(this.offsetY || 0);
      }
    },

    /** Which edges of the box the mouse is on: '', 'e', 's' or 'se'. */
    _edge: function (evt) {
      var box = this.dialog;
      if (!box || this.maximized) {
        return '';
      }
      var p = common.pagePos(box);
      var m = common.mousePos(evt);
      var e = m.x >= p.x + p.w - EDGE ? 'e' : '';
      var s = m.y >= p.y + p.h - EDGE ? 's' : '';
      return s + e;
    },

    showResize: function (evt) {
      var edge = this._edge(evt);
      if (this.dialog) {
        this.dialog.style.cursor = edge ? edge + '-resize' : '';
      }
    },

    /** Resize from the right and bottom edges; a mousedown elsewhere does nothing. */
    startResize: function (evt) {
      var edge = this._edge(evt);
      var box = this.dialog;
      if (!edge || !box) {
        return;
      }
      var w = box.offsetWidth;
      var h = box.offsetHeight;
      var self = this;
      common.drag(evt, function (dx, dy) {
        if (edge.indexOf('e') != -1) {
          box.style.width = Math.max(80, w + dx) + 'px';
        }
        if (edge.indexOf('s') != -1) {
          box.style.height = Math.max(40, h + dy) + 'px';
        }
        self._placeShadow();
      });
    },

    _maximize: function () {
      var panel = this._panel();
      var box = this.dialog;
      if (!panel || !box) {
        return;
      }
      var vp = common.viewport();
      panel.style.left = '0px';
      panel.style.top = '0px';
      box.style.width = (vp.w - 2) + 'px';
      box.style.height = (vp.h - 2) + 'px';
      var shadow = oc.byId(this.cid + '_Shadow');
      if (shadow) {
        shadow.style.display = 'none';
      }
    }
  };

  /**
   * new Dialog2(uid, cid, 'jsf', align, valign); align is left, center or right, valign top,
   * middle or bottom.
   */
  layout.Dialog2 = function (uid, cid, platform, align, valign) {
    this.uid = uid;
    this.cid = cid;
    this.platform = platform;
    this.align = align || 'center';
    this.valign = valign || 'middle';
    this.dialog = oc.byId(cid);
    this.maximized = false;
    this.broadcastName = false;
    var x = oc.byId(cid + '_OffsetX');
    var y = oc.byId(cid + '_OffsetY');
    this.offsetX = x ? parseInt(x.value, 10) || 0 : 0;
    this.offsetY = y ? parseInt(y.value, 10) || 0 : 0;
  };

  common.extend(layout.Dialog2.prototype, windowMethods);

  common.extend(layout.Dialog2.prototype, {
    open: function () {
      this._show();
      var opened = oc.byId(this.cid + '_Opened');
      if (opened) {
        opened.value = 'true';
      }
      this.opened = true;
    },

    close: function () {
      this._hide();
      var opened = oc.byId(this.cid + '_Opened');
      if (opened) {
        opened.value = 'false';
      }
      this.opened = false;
    },

    /** Maximize or restore; the button shows the image of the next action. */
    toggleMaximized: function (maxUrl, minUrl) {
      var box = this.dialog;
      var panel = this._panel();
      if (!box || !panel) {
        return;
      }
      if (!this.maximized) {
        this.restore = { w: box.style.width, h: box.style.height };
        this.maximized = true;
        this._maximize();
      } else {
        this.maximized = false;
        if (this.restore) {
          box.style.width = this.restore.w;
          box.style.height = this.restore.h;
        }
        this._position();
      }
      var btn = oc.byId(this.cid + '_MaxMinBtn');
      if (btn) {
        if (maxUrl && minUrl && btn.tagName.toUpperCase() != 'A') {
          btn.src = this.maximized ? minUrl : maxUrl;
        }
        btn.title = this.maximized ? (this.minimizeTooltip || '') : (this.maximizeTooltip || '');
      }
    },

    /** Hover image of the maximize button for the current state. */
    minMaxImg: function (img, maxUrl, minUrl) {
      if (img) {
        img.src = this.maximized ? minUrl : maxUrl;
      }
    },

    minMaxCSS: function (el, maxCss, minCss) {
      if (el) {
        el.className = this.maximized ? minCss : maxCss;
      }
    }
  });

  /**
   * Window methods of the popup pickers: openPicker, close, startMove, pickerStartResize,
   * showResize and bringToFront, for objects with uid, cid, align and valign.
   */
  layout.PickerDialog = common.extend(common.extend({}, windowMethods), {
    openPicker: function () {
      this.dialog = oc.byId(this.cid);
      if (!this.popup()) {
        return;
      }
      this._show();
      this.opened = true;
      if (this.adjustWidth) {
        this.adjustWidth(oc.byId(this.cid + '_ScrollContent'));
      }
      var q = oc.byId(this.cid + '_QueryTerms');
      if (q && q.focus) {
        try {
          q.focus();
        } catch (e) {
          // not focusable while hidden
        }
      }
    },

    /** True for a popup picker (its window panel is on the page). */
    popup: function () {
      return !!this._panel();
    },

    close: function () {
      this._hide();
      this.opened = false;
    },

    pickerStartResize: function (evt) {
      this.startResize(evt);
    }
  });
})();
