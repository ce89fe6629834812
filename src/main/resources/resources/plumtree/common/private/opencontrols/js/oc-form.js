/*
 * opencontrols client library: form controls.
 *
 * oc.controls.form.DatePicker: the calendar (popup or inline) whose day, month, year and time
 * choices go to the server, which re-renders the calendar (<cid>Calendar), runs the Select
 * event and answers with setTextFromDate, rollbackDate or close. The chosen date is posted in
 * the hidden field <cid> as milliseconds, the browser's time zone offset in <cid>_TimeZone.
 * oc.controls.form.Slider: a handle dragged over a groove (or set from its text field); the
 * amount is posted in the hidden field <cid> and the Select event follows a drag.
 * oc.controls.form.SuggestionInput: a text field that asks the server for suggestions while
 * typing (the server answers with .suggestions and refresh()) and shows them in <cid>List.
 * oc.controls.form.RichTextInput: an editable frame (<cid>_WYSIWYG) whose markup is posted
 * through the text area <cid>_Source.
 */
(function () {
  var oc = window.oc = window.oc || {};
  oc.controls = oc.controls || {};
  var form = oc.controls.form = oc.controls.form || {};
  var common = oc.common;

  function pad(n, len) {
    var s = String(n);
    while (s.length < len) {
      s = '0' + s;
    }
    return s;
  }

  /** Formats a date with a Java date pattern ("MMM d, yyyy h:mm a") and the bundle's names. */
  function formatDate(date, pattern, strings) {
    strings = strings || {};
    var months = strings.Months || [];
    var monthsLong = strings.MonthsLong || [];
    var days = strings.DaysOfWeekLong || [];
    var ampm = strings.AMPM || ['AM', 'PM'];
    var out = '';
    var i = 0;
    while (i < pattern.length) {
      var c = pattern.charAt(i);
      if (c == "'") {
        var end = pattern.indexOf("'", i + 1);
        if (end == i + 1) {
          out += "'";
          i += 2;
          continue;
        }
        if (end == -1) {
          end = pattern.length;
        }
        out += pattern.substring(i + 1, end);
        i = end + 1;
        continue;
      }
      if (!/[A-Za-z]/.test(c)) {
        out += c;
        i++;
        continue;
      }
      var n = 1;
      while (pattern.charAt(i + n) == c) {
        n++;
      }
      i += n;
      var h = date.getHours();
      switch (c) {
        case 'y':
          out += n == 2 ? pad(date.getFullYear() % 100, 2) : pad(date.getFullYear(), n);
          break;
        case 'M':
          out += n >= 4 ? (monthsLong[date.getMonth()] || '') : n == 3 ? (months[date.getMonth()] || '') :
              pad(date.getMonth() + 1, n);
          break;
        case 'd':
          out += pad(date.getDate(), n);
          break;
        case 'E':
          var name = days[date.getDay()] || '';
          out += n >= 4 ? name : name.substring(0, 3);
          break;
        case 'a':
          out += ampm[h < 12 ? 0 : 1] || '';
          break;
        case 'H':
          out += pad(h, n);
          break;
        case 'k':
          out += pad(h == 0 ? 24 : h, n);
          break;
        case 'K':
          out += pad(h % 12, n);
          break;
        case 'h':
          out += pad(h % 12 == 0 ? 12 : h % 12, n);
          break;
        case 'm':
          out += pad(date.getMinutes(), n);
          break;
        case 's':
          out += pad(date.getSeconds(), n);
          break;
        case 'S':
          out += pad(date.getMilliseconds(), n);
          break;
        case 'z':
        case 'Z':
          var off = -date.getTimezoneOffset();
          out += (off < 0 ? '-' : '+') + pad(Math.floor(Math.abs(off) / 60), 2) + pad(Math.abs(off) % 60, 2);
          break;
        default:
          break;
      }
    }
    return out;
  }

  // ================================================================ date picker

  /**
   * new DatePicker(uid, cid, 'jsf', displayDate, displayAbove, displayLeft, popup); the page
   * script then sets formatStrings (month and day names) and dateformat (a Java pattern).
   */
  form.DatePicker = function (uid, cid, platform, displayDate, above, left, popup) {
    this.uid = uid;
    this.cid = cid;
    this.platform = platform;
    this.date = displayDate;
    this.above = !!above;
    this.left = !!left;
    this.popup = !!popup;
    this.isOpen = false;
    this.refreshTime = false;
    this.formatStrings = {};
    this.dateformat = 'M/d/yy';
    var hidden = oc.byId(cid);
    this.rollbackValue = hidden ? hidden.value : '';
    this.initCalendar();
  };

  var DP = form.DatePicker.prototype;

  DP._hidden = function () { return oc.byId(this.cid); };
  DP._text = function () { return oc.byId(this.cid + 'Text'); };
  DP._calendar = function () { return oc.byId(this.cid + 'Calendar'); };

  /** Stores the browser's time zone offset, which the server applies to typed dates. */
  DP.initCalendar = function () {
    var tz = oc.byId(this.cid + '_TimeZone');
    if (tz) {
      tz.value = String(new Date().getTimezoneOffset() * 60000);
    }
  };

  DP.open = function () {
    var cal = this._calendar();
    if (!cal) {
      return;
    }
    if (!this.popup) {
      cal.style.display = 'block';
      return;
    }
    common.closeAllPopups();
    cal.style.display = 'block';
    cal.style.zIndex = common.nextZ();
    var anchor = oc.byId(this.cid + 'Clickable') || this._text();
    if (anchor) {
      var p = common.pagePos(anchor);
      var x = this.left ? p.x + p.w - cal.offsetWidth : p.x;
      var y = this.above ? p.y - cal.offsetHeight : p.y + p.h;
      common.placeAt(cal, Math.max(0, x), Math.max(0, y));
    }
    this.isOpen = true;
    common.addPopup(this);
  };

  DP.close = function (force) {
    if (!this.popup) {
      return;
    }
    var cal = this._calendar();
    if (cal) {
      cal.style.display = 'none';
    }
    this.isOpen = false;
    common.removePopup(this);
  };

  /** Calendar button image for a mouse state (up, over, down); it stays down while open. */
  DP.swapImg = function (url, state) {
    var img = oc.byId(this.cid + 'Button');
    if (img && url && (state == 'down' || !this.isOpen)) {
      img.src = url;
    }
  };

  /** The month and year shown, from the calendar's selects. */
  DP._shown = function () {
    var m = oc.byId(this.cid + 'MonthSelect');
    var y = oc.byId(this.cid + 'YearSelect');
    var d = this.date instanceof Date ? this.date : new Date();
    return {
      month: m ? parseInt(m.value, 10) : d.getMonth(),
      year: y ? parseInt(y.value, 10) : d.getFullYear()
    };
  };

  /** Hours and minutes of the time selects, or of the date given. */
  DP._time = function (fallback) {
    var hs = oc.byId(this.cid + 'HourSelect');
    var ms = oc.byId(this.cid + 'MinuteSelect');
    var ap = oc.byId(this.cid + 'AMPMSelect');
    var h = hs ? parseInt(hs.value, 10) : (fallback ? fallback.getHours() : 0);
    if (hs && ap && ap.value == '1') {
      h += 12;
    }
    var m = ms ? parseInt(ms.value, 10) : (fallback ? fallback.getMinutes() : 0);
    return { h: h, m: m };
  };

  DP._selected = function () {
    var v = this._hidden() ? this._hidden().value : '';
    return /^-?\d+$/.test(v) ? new Date(parseInt(v, 10)) : null;
  };

  /** Sends a new selection: the hidden field gets the date, the server runs Select. */
  DP._select = function (date, param) {
    var hidden = this._hidden();
    var prev = hidden ? hidden.value : '';
    this.rollbackValue = prev;
    if (hidden) {
      hidden.value = String(date.getTime());
    }
    var params = '&' + param + '=' + date.getTime() + '&' + this.uid + '_refreshtext=' +
        formatDate(date, this.dateformat, this.formatStrings);
    if (/^-?\d+$/.test(prev)) {
      params += '&currdate=' + prev;
    }
    this.date = date;
    common.callback(this, params);
  };

  /** A day link: negative days are of the month before, days over 100 of the month after. */
  DP.changeDay = function (day) {
    var shown = this._shown();
    var month = shown.month;
    var year = shown.year;
    if (day < 0) {
      day = -day;
      month--;
    } else if (day > 100) {
      day -= 100;
      month++;
    }
    var t = this._time(this._selected());
    this.refreshTime = false;
    this._select(new Date(year, month, day, t.h, t.m, 0, 0), 'refreshdate');
  };

  /** Shows another month; the selection stays. */
  DP._show = function (year, month) {
    var sel = this._selected();
    var day = sel ? sel.getDate() : 1;
    var last = new Date(year, month + 1, 0).getDate();
    var t = this._time(sel);
    var d = new Date(year, month, Math.min(day, last), t.h, t.m, 0, 0);
    this.date = d;
    var params = '&refreshdate=' + d.getTime();
    var hidden = this._hidden();
    if (hidden && /^-?\d+$/.test(hidden.value)) {
      params += '&currdate=' + hidden.value;
    }
    common.callback(this, params);
  };

  DP.prevMonth = function () {
    var s = this._shown();
    this._show(s.year, s.month - 1);
  };

  DP.nextMonth = function () {
    var s = this._shown();
    this._show(s.year, s.month + 1);
  };

  DP.changeMonth = function () {
    var s = this._shown();
    this._show(s.year, s.month);
  };

  DP.changeYear = DP.changeMonth;

  /** Inline calendar: a new time of the selected day is a new selection. */
  DP.changeTime = function () {
    var base = this._selected() || (this.date instanceof Date ? this.date : new Date());
    var t = this._time(base);
    var d = new Date(base.getFullYear(), base.getMonth(), base.getDate(), t.h, t.m, 0, 0);
    this._select(d, 'refreshtime');
  };

  /** Typed text: the server parses it (the hidden field carries the text until then). */
  DP.changeText = function () {
    var text = this._text();
    var hidden = this._hidden();
    if (!text) {
      return;
    }
    var prev = hidden ? hidden.value : '';
    this.rollbackValue = prev;
    if (/^\s*$/.test(text.value)) {
      if (hidden) {
        hidden.value = '';
      }
      return;
    }
    if (hidden) {
      hidden.value = text.value;
    }
    var params = '&' + this.uid + '_refreshtext=' + text.value;
    if (/^-?\d+$/.test(prev)) {
      params += '&currdate=' + prev;
    }
    common.callback(this, params);
  };

  DP.setDate = function (date) {
    var hidden = this._hidden();
    if (hidden) {
      hidden.value = String(date.getTime());
    }
    this.date = date;
  };

  DP.setTextFromDate = function (date) {
    var text = this._text();
    if (text) {
      text.value = formatDate(date, this.dateformat, this.formatStrings);
    }
  };

  /** Back to the date before the last change (the server refused it). */
  DP.rollbackDate = function () {
    var hidden = this._hidden();
    if (hidden) {
      hidden.value = this.rollbackValue || '';
    }
    var text = this._text();
    if (text) {
      if (this.rollbackText !== undefined) {
        text.value = this.rollbackText;
      } else {
        var d = this._selected();
        text.value = d ? formatDate(d, this.dateformat, this.formatStrings) : '';
      }
    }
  };

  DP.clearDay = function () {
    var hidden = this._hidden();
    if (hidden) {
      hidden.value = '';
    }
    var text = this._text();
    if (text) {
      text.value = '';
    }
    this.rollbackText = '';
    this.close(true);
  };

  // ================================================================ slider

  /**
   * new Slider(uid, cid, 'jsf', vertical, amount, min, max, style, format); format is 'integer',
   * 'percent' or false (two decimals).
   */
  form.Slider = function (uid, cid, platform, vertical, amount, min, max, style, format) {
    this.uid = uid;
    this.cid = cid;
    this.platform = platform;
    this.vertical = !!vertical;
    this.min = min;
    this.max = max;
    this.style = style;
    this.format = format;
    this.amount = amount;
    this.sliding = false;
    var self = this;
    this.place();
    if (window.addEventListener) {
      window.addEventListener('load', function () { self.place(); }, false);
      window.addEventListener('resize', function () { self.place(); }, false);
    }
  };

  var SL = form.Slider.prototype;

  /** Puts the overlay over the groove and the handle at the amount. */
  SL.place = function () {
    var groove = oc.byId(this.cid + '_Groove');
    var handle = oc.byId(this.cid + '_Handle');
    var overlay = oc.byId(this.cid + '_Overlay');
    if (!groove || groove.offsetWidth == 0) {
      return;
    }
    var g = common.pagePos(groove);
    var range = this.max - this.min;
    var f = range > 0 ? (this.amount - this.min) / range : 0;
    f = Math.max(0, Math.min(1, f));
    if (handle) {
      handle.style.visibility = 'visible';
      handle.style.position = 'absolute';
      handle.style.zIndex = 1003;
      var hw = handle.offsetWidth;
      var hh = handle.offsetHeight;
      if (this.vertical) {
        common.placeAt(handle, g.x + g.w / 2 - hw / 2, g.y + (1 - f) * g.h - hh / 2);
      } else {
        common.placeAt(handle, g.x + f * g.w - hw / 2, g.y + g.h / 2 - hh / 2);
      }
    }
    if (overlay) {
      var margin = 6;
      overlay.style.width = (g.w + (this.vertical ? 2 * margin : 0)) + 'px';
      overlay.style.height = (g.h + (this.vertical ? 0 : 2 * margin)) + 'px';
      overlay.style.display = 'block';
      common.placeAt(overlay, g.x - (this.vertical ? margin : 0), g.y - (this.vertical ? 0 : margin));
    }
    var minGroove = oc.byId(this.cid + '_MinGroove');
    var maxGroove = oc.byId(this.cid + '_MaxGroove');
    var pct = Math.max(1, Math.round(f * 100));
    if (this.vertical) {
      if (minGroove) {
        minGroove.style.height = pct + '%';
      }
      if (maxGroove) {
        maxGroove.style.height = Math.max(1, 100 - pct) + '%';
      }
    } else if (minGroove) {
      minGroove.width = pct + '%';
      minGroove.style.width = pct + '%';
    }
  };

  /** The posted value: integer, the raw fraction for percent, otherwise two decimals. */
  SL._value = function () {
    if (this.format == 'integer') {
      return String(Math.round(this.amount));
    }
    if (this.format == 'percent') {
      return String(this.amount);
    }
    return this.amount.toFixed(2);
  };

  SL._display = function () {
    if (this.format == 'percent') {
      return Math.round(this.amount * 100) + '%';
    }
    return this._value();
  };

  SL.setAmount = function (v) {
    if (isNaN(v)) {
      return;
    }
    v = Math.max(this.min, Math.min(this.max, v));
    if (this.format == 'integer') {
      v = Math.round(v);
    }
    this.amount = v;
    var hidden = oc.byId(this.cid);
    if (hidden) {
      hidden.value = this._value();
    }
    var text = oc.byId(this.cid + '_Text');
    if (text) {
      text.value = this._display();
    }
    this.place();
  };

  SL._fromMouse = function (evt) {
    var groove = oc.byId(this.cid + '_Groove');
    if (!groove) {
      return;
    }
    var g = common.pagePos(groove);
    var m = common.mousePos(evt);
    var f = this.vertical ? 1 - (m.y - g.y) / g.h : (m.x - g.x) / g.w;
    f = Math.max(0, Math.min(1, f));
    this.setAmount(this.min + f * (this.max - this.min));
  };

  SL.startSlide = function (evt) {
    this.sliding = true;
    this._fromMouse(evt);
    common.preventDefault(evt);
  };

  SL.slide = function (evt) {
    if (this.sliding) {
      this._fromMouse(evt);
    }
  };

  SL.endSlide = function (evt) {
    this.sliding = false;
  };

  /** End of a drag: the Select event gets the new amount. */
  SL.doSlide = function (evt) {
    if (!this.sliding) {
      return;
    }
    this.sliding = false;
    common.callback(this);
  };

  /** The amount typed in the text field ("25%" for the percent format). */
  SL.textChange = function (evt) {
    var text = oc.byId(this.cid + '_Text');
    if (!text) {
      return;
    }
    var s = text.value.replace(/^\s+|\s+$/g, '');
    var v = parseFloat(s.replace('%', ''));
    if (this.format == 'percent' && (s.indexOf('%') != -1 || v > 1)) {
      v = v / 100;
    }
    if (isNaN(v)) {
      text.value = this._display();
      return;
    }
    this.setAmount(v);
  };

  /** Up and down arrows step the amount by a tenth of the range; Enter ends the typing. */
  SL.onKeyDown = function (evt) {
    var key = common.keyCode(evt);
    var step = (this.max - this.min) / 10;
    if (key == 38 || key == 40) {
      this.setAmount(this.amount + (key == 38 ? step : -step));
      return false;
    }
    if (key == 13) {
      common.preventDefault(evt);
      evt = evt || window.event;
      var target = evt.target || evt.srcElement;
      if (target && target.blur) {
        target.blur();
      }
      return false;
    }
    return true;
  };

  // ================================================================ suggestion input

  /** new SuggestionInput(uid, cid, 'jsf'). */
  form.SuggestionInput = function (uid, cid, platform) {
    this.uid = uid;
    this.cid = cid;
    this.platform = platform;
    this.suggestions = [];
    this.index = -1;
    this.isOpen = false;
    var input = oc.byId(cid);
    this.lastValue = input ? input.value : '';
    this.timer = null;
  };

  var SI = form.SuggestionInput.prototype;

  /** Typing asks the server for suggestions once the text has changed. */
  SI.keyUp = function (evt) {
    var key = common.keyCode(evt);
    if (key == 13 || key == 27 || key == 38 || key == 40 || key == 9 || (key >= 16 && key <= 18)) {
      return true;
    }
    var input = oc.byId(this.cid);
    if (!input || input.value == this.lastValue) {
      return true;
    }
    this.lastValue = input.value;
    if (this.timer) {
      window.clearTimeout(this.timer);
    }
    if (input.value == '') {
      this.close(true);
      return true;
    }
    var self = this;
    this.timer = window.setTimeout(function () {
      self.timer = null;
      common.callback(self);
    }, 150);
    return true;
  };

  /** Arrows move through the list, Enter takes the marked suggestion, Escape closes the list. */
  SI.keyDown = function (evt) {
    if (!this.isOpen) {
      return true;
    }
    var key = common.keyCode(evt);
    if (key == 40 || key == 38) {
      var n = this.suggestions.length;
      this.index = key == 40 ? (this.index + 1) % n : (this.index <= 0 ? n - 1 : this.index - 1);
      this._mark();
      common.preventDefault(evt);
      return false;
    }
    if (key == 13 && this.index >= 0) {
      common.preventDefault(evt);
      this.choose(this.index);
      return false;
    }
    if (key == 27) {
      this.close(true);
      return false;
    }
    return true;
  };

  SI._mark = function () {
    var list = oc.byId(this.cid + 'List');
    if (!list) {
      return;
    }
    for (var i = 0; i < list.childNodes.length; i++) {
      list.childNodes[i].style.backgroundColor = i == this.index ? '#dfe6ef' : '';
    }
  };

  /** Shows the suggestions the server has just set. */
  SI.refresh = function () {
    var list = oc.byId(this.cid + 'List');
    var input = oc.byId(this.cid);
    if (!list || !input) {
      return;
    }
    list.innerHTML = '';
    this.index = -1;
    if (!this.suggestions || this.suggestions.length == 0) {
      this.close(true);
      return;
    }
    var self = this;
    for (var i = 0; i < this.suggestions.length; i++) {
      var item = document.createElement('div');
      item.style.padding = '1px 4px';
      item.style.whiteSpace = 'nowrap';
      item.appendChild(document.createTextNode(this.suggestions[i]));
      item.onmousedown = (function (n) {
        return function (e) {
          common.cancelBubble(e);
          common.preventDefault(e);
          self.choose(n);
          return false;
        };
      })(i);
      item.onmouseover = (function (n) {
        return function () {
          self.index = n;
          self._mark();
        };
      })(i);
      list.appendChild(item);
    }
    var p = common.pagePos(input);
    list.style.display = 'block';
    list.style.minWidth = p.w + 'px';
    common.placeAt(list, p.x, p.y + p.h);
    this.isOpen = true;
    common.addPopup(this);
  };

  SI.choose = function (n) {
    var input = oc.byId(this.cid);
    if (input && this.suggestions[n] !== undefined) {
      input.value = this.suggestions[n];
      this.lastValue = input.value;
    }
    this.close(true);
  };

  SI.close = function (force) {
    var list = oc.byId(this.cid + 'List');
    if (list) {
      list.style.display = 'none';
    }
    this.isOpen = false;
    this.index = -1;
    common.removePopup(this);
  };

  // ================================================================ rich text input

  /**
   * new RichTextInput(uid, cid, 'jsf', noScrolling, textField). The frame is made editable and
   * filled from the text area, which follows every change so the form posts the markup.
   */
  form.RichTextInput = function (uid, cid, platform, noScrolling, textField) {
    this.uid = uid;
    this.cid = cid;
    this.platform = platform;
    this.noScrolling = !!noScrolling;
    this.textField = !!textField;
    this.extraCss = '';
    this.onBlur = null;
    this.initRichText();
  };

  var RT = form.RichTextInput.prototype;

  RT._doc = function () {
    var frame = oc.byId(this.cid + '_WYSIWYG');
    try {
      return frame ? frame.contentDocument || frame.contentWindow.document : null;
    } catch (e) {
      return null;
    }
  };

  RT.initRichText = function () {
    var frame = oc.byId(this.cid + '_WYSIWYG');
    var source = oc.byId(this.cid + '_Source');
    var doc = this._doc();
    if (!frame || !source || !doc) {
      return;
    }
    var css = 'body{margin:2px;font:12px Arial,sans-serif;' +
        (this.noScrolling || this.textField ? 'overflow:hidden;' : '') +
        (this.textField ? 'white-space:nowrap;' : '') + '}' + (this.extraCss || '');
    doc.open();
    doc.write('<!DOCTYPE html><html><head><style type="text/css">' + css +
        '</style></head><body>' + source.value + '</body></html>');
    doc.close();
    if (!source.disabled) {
      doc.designMode = 'on';
    }
    var self = this;
    var save = function () { self.save(); };
    doc.addEventListener('input', save, false);
    doc.addEventListener('keyup', save, false);
    doc.addEventListener('keydown', function (e) {
      if (self.textField && common.keyCode(e) == 13) {
        common.preventDefault(e);
        self.save();
        if (self.onBlur) {
          self.onBlur();
        }
      }
    }, false);
    // A press inside the frame counts as a press on the page (open popups close).
    doc.addEventListener('mousedown', function () { common.closeAllPopups(); }, false);
    // The frame's window outlives a second initRichText (document.open keeps it).
    frame.ocRichText = this;
    if (!frame.ocBlurHooked) {
      frame.ocBlurHooked = true;
      frame.contentWindow.addEventListener('blur', function () {
        var rt = frame.ocRichText;
        rt.save();
        if (rt.onBlur) {
          rt.onBlur();
        }
      }, false);
    }
  };

  /** Copies the frame's markup into the text area the form posts. */
  RT.save = function () {
    var doc = this._doc();
    var source = oc.byId(this.cid + '_Source');
    if (doc && doc.body && source) {
      source.value = doc.body.innerHTML;
    }
  };

  RT.getValue = function () {
    var doc = this._doc();
    return doc && doc.body ? doc.body.innerHTML : '';
  };

  RT.setValue = function (html) {
    var doc = this._doc();
    if (doc && doc.body) {
      doc.body.innerHTML = html;
    }
    this.save();
  };

  RT.placeCursorAtEnd = function () {
    var frame = oc.byId(this.cid + '_WYSIWYG');
    var doc = this._doc();
    if (!frame || !doc || !doc.body) {
      return;
    }
    frame.contentWindow.focus();
    var range = doc.createRange();
    range.selectNodeContents(doc.body);
    range.collapse(false);
    var sel = frame.contentWindow.getSelection();
    sel.removeAllRanges();
    sel.addRange(range);
  };
})();
