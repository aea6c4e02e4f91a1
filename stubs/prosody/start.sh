#!/bin/bash
# Plain stand-in server setup: starts the loopback Prosody used by the live rooms' XMPP chat.
# Usage:
#   stubs/prosody/start.sh                      start Prosody if it is not running; wait until the port accepts
#   stubs/prosody/start.sh register USER PASS   start if needed, then create (or reset) account USER@<domain>
#   stubs/prosody/start.sh stop                 stop it
# Settings (environment): PROSODY_PORT (default 5222), PROSODY_DOMAIN (default localhost; rooms on
# conference.<domain>), PROSODY_DIR (default /tmp/prosody-<port>: data, log, pid).
# Idempotent: a running instance (pidfile + open port) is left as it is.
set -e
export PROSODY_PORT=${PROSODY_PORT:-5222}
export PROSODY_DOMAIN=${PROSODY_DOMAIN:-localhost}
export PROSODY_DIR=${PROSODY_DIR:-/tmp/prosody-$PROSODY_PORT}
CFG="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
PID="$PROSODY_DIR/prosody.pid"

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$PROSODY_PORT") 2>/dev/null; }
running() { [ -f "$PID" ] && kill -0 "$(cat "$PID" 2>/dev/null)" 2>/dev/null; }

start() {
  if running && port_open; then return 0; fi
  command -v prosody >/dev/null || { echo "prosody is not installed (apt-get install prosody)" >&2; exit 1; }
  mkdir -p "$PROSODY_DIR/data"
  rm -f "$PID"
  prosody --config "$CFG" -D
  for _ in $(seq 1 100); do
    port_open && return 0
    sleep 0.1
  done
  echo "prosody did not open 127.0.0.1:$PROSODY_PORT; see $PROSODY_DIR/prosody.err" >&2
  exit 1
}

case "${1:-start}" in
  start) start ;;
  register)
    [ -n "$2" ] && [ -n "$3" ] || { echo "usage: $0 register USER PASS" >&2; exit 2; }
    start
    prosodyctl --config "$CFG" register "$2" "$PROSODY_DOMAIN" "$3" ;;
  stop)
    if running; then kill "$(cat "$PID")" 2>/dev/null || true; for _ in $(seq 1 50); do running || break; sleep 0.1; done; fi
    rm -f "$PID" ;;
  *) echo "usage: $0 [start|register USER PASS|stop]" >&2; exit 2 ;;
esac
