#!/bin/sh
# Service script of the sample application: start | stop | status.
# The application is a background process whose id is kept in ../run/sampleapp.pid.
dir=$(cd "$(dirname "$0")/.." && pwd)
pidfile="$dir/run/sampleapp.pid"

running() {
  [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null
}

case "$1" in
  start)
    if running; then
      echo "Sample application is already running (pid $(cat "$pidfile"))."
    else
      mkdir -p "$dir/run"
      # the application: a process that stays up until it is stopped
      nohup sh -c 'while :; do sleep 60; done' >/dev/null 2>&1 &
      echo $! > "$pidfile"
      echo "Sample application started (pid $!)."
    fi
    ;;
  stop)
    if running; then
      kill "$(cat "$pidfile")"
      echo "Sample application stopped (pid $(cat "$pidfile"))."
    else
      echo "Sample application is not running."
    fi
    rm -f "$pidfile"
    ;;
  status)
    if running; then
      echo "RUNNING: YES"
    else
      echo "RUNNING: NO"
    fi
    ;;
  *)
    echo "Usage: $0 start|stop|status"
    exit 1
    ;;
esac
exit 0
