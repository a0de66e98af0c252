#!/usr/bin/env bash
# Starts the game stand-in with SS-22 Hyperion: builds the project once if it has not been built,
# then runs the loader stand-in, which applies the mod's mixins and hands over to the game
# stand-in. The player's lines come from standard input; the game's folder (config/, options.txt)
# is the directory this is started from. Leading -Dname=value arguments go to the JVM.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
if [ ! -d "$here/target/lib" ] || [ ! -d "$here/target/classes/dev" ]; then
    (cd "$here" && mvn -B -q -DskipTests package >&2)
fi
jvm=()
while [ $# -gt 0 ] && [[ "$1" == -D* ]]; do jvm+=("$1"); shift; done
exec java "${jvm[@]}" -cp "$here/target/classes:$here/target/lib/*" net.fabricmc.loader.impl.launch.knot.KnotClient "$@"
