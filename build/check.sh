#!/usr/bin/env bash
# Compiles the whole tree (one build at a time) and prints the compiler's errors.
cd "$(dirname "$0")/.."
exec 9>/tmp/collage-build.lock
flock 9
log=$(mktemp /tmp/collage-build.XXXXXX.log)
mvn -q -B compile > "$log" 2>&1
rc=$?
grep -E "^\[ERROR\]|^e: |error:" "$log" | sed "s#file://$PWD/##; s#$PWD/##" | grep -vE "^\[ERROR\] *$|^\[ERROR\] (To see|Re-run|For more|\[Help)" | head -${LINES_MAX:-400}
echo "build exit code: $rc (full log: $log)"
