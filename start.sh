#!/usr/bin/env bash
# Starts the program from the build: the library database server (HSQLDB, on loopback, as db.properties names it)
# and the stand-in of the outside servers (stubs/server, on 127.0.0.1:18080, as conf/apps.properties names it), each
# unless one already listens, then the Swing program with 002_peb/install as its working directory.
# Arguments are handed to the program (e.g. -o <file.peb>). Build first with the README's build command.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}
java="$JAVA_HOME/bin/java"
cp="$here/002_peb/target/classes:$here/002_peb/target/lib/peb-stubs-mydoggy-16.0.2.jar:$here/002_peb/target/lib/*"
install="$here/002_peb/install"
prop() { sed -n "s/^$1=//p" "$2"; }
port=$(prop db.server.port "$here/005_util/src/main/resources/db.properties")
db=$(prop db.server.dbname "$here/005_util/src/main/resources/db.properties")$(prop DBVersion "$install/version")
if ! (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
  mkdir -p "$install/db"
  "$java" -cp "$cp" org.hsqldb.server.Server --address 127.0.0.1 --port "$port" \
    --database.0 "file:$install/db/$db" --dbname.0 "$db" --silent true --trace false > "$install/db/server.log" 2>&1 &
  for _ in $(seq 50); do (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 0.2; done
fi
if ! (exec 3<>"/dev/tcp/127.0.0.1/18080") 2>/dev/null; then
  data="$here/stubs/server/target/data"; mkdir -p "$data"
  "$java" -cp "$here/stubs/server/target/classes:$cp" standin.StandInServer 18080 "$data" "$install/epbd" "$install/version" \
    > "$data/server.log" 2>&1 &
fi
# a relative project path after -o/-r is taken from the caller's folder, not from the installation folder
args=(); prev=
for a in "$@"; do
  case $prev in -o|-r|--open|--openr) [[ $a == /* ]] || a="$PWD/$a" ;; esac
  args+=("$a"); prev=$a
done
cd "$install"
# XStream (library copy, deep copies) reads private fields of java.util collections such as TreeMap; a new
# instance opened by the program (Launcher) copies this option
exec "$java" --add-opens java.base/java.util=ALL-UNNAMED -cp "$cp" com.quasara.peb.PebApps "${args[@]}"
