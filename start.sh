#!/usr/bin/env bash
# Starts the forms server replacement and then the app from its launcher under Robolectric (its host here),
# with the app's custom-API setting pointed at that server; prints the screen's texts, writes target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.ixvoto.nestforms.StartApp
