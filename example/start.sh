#!/usr/bin/env bash
# Builds the plug-in, then starts the game-server stand-in and the Unity-host example, which reads
# the game's calls from standard input (see example/com/games/gp/example/UnityHost.java).
# Usage: bash example/start.sh [server-data-file]
set -e
cd "$(dirname "$0")/.."
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt </dev/null >&2
exec java -Djdk.net.hosts.file=stubs/hosts -Drobolectric.usePreinstrumentedJars=false \
    -Dgameserver.data="${1:-stubs/gameserver/data.json}" \
    -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" \
    com.games.gp.example.UnityHost
