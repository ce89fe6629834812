/*
 * opencontrols client library: trees and tree pickers.
 *
 * oc.controls.tree.Tree drives a Tree: expanding and collapsing nodes (toggleNode, with the
 * Toggle event doToggle), loading the children of a node on first expansion (doLoadNode),
 * node selection in its styles (selectSingleNode, selectMultiNode, selectCascadeNode,
 * selectControlClickNode, with the NodeSelect event doNodeSelect) and the filter. The expanded
 * and selected node ids go to the server as JSON maps in the hidden fields <cid>_TreeExpansion
 * and <cid>_TreeSelection (updateExpansion, updateSelection).
 * oc.controls.tree.TreePicker2 is a tree in a picker window with OK and Cancel;
 * oc.controls.tree.CategoryPicker2 shows one column per expanded level.
 */
(function () {
  var oc = window.oc = window.oc || {};
  oc.controls = oc.controls || {};
  var tree = oc.controls.tree = oc.controls.tree || {};
  var common = oc.common;

  /** Hidden or check inputs under the tree whose id starts with <cid>_<kind>_. */
  function inputs(obj, kind) {
    var root = oc.byId(obj.cid + '_Tree') || document;
    var prefix = obj.cid + '_' + kind + '_';
    var all = root.getElementsByTagName('input');
    var out = [];
    for (var i = 0; i < all.length; i++) {
      if (all[i].id && all[i].id.indexOf(prefix) == 0) {
        out.push({ id: all[i].id.substring(prefix.length), el: all[i] });
      }
    }
    return out;
  }

  function isOn(el) {
    var type = (el.type || '').toLowerCase();
    return type == 'checkbox' || type == 'radio' ? el.checked : el.value == 'on';
  }

  function setOn(el, on) {
    var type = (el.type || '').toLowerCase();
    if (type == 'checkbox' || type == 'radio') {
      el.checked = on;
    } else {
      el.value = on ? 'on' : '';
    }
  }

  function toJson(map) {
    var parts = [];
    for (var k in map) {
      if (map.hasOwnProperty(k)) {
        parts.push(oc.event.encode(k) + ':true');
      }
    }
    return '{' + parts.join(',') + '}';
  }

  /** new Tree(uid, cid, 'jsf'); the page script then sets the icons and options. */
  tree.Tree = function (uid, cid, platform) {
    this.uid = uid;
    this.cid = cid;
    this.platform = platform;
    this.expandedIcon = null;
    this.collapsedIcon = null;
    this.selectChildNodes = false;
    this.broadcastName = false;
    this.loaded = {};
    this.pending = {};
  };

  var T = tree.Tree.prototype;
  common.extend(T, common.feedbackMethods);
  common.extend(T, common.filterMethods);

  /** Writes the selected node ids into <cid>_TreeSelection and marks the selected labels. */
  T.updateSelection = function () {
    var map = {};
    var list = inputs(this, 'NodeSelect');
    for (var i = 0; i < list.length; i++) {
      var on = isOn(list[i].el);
      if (on) {
        map[list[i].id] = true;
      }
      var span = oc.byId(this.cid + '_SelectionSpan_' + list[i].id);
      if (span) {
        common.removeClass(span, on ? 'Tree-UnSelected' : 'Tree-Selected');
        common.addClass(span, on ? 'Tree-Selected' : 'Tree-UnSelected');
      }
    }
    var field = oc.byId(this.cid + '_TreeSelection');
    if (field) {
      field.value = toJson(map);
    }
  };

  /** Writes the expanded node ids into <cid>_TreeExpansion. */
  T.updateExpansion = function () {
    var map = {};
    var list = inputs(this, 'NodeExpanded');
    for (var i = 0; i < list.length; i++) {
      if (list[i].el.value == 'true') {
        map[list[i].id] = true;
      }
    }
    var field = oc.byId(this.cid + '_TreeExpansion');
    if (field) {
      field.value = toJson(map);
    }
  };

  /** Opens or closes a node whose children are on the page. */
  T.toggleNode = function (id) {
    var state = oc.byId(this.cid + '_NodeExpanded_' + id);
    var open = !(state && state.value == 'true');
    if (state) {
      state.value = open ? 'true' : 'false';
    }
    var kids = oc.byId(this.cid + '_NodeChildren_' + id);
    if (kids) {
      kids.style.display = open ? '' : 'none';
    }
    var icon = oc.byId(this.cid + '_ToggleIcon_' + id);
    if (icon && (open ? this.expandedIcon : this.collapsedIcon)) {
      icon.src = open ? this.expandedIcon : this.collapsedIcon;
    }
    this.loaded[id] = true;
    this.updateExpansion();
  };

  /** First expansion of a node the server has not loaded; later clicks only toggle it. */
  T.doLoadNode = function (id) {
    if (this.loaded[id]) {
      this.toggleNode(id);
      return;
    }
    this.loaded[id] = true;
    this.pending[id] = true;
    this.updateExpansion();
    this.updateSelection();
    this.showFeedback(this.lazyLoadFeedback || this.feedback);
    common.callback(this, '&doloadnode=' + id);
  };

  /** Toggle event; expanded is the state the node now has (or is about to get by loading). */
  T.doToggle = function (id) {
    var state = oc.byId(this.cid + '_NodeExpanded_' + id);
    var expanded = this.pending[id] || (state && state.value == 'true');
    delete this.pending[id];
    common.callback(this, '&dotoggle=' + id + '&expanded=' + (expanded ? 'true' : 'false'));
  };

  T._select = function (id) {
    return oc.byId(this.cid + '_NodeSelect_' + id);
  };

  T.selectSingleNode = function (id) {
    var list = inputs(this, 'NodeSelect');
    for (var i = 0; i < list.length; i++) {
      setOn(list[i].el, list[i].id == id);
    }
    this.pivotNode = id;
  };

  /** A checkbox has already changed when its click runs this; a hidden field is toggled. */
  T.selectMultiNode = function (id) {
    var el = this._select(id);
    if (!el) {
      return;
    }
    if ((el.type || '').toLowerCase() != 'checkbox') {
      setOn(el, !isOn(el));
    }
    this.pivotNode = id;
  };

  /** Like selectMultiNode; the node's descendants take the node's new state. */
  T.selectCascadeNode = function (id) {
    this.selectMultiNode(id);
    var el = this._select(id);
    var kids = oc.byId(this.cid + '_NodeChildren_' + id);
    if (!el || !kids) {
      return;
    }
    var on = isOn(el);
    var prefix = this.cid + '_NodeSelect_';
    var all = kids.getElementsByTagName('input');
    for (var i = 0; i < all.length; i++) {
      if (all[i].id && all[i].id.indexOf(prefix) == 0 && !all[i].disabled) {
        setOn(all[i], on);
      }
    }
  };

  /** Click selects one node; Ctrl-click adds or removes one. */
  T.selectControlClickNode = function (evt, id) {
    evt = evt || window.event;
    if (evt && (evt.ctrlKey || evt.metaKey)) {
      var el = this._select(id);
      if (el) {
        setOn(el, !isOn(el));
      }
    } else {
      this.selectSingleNode(id);
    }
  };

  T.doNodeSelect = function (id) {
    common.callback(this, '&donodeselect=' + id);
  };

  // ================================================================ tree picker

  /** new TreePicker2(uid, cid, 'jsf', align, valign): a tree in a picker window. */
  tree.TreePicker2 = function (uid, cid, platform, align, valign) {
    tree.Tree.call(this, uid, cid, platform);
    this.align = align || 'center';
    this.valign = valign || 'middle';
    this.dialog = oc.byId(cid);
    if (oc.controls.layout && oc.controls.layout.PickerDialog) {
      common.extend(this, oc.controls.layout.PickerDialog);
    }
  };

  tree.TreePicker2.prototype = new tree.Tree();
  tree.TreePicker2.prototype.constructor = tree.TreePicker2;
  var TP = tree.TreePicker2.prototype;

  TP.doSubmit = function () {
    common.callback(this, '&dosubmit=true');
  };

  TP.doCancel = function () {
    common.callback(this, '&docancel=true');
  };

  /** Keeps a tall tree scrollable inside the picker window. */
  TP.adjustSize = function (el) {
    el = oc.byId(el);
    if (el && el.scrollHeight > 300 && !el.style.height) {
      el.style.height = '300px';
      el.style.overflow = 'auto';
    }
  };

  // ================================================================ category picker

  /**
   * new CategoryPicker2(uid, cid, 'jsf', align, valign): the children of each expanded node
   * fill the next column (<cid>_Category<depth>).
   */
  tree.CategoryPicker2 = function (uid, cid, platform, align, valign) {
    tree.TreePicker2.call(this, uid, cid, platform, align, valign);
  };

  tree.CategoryPicker2.prototype = new tree.TreePicker2();
  tree.CategoryPicker2.prototype.constructor = tree.CategoryPicker2;
  var CP = tree.CategoryPicker2.prototype;

  CP._column = function (depth) {
    return oc.byId(this.cid + '_Category' + depth);
  };

  /** Node divs of a column: the elements <cid>_Node_<id> in <cid>_Category<depth>. */
  CP._nodes = function (depth) {
    var col = this._column(depth);
    var out = [];
    if (!col) {
      return out;
    }
    var prefix = this.cid + '_Node_';
    var divs = col.getElementsByTagName('div');
    for (var i = 0; i < divs.length; i++) {
      if (divs[i].id && divs[i].id.indexOf(prefix) == 0) {
        out.push({ id: divs[i].id.substring(prefix.length), el: divs[i] });
      }
    }
    return out;
  };

  /**
   * Marks the node expanded in its column, drops the columns right of the next one and makes
   * sure the next column's cell exists for the server's refresh.
   */
  CP.expandCategory = function (depth, id) {
    var nodes = this._nodes(depth);
    for (var i = 0; i < nodes.length; i++) {
      var state = oc.byId(this.cid + '_NodeExpanded_' + nodes[i].id);
      var open = nodes[i].id == id;
      if (state) {
        state.value = open ? 'true' : 'false';
      }
      if (nodes[i].el.className != 'Picker-CategorySelected' || open) {
        nodes[i].el.className = open ? 'Picker-CategoryExpanded' : 'Picker-Category';
      }
    }
    var row = oc.byId(this.cid + '_Categories');
    if (row) {
      for (var d = depth + 2; this._column(d); d++) {
        var cell = this._column(d);
        cell.parentNode.removeChild(cell);
      }
      var next = this._column(depth + 1);
      if (!next) {
        next = row.insertCell(-1);
        next.id = this.cid + '_Category' + (depth + 1);
      }
      next.innerHTML = '';
    }
    this.updateExpansion();
    this.updateSelection();
  };

  /** One node selected (its hidden field "on"), the others cleared. */
  CP.selectCategory = function (depth, id) {
    var list = inputs(this, 'NodeSelect');
    for (var i = 0; i < list.length; i++) {
      var on = list[i].id == id;
      setOn(list[i].el, on);
      var div = oc.byId(this.cid + '_Node_' + list[i].id);
      if (div) {
        if (on) {
          div.className = 'Picker-CategorySelected';
        } else if (div.className == 'Picker-CategorySelected') {
          var state = oc.byId(this.cid + '_NodeExpanded_' + list[i].id);
          div.className = state && state.value == 'true' ? 'Picker-CategoryExpanded' : 'Picker-Category';
        }
      }
    }
    this.updateSelection();
  };

  CP.doExpandCategory = function (depth, id) {
    common.callback(this, '&doexpandcategory=' + id + '&depth=' + depth);
  };

  CP.doLoadCategory = function (depth, id) {
    this.showFeedback(this.lazyLoadFeedback || this.feedback);
    common.callback(this, '&doloadcategory=' + id + '&depth=' + depth);
  };

  CP.doPageNode = function (depth, id, previous) {
    common.callback(this, '&dopagenode=' + id + '&page=' +
        (previous ? 'previous' : 'next') + '&depth=' + depth);
  };

  /** A column the server has just filled. */
  CP.newCategory = function (cellId) {
    var cell = oc.byId(cellId);
    if (cell) {
      cell.style.verticalAlign = 'top';
    }
    this.updateExpansion();
    this.updateSelection();
  };

  /** Scrolls the columns so the newest one is in view. */
  CP.adjustScrolling = function () {
    var el = oc.byId(this.cid + '_Tree');
    if (el) {
      el.scrollLeft = el.scrollWidth - el.clientWidth;
    }
  };
})();
