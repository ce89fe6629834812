/*
 * opencontrols client library: menus.
 *
 * oc.controls.menu.Menu drives one menu popup (<cid>_Popup): it opens below the control that
 * shows it (toggleOpen, open), beside its item for a submenu or at the mouse for a context
 * menu, and closes on a click elsewhere (oc.common.closeAllPopups). It swaps the images and
 * classes the page asks for (swapCss, swapIcon, swapButtonIcon, subMenuItemOverOut), opens
 * submenus on hover (startOpenSubMenu, stopOpenSubMenu, subMenuOver, subMenuOut) and toggles
 * checked items and radio groups (checkItem), whose state is posted in each item's hidden
 * field. Item clicks call the server themselves (Select callback or Action postback).
 */
(function () {
  var oc = window.oc = window.oc || {};
  oc.controls = oc.controls || {};
  var menu = oc.controls.menu = oc.controls.menu || {};
  var common = oc.common;

  var SUBMENU_DELAY = 250;

  /** new Menu(uid, cid, 'jsf', menuType[, parentId]). */
  menu.Menu = function (uid, cid, platform, menuType, parentId) {
    this.uid = uid;
    this.cid = cid;
    this.platform = platform;
    this.menuType = menuType;
    this.parentId = parentId || null;
    this.isOpen = false;
    this.openChild = null;
    this.timer = null;
  };

  var M = menu.Menu.prototype;

  M._popup = function () {
    return oc.byId(this.cid + '_Popup');
  };

  /** Opens the popup under the pivot element, beside it for a submenu, or at the mouse. */
  M.open = function (evt, pivotId) {
    var popup = this._popup();
    if (!popup) {
      return;
    }
    var parent = this.parentId ? oc.Page[this.parentId] : null;
    if (parent) {
      if (parent.openChild && parent.openChild !== this) {
        parent.openChild.close();
      }
      parent.openChild = this;
    } else {
      common.closeAllPopups();
    }
    popup.style.display = 'block';
    popup.style.zIndex = common.nextZ();
    var pivot = pivotId ? oc.byId(pivotId) : null;
    if (pivot) {
      var p = common.pagePos(pivot);
      if (parent || this.menuType == 'submenu') {
        common.placeAt(popup, p.x + p.w, p.y);
      } else {
        common.placeAt(popup, p.x, p.y + p.h);
      }
    } else if (evt && (evt.clientX !== undefined || evt.pageX !== undefined)) {
      var m = common.mousePos(evt);
      common.placeAt(popup, m.x, m.y);
    }
    this.isOpen = true;
    if (!parent) {
      common.addPopup(this);
    } else {
      // The arrow of the item that opened this submenu shows the hover image meanwhile.
      this.swapIcon(this.cid + '_SubMenuIcon', parent.submenuHoverIcon);
    }
    if (this.openedIcon) {
      var ctrl = oc.byId(this.cid + '_Ctrl');
      if (ctrl && ctrl.tagName.toUpperCase() == 'IMG') {
        ctrl.src = this.openedIcon;
      }
    }
  };

  M.close = function () {
    if (this.timer) {
      window.clearTimeout(this.timer);
      this.timer = null;
    }
    if (this.openChild) {
      this.openChild.close();
      this.openChild = null;
    }
    var popup = this._popup();
    if (popup) {
      popup.style.display = 'none';
    }
    var wasOpen = this.isOpen;
    this.isOpen = false;
    common.removePopup(this);
    if (wasOpen && this.parentId && oc.Page[this.parentId]) {
      this.swapIcon(this.cid + '_SubMenuIcon', oc.Page[this.parentId].submenuIcon);
    }
    if (wasOpen && !this.parentId) {
      if (this.closedCss && this.openedCss) {
        this.swapCss(this.cid + '_Ctrl', this.closedCss);
      }
      if (this.closedIcon) {
        var ctrl = oc.byId(this.cid + '_Ctrl');
        if (ctrl && ctrl.tagName.toUpperCase() == 'IMG') {
          ctrl.src = this.closedIcon;
        }
      }
      if (typeof this.initClose == 'function') {
        this.initClose();
      }
    }
  };

  M.toggleOpen = function (evt, pivotId) {
    common.cancelBubble(evt);
    if (this.isOpen) {
      this.close();
    } else {
      this.open(evt, pivotId);
    }
  };

  M.swapCss = function (id, css) {
    var el = oc.byId(id);
    if (el) {
      el.className = css;
    }
  };

  M.swapIcon = function (id, url) {
    var el = oc.byId(id);
    if (el && url) {
      el.src = url;
    }
  };

  /** Image of a button menu's control (<cid>_Ctrl); while the menu is open it keeps its image. */
  M.swapButtonIcon = function (cid, url) {
    var el = oc.byId(cid + '_Ctrl');
    if (el && url && !(this.isOpen && this.openedIcon)) {
      el.src = url;
    }
  };

  /** Over or out image of a submenu item (<subCid>_Icon). */
  M.subMenuItemOverOut = function (subCid, url) {
    this.swapIcon(subCid + '_Icon', url);
  };

  /** Opens a submenu after a short hover. */
  M.startOpenSubMenu = function (subCid) {
    var self = this;
    if (this.timer) {
      window.clearTimeout(this.timer);
    }
    this.timer = window.setTimeout(function () {
      self.timer = null;
      var sub = oc.Page[subCid];
      if (sub && !sub.isOpen) {
        sub.open(null, subCid + '_Link');
      }
    }, SUBMENU_DELAY);
  };

  M.stopOpenSubMenu = function (subCid) {
    if (this.timer) {
      window.clearTimeout(this.timer);
      this.timer = null;
    }
  };

  /** The mouse is in this popup: it stays open. */
  M.subMenuOver = function (evt) {
    var parent = this.parentId ? oc.Page[this.parentId] : null;
    if (parent && parent.timer) {
      window.clearTimeout(parent.timer);
      parent.timer = null;
    }
  };

  /** The mouse is on a plain item of this popup: an open submenu closes. */
  M.subMenuOut = function (evt) {
    if (this.openChild) {
      this.openChild.close();
      this.openChild = null;
    }
  };

  /**
   * A checked item: its hidden field holds "true" or "false" and its icon shows the check
   * image or the blank one. In a radio group the other items of the group are cleared.
   */
  M.checkItem = function (itemCid, icon, radioGroup) {
    var field = oc.byId(itemCid);
    if (!field) {
      return;
    }
    var on;
    if (radioGroup) {
      var members = this._popup() ? this._popup().getElementsByTagName('input') : [];
      var cls = this.cid + '_' + radioGroup;
      for (var i = 0; i < members.length; i++) {
        if (common.hasClass(members[i], cls) && members[i].value != itemCid) {
          var other = oc.byId(members[i].value);
          if (other) {
            other.value = 'false';
          }
          this.swapIcon(members[i].value + '_Icon', this.blankIcon);
        }
      }
      on = true;
    } else {
      on = field.value != 'true';
    }
    field.value = on ? 'true' : 'false';
    this.swapIcon(itemCid + '_Icon', on ? icon : this.blankIcon);
  };
})();
