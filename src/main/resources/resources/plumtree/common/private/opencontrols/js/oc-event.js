/*
 * opencontrols client library: the event bus.
 *
 * Controls broadcast named events under a broadcast name (oc.event.broadcast) and listeners
 * register for a broadcast name and event name under their own id (oc.event.listen,
 * oc.event.remove). Event objects travel to the server as JSON (oc.event.encode) and come from
 * it as the library's JSON, which may hold dates as "new Date(ms)" (oc.event.decode). The window
 * load is broadcast as ('window', 'onload').
 */
(function () {
  var oc = window.oc = window.oc || {};
  var old = oc.event || {};
  var listeners = old.listeners || {};
  var loaded = old.loaded || false;

  function key(broadcastName, eventName) {
    return String(broadcastName) + '\n' + String(eventName).toLowerCase();
  }

  oc.event = {
    listeners: listeners,
    loaded: loaded,

    /** Registers fn for (broadcastName, eventName); a second call with the same id replaces it. */
    listen: function (id, broadcastName, eventName, fn) {
      oc.event.remove(id, broadcastName, eventName);
      var k = key(broadcastName, eventName);
      (listeners[k] = listeners[k] || []).push({ id: id, fn: fn });
      // The window load has already been broadcast: a late listener runs at once.
      if (broadcastName == 'window' && String(eventName).toLowerCase() == 'onload' && oc.event.loaded) {
        window.setTimeout(function () { fn(null); }, 0);
      }
    },

    remove: function (id, broadcastName, eventName) {
      var list = listeners[key(broadcastName, eventName)];
      if (!list) {
        return;
      }
      for (var i = list.length - 1; i >= 0; i--) {
        if (list[i].id == id) {
          list.splice(i, 1);
        }
      }
    },

    /** Calls every listener of (broadcastName, eventName) with the event object. */
    broadcast: function (broadcastName, eventName, evtObj) {
      var list = listeners[key(broadcastName, eventName)];
      if (!list) {
        return;
      }
      list = list.slice(0);
      for (var i = 0; i < list.length; i++) {
        try {
          list[i].fn(evtObj);
        } catch (e) {
          if (window.console) {
            window.console.error('oc.event listener ' + list[i].id + ' failed: ' + e);
          }
        }
      }
    },

    /**
     * JSON text of an object, down to depth levels. Functions are left out, page elements and
     * windows become their id (or null), dates their time in milliseconds.
     */
    encode: function (obj, depth) {
      if (depth === undefined || depth === null) {
        depth = 10;
      }
      return encodeValue(obj, depth, []);
    },

    /** The object of a JSON text from the server; empty text gives null. */
    decode: function (text) {
      if (text === null || text === undefined || /^\s*$/.test(text)) {
        return null;
      }
      return (0, eval)('(' + text + ')');
    },

    /** Stops an event from reaching the handlers of the enclosing elements. */
    cancelBubble: function (evt) {
      evt = evt || window.event;
      if (!evt) {
        return;
      }
      evt.cancelBubble = true;
      if (evt.stopPropagation) {
        evt.stopPropagation();
      }
    }
  };

  function quote(s) {
    return '"' + String(s).replace(/[\\"\u0000-\u001f\u2028\u2029]/g, function (c) {
      switch (c) {
        case '"': return '\\"';
        case '\\': return '\\\\';
        case '\n': return '\\n';
        case '\r': return '\\r';
        case '\t': return '\\t';
        case '\b': return '\\b';
        case '\f': return '\\f';
      }
      var h = c.charCodeAt(0).toString(16);
      return '\\u' + '0000'.substring(h.length) + h;
    }) + '"';
  }

  function encodeValue(v, depth, seen) {
    if (v === null || v === undefined) {
      return 'null';
    }
    var t = typeof v;
    if (t == 'boolean') {
      return v ? 'true' : 'false';
    }
    if (t == 'number') {
      return isFinite(v) ? String(v) : 'null';
    }
    if (t == 'string') {
      return quote(v);
    }
    if (t == 'function') {
      return 'null';
    }
    if (v instanceof Date) {
      return String(v.getTime());
    }
    if (v === window || (v.nodeType && v.nodeName)) {
      return v.id ? quote(v.id) : 'null';
    }
    if (depth <= 0) {
      return 'null';
    }
    for (var s = 0; s < seen.length; s++) {
      if (seen[s] === v) {
        return 'null';
      }
    }
    seen.push(v);
    var out = [];
    if (Object.prototype.toString.call(v) == '[object Array]') {
      for (var i = 0; i < v.length; i++) {
        out.push(encodeValue(v[i], depth - 1, seen));
      }
      seen.pop();
      return '[' + out.join(',') + ']';
    }
    for (var k in v) {
      var p;
      try {
        p = v[k];
      } catch (e) {
        continue;
      }
      if (typeof p == 'function' || p === undefined) {
        continue;
      }
      if (k.toUpperCase() == k && typeof p == 'number' && typeof Event != 'undefined' && v instanceof Event) {
        continue; // the event's constant table (CAPTURING_PHASE ...)
      }
      out.push(quote(k) + ':' + encodeValue(p, depth - 1, seen));
    }
    seen.pop();
    return '{' + out.join(',') + '}';
  }

  if (!old.loadHooked) {
    oc.event.loadHooked = true;
    var onLoad = function (evt) {
      oc.event.loaded = true;
      oc.event.broadcast('window', 'onload', evt);
    };
    if (document.readyState == 'complete') {
      oc.event.loaded = true;
    } else if (window.addEventListener) {
      window.addEventListener('load', onLoad, false);
    } else if (window.attachEvent) {
      window.attachEvent('onload', onLoad);
    }
  } else {
    oc.event.loadHooked = true;
  }
})();
