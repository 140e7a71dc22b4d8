#!/usr/bin/env bash
# The start: the stand-in server (stubs/) on this machine, then the app inside Robolectric, with the
# text given here shared to it (none: a plain launch). The app's HTTP reaches the server through
# the JVM's proxy properties; the YouTube replacement reads its pages there too.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8099}
java stubs/StandInServer.java stubs/sample "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dshare.text="${1:-}" \
    -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -Dyoutube.downloader.base=http://www.youtube.com
