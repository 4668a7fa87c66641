#!/usr/bin/env bash
# Starts the stand-in servers, runs the app's launcher under Robolectric (native graphics), saves
# the screen it shows as target/screen.png and prints the texts on it (src/test/java/.../Start.java).
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
if ! mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false > target/start.log 2>&1; then
  tail -n 60 target/start.log
  echo "start failed; the whole log is target/start.log" >&2
  exit 1
fi
cat target/screen.txt
