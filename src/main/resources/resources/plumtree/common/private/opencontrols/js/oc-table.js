/*
 * opencontrols client library: tables and list pickers.
 *
 * oc.controls.table.Table drives a Table: paging (doPage), sorting (doSort), row selection in
 * its styles (radio, checkbox, click, double click, control click) with select-all and the
 * RowSelect event (doRowSelect), detail rows (doShowDetail), cell focus (doCellFocus), inline
 * editing of cells, header cells and the add row (editCell, doEditCell, doEditHeader,
 * doAddRow), the filter (openFilter, doFilter, doClearFilter) and scrolling pagination
 * (doScrollPage, scrollPage). The server answers each event with a refresh of the table and
 * script that updates startIndex, endIndex, sorts and pivotRow.
 * oc.controls.table.ListPicker2 is the same table inside a picker window with OK and Cancel
 * (doSubmit, doCancel); oc.controls.table.UserGroupPicker adds the rich text field in which
 * user and group names are typed and resolved (doresolvenames).
 */
(function () {
  var oc = window.oc = window.oc || {};
  oc.controls = oc.controls || {};
  var table = oc.controls.table = oc.controls.table || {};
  var common = oc.common;

  function rowField(obj, i) {
    return oc.byId(obj.cid + '_RowSelect_' + i);
  }

  function rowOf(el) {
    while (el && (!el.tagName || el.tagName.toUpperCase() != 'TR')) {
      el = el.parentNode;
    }
    return el;
  }

  function isSelected(field) {
    if (!field) {
      return false;
    }
    var type = (field.type || '').toLowerCase();
    return type == 'checkbox' || type == 'radio' ? field.checked : field.value != '';
  }

  function setSelected(field, on) {
    var type = (field.type || '').toLowerCase();
    if (type == 'checkbox' || type == 'radio') {
      field.checked = on;
    } else {
      field.value = on ? 'on' : '';
    }
  }

  function sameModes(a, b) {
    var x = a ? a.split(',').sort().join(',') : '';
    var y = b ? b.split(',').sort().join(',') : '';
    return x == y;
  }

  /**
   * new Table(uid, cid, 'jsf', sorts, detailIndex, startIndex, endIndex, itemCount); sorts holds
   * 1 (ascending), -1 (descending) or 0 per column.
   */
  table.Table = function (uid, cid, platform, sorts, detailIndex, startIndex, endIndex, itemCount) {
    this.uid = uid;
    this.cid = cid;
    this.platform = platform;
    this.sorts = sorts || [];
    this.detailIndex = detailIndex;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.itemCount = itemCount;
    this.pivotRow = -1;
    this.editedCell = false;
    this.columnCount = this.sorts.length;
    this.styles = [];
    this.lastKey = 0;
  };

  var T = table.Table.prototype;
  common.extend(T, common.feedbackMethods);
  common.extend(T, common.filterMethods);

  T.addTableStyle = function (isRow, index, modes, className, backColor, foreColor, width, height) {
    this.styles.push({ isRow: isRow, index: String(index), modes: modes || '', className: className,
        backColor: backColor, foreColor: foreColor, width: width, height: height });
  };

  // ------------------------------------------------------------ paging and sorting

  /** dopage: a page number, or -1 last, -2 next, -3 previous, -4 first page. */
  T.doPage = function (page) {
    this.showFeedback(this.pageFeedback || this.feedback);
    common.callback(this, '&dopage=' + page);
  };

  /** Sort by a column; with Ctrl or Shift held a multi-sort model adds the column. */
  T.doSort = function (evt, index) {
    evt = evt || window.event;
    this.showFeedback(this.sortFeedback || this.feedback);
    var params = '&dosort=' + index + '&columncount=' + this.columnCount;
    if (evt && (evt.ctrlKey || evt.shiftKey || evt.metaKey)) {
      params += '&multisort=true';
    }
    common.callback(this, params);
  };

  // ------------------------------------------------------------ selection

  /** Applies the table styles of a row for its selected state and the sorted columns. */
  T._restyleRow = function (index, selected) {
    var tr = rowOf(rowField(this, index));
    if (!tr) {
      return;
    }
    var known = {};
    for (var s = 0; s < this.styles.length; s++) {
      known[this.styles[s].className] = true;
    }
    // A list picker's sort request updates sortIndex rather than sorts.
    var sorts = this.sortIndex instanceof Array ? this.sortIndex : this.sorts;
    var offset = tr.cells.length > this.columnCount ? tr.cells.length - this.columnCount : 0;
    for (var c = 0; c < tr.cells.length; c++) {
      var td = tr.cells[c];
      var bottom = common.hasClass(td, 'Table-CellBottom');
      var base = td.className.replace(/(^|\s)Table-CellBottom(\s|$)/, ' ').replace(/^\s+|\s+$/g, '');
      if (!known[base]) {
        continue;
      }
      var col = c - offset;
      var sorted = col >= 0 && sorts[col] && sorts[col] != 0;
      var modes = selected ? (sorted ? 'sorted,selected' : 'selected') : (sorted ? 'sorted' : '');
      for (s = 0; s < this.styles.length; s++) {
        var st = this.styles[s];
        var at = st.isRow ? String(index) : String(col);
        if ((st.index == 'all' || st.index == at) && sameModes(st.modes, modes)) {
          td.className = st.className + (bottom ? ' Table-CellBottom' : '');
          td.style.backgroundColor = st.backColor || '';
          td.style.color = st.foreColor || '';
          break;
        }
      }
    }
  };

  T._rows = function () {
    var start = this.startIndex > 0 ? this.startIndex : 0;
    var list = [];
    for (var i = start; i < this.endIndex; i++) {
      if (rowField(this, i)) {
        list.push(i);
      }
    }
    return list;
  };

  T._set = function (index, on) {
    var f = rowField(this, index);
    if (f) {
      setSelected(f, on);
      this._restyleRow(index, on);
    }
  };

  T.selectSingleRow = function (index) {
    var rows = this._rows();
    for (var i = 0; i < rows.length; i++) {
      this._set(rows[i], rows[i] == index);
    }
    this.pivotRow = index;
  };

  /** A checkbox has already changed when its click runs this; a hidden field is toggled. */
  T.selectMultiRow = function (index) {
    var f = rowField(this, index);
    if (!f) {
      return;
    }
    var on = (f.type || '').toLowerCase() == 'checkbox' ? f.checked : !isSelected(f);
    this._set(index, on);
    this.pivotRow = index;
    this._syncSelectAll();
  };

  /** Click selects one row, Ctrl-click adds or removes a row, Shift-click a range. */
  T.selectControlClickRow = function (evt, index) {
    evt = evt || window.event;
    if (evt && (evt.ctrlKey || evt.metaKey)) {
      var f = rowField(this, index);
      this._set(index, !isSelected(f));
      this.pivotRow = index;
    } else if (evt && evt.shiftKey && this.pivotRow >= 0) {
      var lo = Math.min(this.pivotRow, index);
      var hi = Math.max(this.pivotRow, index);
      var rows = this._rows();
      for (var i = 0; i < rows.length; i++) {
        this._set(rows[i], rows[i] >= lo && rows[i] <= hi);
      }
    } else {
      this.selectSingleRow(index);
    }
  };

  T.selectAll = function () {
    var all = oc.byId(this.cid + '_SelectAll');
    var on = all ? all.checked : true;
    var rows = this._rows();
    for (var i = 0; i < rows.length; i++) {
      this._set(rows[i], on);
    }
  };

  T._syncSelectAll = function () {
    var all = oc.byId(this.cid + '_SelectAll');
    if (!all) {
      return;
    }
    var rows = this._rows();
    var every = rows.length > 0;
    for (var i = 0; i < rows.length; i++) {
      every = every && isSelected(rowField(this, rows[i]));
    }
    all.checked = every;
  };

  /** The selection fields go with the form; the server runs RowSelect. */
  T.doRowSelect = function () {
    common.callback(this, '&dorowselect=true');
  };

  // ------------------------------------------------------------ details and cell focus

  /** Opens the detail of a row, or closes it with -1. */
  T.doShowDetail = function (index, noAnimation) {
    this.showFeedback(this.feedback);
    common.callback(this, '&doshowdetail=' + index);
  };

  T.highlightDetailFooter = function (index, on) {
    var tr = oc.byId(this.cid + '_DetailFooter' + index);
    if (!tr) {
      return;
    }
    tr.style.cursor = on ? 'pointer' : '';
    for (var i = 0; i < tr.cells.length; i++) {
      tr.cells[i].style.backgroundColor = on ? '#dfe6ef' : '';
    }
  };

  T.doCellFocus = function (columnId, row, col) {
    common.callback(this, '&docellfocus=true&row=' + row + '&column=' + col, columnId);
  };

  // ------------------------------------------------------------ editing

  // Row -200 is the header, -100 the add row, others body rows.
  T._editIds = function (row, col) {
    if (row == -200) {
      return { value: this.cid + '_HeaderValue_' + col, edit: this.cid + '_HeaderEdit_' + col,
          editor: this.cid + '_HeaderEditor_' + col };
    }
    if (row == -100) {
      return { value: this.cid + '_AddCellValue_' + col, edit: this.cid + '_AddCellEdit_' + col,
          editor: this.cid + '_AddEditor_' + col };
    }
    return { value: this.cid + '_CellValue_' + row + '_' + col, edit: this.cid + '_CellEdit_' + row + '_' + col,
        editor: this.cid + '_Editor_' + row + '_' + col };
  };

  /** Shows the editor of a cell in place of its value. */
  T.editCell = function (row, col) {
    if (this.editedCell && (this.editedCell.row != row || this.editedCell.col != col)) {
      this.uneditCell(this.editedCell.row, this.editedCell.col);
    }
    var ids = this._editIds(row, col);
    var value = oc.byId(ids.value);
    var edit = oc.byId(ids.edit);
    var editor = oc.byId(ids.editor);
    if (!edit || !editor) {
      return;
    }
    if (value) {
      value.style.display = 'none';
    }
    edit.style.display = '';
    this.editedCell = { row: row, col: col, original: editor.value };
    try {
      editor.focus();
      if (editor.select) {
        editor.select();
      }
    } catch (e) {
      // not focusable
    }
  };

  T.uneditCell = function (row, col) {
    var ids = this._editIds(row, col);
    var value = oc.byId(ids.value);
    var edit = oc.byId(ids.edit);
    if (edit) {
      edit.style.display = 'none';
    }
    if (value) {
      value.style.display = '';
    }
    if (this.editedCell && this.editedCell.row == row && this.editedCell.col == col) {
      this.editedCell = false;
    }
  };

  /** Marks a cell whose editor opens on a double or right click. */
  T.hyperFocusCell = function (row, col) {
    var ids = this._editIds(row, col);
    var value = oc.byId(ids.value);
    var cell = value ? value.parentNode : null;
    if (this.focusedCell && this.focusedCell != cell) {
      this.focusedCell.style.outline = '';
    }
    if (cell) {
      cell.style.outline = '1px dotted #1f4e8c';
    }
    this.focusedCell = cell;
  };

  T._getSelectOptionValue = function (id) {
    var sel = oc.byId(id);
    if (!sel || sel.selectedIndex < 0) {
      return '';
    }
    return sel.options[sel.selectedIndex].value;
  };

  T.doEditCell = function (editorId, value, row, col) {
    var field = oc.byId(this.cid + '_CellEditor');
    if (field) {
      field.value = value;
    }
    common.callback(this, '&doedit=true&row=' + row + '&col=' + col, editorId);
  };

  T.doEditHeader = function (editorId, value, col) {
    var field = oc.byId(this.cid + '_CellEditor');
    if (field) {
      field.value = value;
    }
    common.callback(this, '&doedit=true&row=header&col=' + col, editorId);
  };

  /** The add row's editor value goes with the form; the key that ended the edit picks the next cell. */
  T.doAddRow = function (col) {
    var params = '&doaddrow=true&col=' + col + '&columncount=' + this.columnCount;
    if (this.lastKey) {
      params += '&key=' + this.lastKey;
    }
    this.lastKey = 0;
    common.callback(this, params);
  };

  /** Enter ends the edit (the change is sent), Escape drops it. */
  T.editKeyPress = function (evt) {
    var key = common.keyCode(evt);
    evt = evt || window.event;
    var target = evt ? evt.target || evt.srcElement : null;
    if (key == 13) {
      common.preventDefault(evt);
      if (target && target.blur) {
        target.blur();
      }
      return false;
    }
    if (key == 27) {
      common.preventDefault(evt);
      if (target && this.editedCell && this.editedCell.original !== undefined) {
        target.value = this.editedCell.original;
      }
      if (target && target.blur) {
        target.blur();
      }
      return false;
    }
    return true;
  };

  T.addRowKeyPress = function (evt, col) {
    var key = common.keyCode(evt);
    evt = evt || window.event;
    var target = evt ? evt.target || evt.srcElement : null;
    this.lastKey = key;
    if (key == 13) {
      common.preventDefault(evt);
      if (target && target.blur) {
        target.blur();
      }
      return false;
    }
    if (key == 27) {
      common.preventDefault(evt);
      this.lastKey = 0;
      if (target) {
        target.value = '';
        if (target.blur) {
          target.blur();
        }
      }
      return false;
    }
    return true;
  };

  // ------------------------------------------------------------ scrolling pagination

  /** At the bottom of the scrolled rows the next page is asked for. */
  T.doScrollPage = function (evt, id) {
    var el = evt ? evt.target || evt.srcElement : null;
    var padding = oc.byId(this.cid + '_ScrollPadding');
    if (!el || this.scrollLoading || !padding || padding.style.display == 'none') {
      return;
    }
    if (el.scrollTop + el.clientHeight >= el.scrollHeight - padding.offsetHeight) {
      this.scrollLoading = true;
      this.showFeedback(this.pageFeedback || this.feedback);
      common.callback(this, '&doscrollpage=true');
    }
  };

  /** Moves the rows of the next page from the hidden scroll buffer into the table. */
  T.scrollPage = function (tableId) {
    this.scrollLoading = false;
    var buffer = oc.byId(this.cid + '_ScrollBuffer');
    var target = oc.byId(tableId);
    if (!buffer || !target) {
      return;
    }
    var from = buffer.getElementsByTagName('tbody')[0];
    var to = target.tBodies[target.tBodies.length - 1];
    if (from && to) {
      while (from.rows.length > 0) {
        to.appendChild(from.rows[0]);
      }
    }
    buffer.innerHTML = '';
  };

  // ================================================================ list picker

  /**
   * new ListPicker2(uid, cid, 'jsf', sorts, startIndex, endIndex, itemCount, align, valign):
   * a table in a picker window; OK sends dosubmit, Cancel docancel.
   */
  table.ListPicker2 = function (uid, cid, platform, sorts, startIndex, endIndex, itemCount, align, valign) {
    table.Table.call(this, uid, cid, platform, sorts, -1, startIndex, endIndex, itemCount);
    this.align = align || 'center';
    this.valign = valign || 'middle';
    this.dialog = oc.byId(cid);
    this.ieAdjusted = false;
    if (oc.controls.layout && oc.controls.layout.PickerDialog) {
      common.extend(this, oc.controls.layout.PickerDialog);
    }
  };

  table.ListPicker2.prototype = new table.Table();
  table.ListPicker2.prototype.constructor = table.ListPicker2;
  var LP = table.ListPicker2.prototype;

  LP.doSubmit = function () {
    common.callback(this, '&dosubmit=true');
  };

  LP.doCancel = function () {
    common.callback(this, '&docancel=true');
  };

  /** Keeps the scrolled table inside the picker window. */
  LP.adjustWidth = function (el) {
    el = oc.byId(el);
    if (el && this.dialog && this.dialog.clientWidth > 0 && el.offsetWidth > this.dialog.clientWidth) {
      el.style.width = (this.dialog.clientWidth - 12) + 'px';
    }
  };

  /** Gives scrolling content a fixed height, so scrolling to its end asks for the next page. */
  LP.adjustHeight = function (el) {
    el = oc.byId(el);
    if (el && el.scrollHeight > 300 && !el.style.height) {
      el.style.height = '300px';
      el.style.overflowY = 'auto';
    }
  };

  /** Only older Internet Explorer needed a layout pass here. */
  LP.adjustIE = function () {
    this.ieAdjusted = true;
  };

  // ================================================================ user and group picker

  /**
   * new UserGroupPicker(uid, cid, 'jsf', sorts, startIndex, endIndex, itemCount, align, valign,
   * textField, multiple). Names typed in the rich text field <cid>_WYSIWYG (posted through
   * <cid>_Source) are resolved on the server when the field loses focus.
   */
  table.UserGroupPicker = function (uid, cid, platform, sorts, startIndex, endIndex, itemCount, align, valign, textField, multiple) {
    table.ListPicker2.call(this, uid, cid, platform, sorts, startIndex, endIndex, itemCount, align, valign);
    this.textField = !!textField;
    this.multiple = !!multiple;
    this.customStyles = [];
    this.animationImage = null;
    var self = this;
    // The object is complete once the page script has set its properties.
    window.setTimeout(function () { self.initRichText(); }, 0);
  };

  table.UserGroupPicker.prototype = new table.ListPicker2();
  table.UserGroupPicker.prototype.constructor = table.UserGroupPicker;
  var UG = table.UserGroupPicker.prototype;

  UG.initRichText = function () {
    if (!oc.byId(this.cid + '_WYSIWYG') || !oc.controls.form || !oc.controls.form.RichTextInput) {
      return;
    }
    var self = this;
    if (!this.richText) {
      // Set up before its first run, so the frame gets the picker's styles at once.
      var rt = Object.create(oc.controls.form.RichTextInput.prototype);
      rt.uid = this.uid;
      rt.cid = this.cid;
      rt.platform = this.platform;
      rt.noScrolling = false;
      rt.textField = this.textField;
      rt.onBlur = function () { self._resolveIfChanged(); };
      this.richText = rt;
    }
    this.richText.extraCss = this.customStyles.join('\n');
    this.richText.initRichText();
    this.resolvedHtml = this.richText.getValue();
    var btn = oc.byId(this.cid + '_BrowseButton');
    this.browseImage = btn ? btn.src : null;
  };

  UG._resolveIfChanged = function () {
    var html = this.richText ? this.richText.getValue() : '';
    if (html == this.resolvedHtml) {
      return;
    }
    this.resolvedHtml = html;
    this.doResolveNames();
  };

  /** The typed names go to the server (through <cid>_Source) to be resolved. */
  UG.doResolveNames = function () {
    if (this.richText) {
      this.richText.save();
    }
    var btn = oc.byId(this.cid + '_BrowseButton');
    if (btn && this.animationImage) {
      btn.src = this.animationImage;
    }
    common.callback(this, '&doresolvenames=true');
  };

  UG.doSubmit = function () {
    if (this.richText) {
      this.richText.save();
    }
    common.callback(this, '&dosubmit=true');
  };

  /** New field contents from the server (resolved names marked up). */
  UG.setValue = function (html) {
    if (this.richText) {
      this.richText.setValue(html);
      this.resolvedHtml = this.richText.getValue();
    } else {
      var src = oc.byId(this.cid + '_Source');
      if (src) {
        src.value = html;
      }
    }
  };

  UG.placeCursorAtEnd = function () {
    if (this.richText) {
      this.richText.placeCursorAtEnd();
    }
  };

  /** The browse button sits at the top right of the field; nothing to move in a table cell. */
  UG.adjustBrowseImage = function () {
    var btn = oc.byId(this.cid + '_BrowseButton');
    if (btn) {
      btn.style.verticalAlign = 'top';
    }
  };

  UG.clearAnimation = function () {
    var btn = oc.byId(this.cid + '_BrowseButton');
    if (btn && this.browseImage) {
      btn.src = this.browseImage;
    }
  };

  /** Opens the picker searching for a name that did not resolve. */
  UG.queryUnresolved = function (name) {
    var q = oc.byId(this.cid + '_QueryTerms');
    if (q) {
      q.value = name;
    }
    this.openPicker();
    this.doFilter(this.uid);
  };
})();
