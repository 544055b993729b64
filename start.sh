#!/usr/bin/env bash
# The start: builds the app, starts the back-office stand-in on 127.0.0.1:8088 and the LAN printer stand-in on 127.0.0.1:9100, and runs the app under
# Robolectric (its host here) with the driver performing the user actions of a script file.
# Usage: bash start.sh [script]   (default: scripts/login.txt; screenshots go to target/driver/)
#        bash start.sh A.txt B.txt   runs a second app instance (a second register on this machine) with script B at the
#        same time against the same stand-ins: its screenshots go to target/driver2/ (its output to target/driver2/output.txt).
set -euo pipefail
cd "$(dirname "$0")"
SCRIPT=$(realpath "${1:-scripts/login.txt}")
SCRIPT2=${2:+$(realpath "$2")}
mvn -B -q -ntp test-compile
GSON=$(find "$HOME/.m2/repository/com/google/code/gson/gson/2.11.0" -name 'gson-2.11.0.jar')
rm -rf target/backoffice-store target/driver target/driver2
# CLOCK_MINUTES=N moves the back-office stand-in's clock N minutes from this machine's (the device's wrong-time check);
# UPDATE_VERSION=NAME makes it announce a newer release NAME, which it serves itself (the app update);
# MIGRATION_VERSION=NAME moves the locations to the successor build NAME today, which it serves itself (the migration).
java -cp "target/classes:$GSON" backoffice.BackOfficeServer --port 8088 --data stubs/backoffice/start-data.json \
  --store target/backoffice-store --clock-minutes "${CLOCK_MINUTES:-0}" --update-version "${UPDATE_VERSION:-}" \
  --migration-version "${MIGRATION_VERSION:-}" > target/backoffice.log 2>&1 &
SERVER=$!
# The LAN receipt printer stand-in on 127.0.0.1:9100 (a printer added by hand at 127.0.0.1): what it prints goes to target/printer.bin.
rm -f target/printer.bin
java -cp target/classes printerdevice.LanPrinter --port 9100 --out target/printer.bin > target/printer.log 2>&1 &
SERVER="$SERVER $!"
# The payment terminal stand-in on 127.0.0.1:8443 (the Adyen terminal's IP setting 127.0.0.1:8443): its Terminal API over HTTPS.
M2="$HOME/.m2/repository"
java -cp "target/classes:$GSON:$M2/com/adyen/adyen-java-api-library/24.0.0/adyen-java-api-library-24.0.0.jar:$M2/javax/xml/bind/jaxb-api/2.3.1/jaxb-api-2.3.1.jar" \
  terminaldevice.TerminalServer --port 8443 > target/terminal.log 2>&1 &
SERVER="$SERVER $!"
# The PAX terminal stand-in on 127.0.0.1:10009 (the PAX terminal's IP setting 127.0.0.1, its default port): target/pax-terminal.log.
java -cp target/classes terminaldevice.PaxTerminal --port 10009 > target/pax-terminal.log 2>&1 &
SERVER="$SERVER $!"
# DISPLAYS=1 also starts the customer and kitchen display stand-ins (they connect to the app's display servers on
# 127.0.0.1:45000 and 46000; what they receive goes to target/display.log and target/kitchen.log). A connected kitchen
# display makes each sale go to the kitchen, so they run only on request.
if [ -n "${DISPLAYS:-}" ]; then
  java -cp target/classes displaydevice.Display --kind customer --out target/display.log > /dev/null 2>&1 &
  SERVER="$SERVER $!"
  java -cp target/classes displaydevice.Display --kind kitchen --out target/kitchen.log > /dev/null 2>&1 &
  SERVER="$SERVER $!"
fi
trap 'kill $SERVER 2>/dev/null || true' EXIT
for _ in $(seq 50); do (echo > /dev/tcp/127.0.0.1/8088) 2>/dev/null && break; sleep 0.2; done
RUN=(mvn -B -ntp surefire:test -Dtest=AppDriver -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false)
# The second instance keeps its surefire report apart (suffix "second") and its own surefire temp folder.
if [ -n "$SCRIPT2" ]; then
  mkdir -p target/driver2
  "${RUN[@]}" -Ddriver.script="$SCRIPT2" -Ddriver.out=target/driver2 -Dsurefire.reportNameSuffix=second -DtempDir=surefire2 \
    > target/driver2/output.txt 2>&1 &
  SECOND=$!
fi
"${RUN[@]}" -Ddriver.script="$SCRIPT"
if [ -n "$SCRIPT2" ]; then wait "$SECOND"; fi
