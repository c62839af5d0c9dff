#!/usr/bin/env bash
# Start command: the server stand-in (stubs/server.py) on a data file on this machine, then the app
# under Robolectric from its launcher activity, pointed at that server through its saved environment.
# Usage: ./start.sh DATA_FILE [TOKEN]   (TOKEN: what the login page hands to loginSuccess)
set -euo pipefail
cd "$(dirname "$0")"
DATA=${1:?usage: ./start.sh DATA_FILE [TOKEN]}
TOKEN=${2:-demo-token}
PORT=${PORT:-8765}
mkdir -p target
python3 stubs/server.py "$DATA" "$PORT" > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
until grep -q listening target/server.log; do
    kill -0 $SERVER 2>/dev/null || { cat target/server.log; exit 1; }
    sleep 0.2
done
mvn -B -q -Dstyle.color=never -Plaunch test -Dlaunch.host=127.0.0.1:$PORT -Dlaunch.token="$TOKEN" 2>&1 | grep -v "Robolectric\] WARN"
