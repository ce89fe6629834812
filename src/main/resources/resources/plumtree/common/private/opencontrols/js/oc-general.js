/*
 * opencontrols client library: feedback and progress bar.
 *
 * oc.controls.general.Feedback shows its panel ("Loading...") over the element it belongs to
 * while a control waits for the server: open() shows it after startAfter milliseconds (and
 * hides it again after timeout milliseconds when timeout is positive), close() hides it.
 * oc.controls.general.ProgressBar2 runs a progress bar: start() asks the server to start
 * (dostart) and then asks for the progress every interval (dointerval); the server answers
 * with update(), doResume() and the paused and started flags; cancel() asks it to cancel
 * (docancel).
 */
(function () {
  var oc = window.oc = window.oc || {};
  oc.controls = oc.controls || {};
  var general = oc.controls.general = oc.controls.general || {};
  var common = oc.common;

  /** new Feedback(uid, cid, 'jsf', startAfter, timeout[, boundingElementId]). */
  general.Feedback = function (uid, cid, platform, startAfter, timeout, boundingElementId) {
    this.uid = uid;
    this.cid = cid;
    this.platform = platform;
    this.startAfter = startAfter > 0 ? startAfter : 0;
    this.timeout = timeout;
    this.boundingElementId = boundingElementId || null;
    this.parentId = null;
    this.showTimer = null;
    this.hideTimer = null;
    var el = oc.byId(cid);
    if (el) {
      el.style.display = 'none';
    }
  };

  var FB = general.Feedback.prototype;

  FB.open = function () {
    var self = this;
    this._clear();
    this.showTimer = window.setTimeout(function () {
      self.showTimer = null;
      self._show();
    }, this.startAfter);
  };

  FB._show = function () {
    var el = oc.byId(this.cid);
    if (!el) {
      return;
    }
    el.style.display = 'block';
    el.style.zIndex = common.nextZ();
    var over = oc.byId(this.boundingElementId || this.parentId);
    if (over && over.offsetWidth > 0) {
      var p = common.pagePos(over);
      common.placeAt(el, p.x + (p.w - el.offsetWidth) / 2, p.y + Math.max(0, (p.h - el.offsetHeight) / 2));
    }
    if (this.timeout > 0) {
      var self = this;
      this.hideTimer = window.setTimeout(function () { self.close(); }, this.timeout);
    }
  };

  FB._clear = function () {
    if (this.showTimer) {
      window.clearTimeout(this.showTimer);
      this.showTimer = null;
    }
    if (this.hideTimer) {
      window.clearTimeout(this.hideTimer);
      this.hideTimer = null;
    }
  };

  FB.close = function () {
    this._clear();
    var el = oc.byId(this.cid);
    if (el) {
      el.style.display = 'none';
    }
  };

  /** new ProgressBar2(uid, cid, 'jsf', interval): interval in milliseconds between updates. */
  general.ProgressBar2 = function (uid, cid, platform, interval) {
    this.uid = uid;
    this.cid = cid;
    this.platform = platform;
    this.interval = interval > 0 ? interval : 1000;
    this.progress = 0;
    this.started = false;
    this.paused = false;
    this.timeoutID = null;
    this.borderWidth = 0;
    this.broadcastName = false;
  };

  var PB = general.ProgressBar2.prototype;

  /** Width of the inner bar for a progress between 0 and 100. */
  PB.updateProgress = function (progress) {
    progress = Math.max(0, Math.min(100, Number(progress) || 0));
    this.progress = progress;
    var inner = oc.byId(this.cid + '_Inner');
    if (inner) {
      inner.style.width = progress + '%';
    }
  };

  /** New progress from the server; with next true the next update is asked for. */
  PB.update = function (progress, next) {
    this.updateProgress(progress);
    if (next && this.started && !this.paused) {
      this._schedule();
    }
  };

  PB._schedule = function () {
    var self = this;
    if (this.timeoutID) {
      window.clearTimeout(this.timeoutID);
    }
    this.timeoutID = window.setTimeout(function () {
      self.timeoutID = null;
      common.callback(self, '&dointerval=true');
    }, this.interval);
  };

  /** Shows the bar and starts it on the server; the first update follows after interval. */
  PB.start = function (progress) {
    var outer = oc.byId(this.cid + '_Outer');
    if (outer) {
      outer.style.display = '';
    }
    this.updateProgress(progress || 0);
    this.paused = false;
    this.started = true;
    common.callback(this, '&dostart=true');
    this._schedule();
  };

  /** Asks the server to cancel the running job. */
  PB.cancel = function () {
    if (this.timeoutID) {
      window.clearTimeout(this.timeoutID);
      this.timeoutID = null;
    }
    common.callback(this, '&docancel=true');
  };

  PB.doResume = function () {
    this.paused = false;
    this.started = true;
    this._schedule();
  };
})();
