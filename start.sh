#!/usr/bin/env bash
# The start: builds the app, starts the back-office stand-in on 127.0.0.1:8088 and the LAN printer stand-in on 127.0.0.1:9100, and runs the app under
# Robolectric (its host here) with the driver performing the user actions of a script file.
# Usage: bash start.sh [script]   (default: scripts/login.txt; screenshots go to target/driver/)
set -euo pipefail
cd "$(dirname "$0")"
SCRIPT=$(realpath "${1:-scripts/login.txt}")
mvn -B -q -ntp test-compile
GSON=$(find "$HOME/.m2/repository/com/google/code/gson/gson/2.11.0" -name 'gson-2.11.0.jar')
rm -rf target/backoffice-store target/driver
java -cp "target/classes:$GSON" backoffice.BackOfficeServer --port 8088 --data stubs/backoffice/start-data.json \
  --store target/backoffice-store > target/backoffice.log 2>&1 &
SERVER=$!
# The LAN receipt printer stand-in on 127.0.0.1:9100 (a printer added by hand at 127.0.0.1): what it prints goes to target/printer.bin.
rm -f target/printer.bin
java -cp target/classes printerdevice.LanPrinter --port 9100 --out target/printer.bin > target/printer.log 2>&1 &
SERVER="$SERVER $!"
trap 'kill $SERVER 2>/dev/null || true' EXIT
for _ in $(seq 50); do (echo > /dev/tcp/127.0.0.1/8088) 2>/dev/null && break; sleep 0.2; done
mvn -B -ntp surefire:test -Dtest=AppDriver -Dsurefire.failIfNoSpecifiedTests=false -Ddriver.script="$SCRIPT" -DtrimStackTrace=false
