// Evaluated by HomeActivity.webviewCall at every page start. Once the page's videos are there it
// answers Android.responses with {"ERRORS":"no","LINKS":[...]}; when none turn up in five seconds,
// an Instagram page asks for the post API (SHOW_WEBVIEW) and any other page reports an error.
(function () {
    if (window.progfetchStarted) return;
    window.progfetchStarted = true;
    var tries = 0;
    var timer = setInterval(function () {
        var links = [];
        document.querySelectorAll('video[src], video source[src]').forEach(function (video) {
            var src = video.src;
            if (src && src.indexOf('blob:') !== 0 && links.indexOf(src) < 0) links.push(src);
        });
        if (links.length > 0) {
            clearInterval(timer);
            Android.responses(JSON.stringify({ERRORS: 'no', LINKS: links}));
        } else if (++tries >= 10) {
            clearInterval(timer);
            if (location.hostname.indexOf('instagram.com') >= 0) {
                Android.responses(JSON.stringify({SHOW_WEBVIEW: true}));
            } else {
                Android.responses(JSON.stringify({ERRORS: 'No videos found', LINKS: []}));
            }
        }
    }, 500);
})();
