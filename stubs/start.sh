#!/usr/bin/env bash
# Start: the backend stand-in (its console shows the login codes), then the app as its host runs it,
# LauncherActivity under Robolectric (StartHost), pointed at the stand-in. Commands come from stdin.
set -euo pipefail
cd "$(dirname "$0")/.."
export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)
(cd stubs/backend && npm install --silent --no-audit --no-fund < /dev/null)
node stubs/backend/server.js &
trap 'kill $!' EXIT
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test < /dev/null
"$JAVA_HOME/bin/java" -Xmx3g -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
    org.junit.runner.JUnitCore com.selnoto.driver.stubs.StartHost
