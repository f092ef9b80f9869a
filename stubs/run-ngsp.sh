#!/usr/bin/env bash
# Starts the NGSP stand-in (vn.prinetix.stub.NgspServer) on localhost.
# Usage: bash stubs/run-ngsp.sh port consumerKey secretKey
# Then run the mediators with -Dngsp.tokenUrl=http://localhost:PORT/token and their APIUrl/SendURL
# at http://localhost:PORT/apiHoTichTuPhap/2.0/dangKyHoTich or .../apiLyLichTuPhap/1.0/LLTP-API-nhanHoSoDangKy.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
mvn -q -f "$here/pom.xml" install -DskipTests dependency:build-classpath -Dmdep.outputFile="$here/target/classpath.txt"
exec java -cp "$here/target/classes:$(cat "$here/target/classpath.txt")" vn.prinetix.stub.NgspServer "$@"
