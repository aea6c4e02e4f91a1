#!/bin/bash
# Builds the plain native stand-ins in this folder (libplayer.so, libzaldato.so,
# libkuplayopenglcapture20.so, libkuplayopenglcapture30.so) into OUTDIR with gcc against the
# JDK's JNI headers.  Usage: stubs/native/build.sh OUTDIR
set -e
OUT=${1:?usage: build.sh OUTDIR}
HERE=$(cd "$(dirname "$0")" && pwd)
if [ -z "$JAVA_HOME" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
  JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
fi
mkdir -p "$OUT"
CFLAGS="-shared -fPIC -O2 -Wall -I$JAVA_HOME/include -I$JAVA_HOME/include/linux"
for lib in player zaldato kuplayopenglcapture20 kuplayopenglcapture30; do
  gcc $CFLAGS -o "$OUT/lib$lib.so" "$HERE/$lib.c"
done
