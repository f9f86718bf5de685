#!/usr/bin/env bash
# Starts the app: builds it, starts the server stand-in (stubs/standin/server) on 127.0.0.1, points the
# app at it and launches the app in Robolectric from its launcher intent (AppStart), which prints the
# texts of each screen it reaches and saves a PNG of each in target/start/.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
CP="target/test-classes:target/classes:$(cat target/classpath.txt)"
java -cp "$CP" standin.server.StandInServer 0 stubs/standin/server/data > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER' EXIT
until grep -q "listening on" target/server.log; do sleep 0.2; done
URL=$(sed -n 's/.*listening on \(http[^ ]*\).*/\1/p' target/server.log | head -n 1)
echo "server stand-in at $URL"
java -cp "$CP" -Drobolectric.usePreinstrumentedJars=false -Dhelpline.url="$URL" \
  org.junit.runner.JUnitCore com.jalrirex.sos.AppStart 2>&1 | grep -E '^(==|   |OK|FAIL|Tests run)'
