#!/usr/bin/env bash
# Starts the host stand-in, vn.prinetix.stub.HostRunner: builds stubs/ and the library, then runs
# it on the library's whole classpath (Synapse included) with the --add-exports flag the mediators
# need, and JAVA_OPTS (e.g. -Dngsp.tokenUrl=...). Usage: bash stubs/run-host.sh config.xml [envelope.xml] [name=value ...]
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
mvn -q -f "$root/stubs/pom.xml" install -DskipTests
mvn -q -f "$root/pom.xml" compile dependency:build-classpath -Dmdep.outputFile="$root/target/classpath.txt"
exec java ${JAVA_OPTS:-} --add-exports java.base/sun.security.validator=ALL-UNNAMED \
	-cp "$root/target/classes:$(cat "$root/target/classpath.txt")" vn.prinetix.stub.HostRunner "$@"
