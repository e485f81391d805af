#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes in target/classes (javac and surefire both read it), then runs
# Debian's aapt (R of the app and of every library package, and target/resources.ap_ for
# Robolectric) and Debian's aidl (the remote players' contracts).
set -euo pipefail
cd "$(dirname "$0")"
gen=target/generated-sources/android
mkdir -p target/classes target/aar "$gen"
res=(-S src/main/res)
pkgs=()
for aar in target/aars/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
for aidl in $(grep -rl '^interface\|^oneway interface' src/main/aidl --include='*.aidl'); do
  aidl --lang=java -Isrc/main/aidl -o"$gen" "$aidl"
done
