window.hello = function() { return "hi"; };
