#!/bin/sh
# Starts the stand-in server (stubs/server: the app's own server, its chat server and the https hosts it
# calls) on 127.0.0.1, runs the given command, then stops the server. Usage: stubs/with-server.sh mvn -B test
cd "$(dirname "$0")/.." || exit 1
log="${TMPDIR:-/tmp}/blocalevent-server.log"
node stubs/server/server.js > "$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT INT TERM
for i in $(seq 100); do
  grep -q 'stand-in server ready' "$log" && break
  kill -0 $server 2>/dev/null || { cat "$log"; exit 1; }
  sleep 0.2
done
"$@"
