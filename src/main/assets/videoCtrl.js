javascript:
var Poly = {
    video: function () { return document.getElementsByTagName('video')[0]; },
    hideFullScreenBtn: function () { var v = Poly.video(); if (v) { v.setAttribute('controlsList', 'nofullscreen'); } },
    checkSize: function () { var v = Poly.video(); if (v) { v.style.width = '100%'; v.style.height = 'auto'; } },
    showCurrentTime: function () { var v = Poly.video(); if (v) { window.js2Android.jsGetVideoProgress(Math.floor(v.currentTime)); } }
};
(function () {
    var v = Poly.video(), bridge = window.js2Android;
    if (!v || v.polyHooked) { return; }
    v.polyHooked = true;
    v.addEventListener('canplay', function () { bridge.onPlayCanplay(); });
    v.addEventListener('play', function () { bridge.onPlayPlay(); });
    v.addEventListener('playing', function () { bridge.onPlayPlaying(); });
    v.addEventListener('waiting', function () { bridge.onPlayWaiting(); });
    v.addEventListener('pause', function () { bridge.onPlayPause(); });
    v.addEventListener('ended', function () { bridge.onPlayComplete(); });
    v.addEventListener('error', function () { bridge.onPlayError(); });
    v.addEventListener('timeupdate', function () { bridge.jsGetVideoProgress(Math.floor(v.currentTime)); });
    v.play();
})();
