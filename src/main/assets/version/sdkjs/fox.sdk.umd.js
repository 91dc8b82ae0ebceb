/* fox.call(classname, action, data, callback): the page side of the bridge */
(function (window) {
    var callbacks = {};
    var nextId = 0;
    window.__FOX_NATIVE_EVAL__ = function (callbackId, status, message, payload) {
        var callback = callbacks[callbackId];
        if (callback) {
            callback({status: status, message: message, payload: payload});
        }
    };
    window.fox = {
        call: function (classname, action, data, callback) {
            var callbackId = 'fox_' + (++nextId);
            callbacks[callbackId] = callback || function () {};
            window.__FOX_NATIVE_CALL__.call(JSON.stringify({
                classname: classname, action: action, data: data, callbackid: callbackId
            }));
        }
    };
})(window);
