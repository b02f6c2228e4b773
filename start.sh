#!/usr/bin/env bash
# Starts AtomVideo under Robolectric against the content server replacement (stubs/content,
# served on localhost:8080), prints what the home screen shows and writes a screenshot.
set -euo pipefail
cd "$(dirname "$0")"
python3 -m http.server 8080 --bind 127.0.0.1 --directory stubs/content >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
