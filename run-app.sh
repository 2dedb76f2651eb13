#!/usr/bin/env bash
# Start the app: builds, then runs com.lansano.app.android.huijiayi.RunApp (JUnitCore -> AppLauncher) on the
# test classpath with plain `java`. AppLauncher starts the manifest's launcher activity under Robolectric as
# the system would, follows the activities the app starts, prints the visible screen and writes a PNG.
# Start the backend stand-in first (see README); the app calls http://127.0.0.1:8765/ by default.
#   ./run-app.sh                         # builds into target/, screenshot target/screenshots/app.png
#   BUILD_DIR=target-x ./run-app.sh      # another build dir
#   ./run-app.sh -Dapp.settle.ms=10000   # JVM options: settle time, -Dapi.base.url=..., -Dscreenshot.dir=...
# Same through surefire:  mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
set -euo pipefail
cd "$(dirname "$0")"
B=${BUILD_DIR:-target}
mvn -q ${MVN_FLAGS:-} -DbuildDir="$B" test-compile dependency:build-classpath \
  -Dmdep.includeScope=test -Dmdep.outputFile="$B/test-classpath.txt"
# The JVM options of the pom's surefire argLine (old SDK class files need the relaxed verifier).
exec java -XX:TieredStopAtLevel=1 -Drobolectric.usePreinstrumentedJars=false \
  -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote --add-opens java.base/java.io=ALL-UNNAMED \
  -Dscreenshot.dir="$B/screenshots" "$@" \
  -cp "$B/test-classes:$B/classes:$(cat "$B/test-classpath.txt")" com.lansano.app.android.huijiayi.RunApp
