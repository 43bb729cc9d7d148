#!/bin/bash
# Unpacks the support-library AARs into target/classes (and each apklib's sources next to R)
# and runs Debian's aapt over src/main/res plus each AAR's and apklib's res/, writing the R
# classes (app, selderex, sellevan, the support and apklib packages) to target/generated-sources/r and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r"
S_ARGS=(-S src/main/res)
[ -d src/main/assets ] && S_ARGS+=(-A src/main/assets)
PKGS="com.selderex.library:com.sellevan.library"
for aar in "$T"/aar/*.aar "$T"/aar/*.apklib; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d="$T/aar-x/$name"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
  # An apklib (Android library as source, e.g. PullToRefresh) is compiled with the R sources.
  [ -d "$d/src" ] && cp -r "$d/src/." "$T/generated-sources/r/"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S_ARGS+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$PKGS"
# aapt writes a Manifest class for <permission> entries; the project has its own.
rm -f "$T/generated-sources/r/com/norretia/mohuan/Manifest.java"
