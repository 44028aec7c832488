#!/usr/bin/env bash
# Android build step that Maven has no plugin for: unpacks the AARs that maven-dependency-plugin
# copied, puts their classes beside the app's (test-only AARs apart, for surefire), and runs
# Debian's aapt over the app's res and every AAR's res. aapt writes com.cyrelin.client.R and the
# libraries' R classes, and the resource table (.ap_) that Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)

unpack() { # dir of .aar files, dir for their classes
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
  done
}
mkdir -p "$target/classes" "$target/test-aar-classes"
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-aar-classes"

resdirs=()
packages=()
for dir in "$target"/aars/*/; do
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
# The stand-ins' own attributes (stubs/res), with an R of their library's package.
resdirs+=(-S "$base/stubs/res")
packages+=(com.cjj)
extra=$(IFS=:; echo "${packages[*]}")

gen="$target/generated-sources/r"
rm -rf "$gen"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resdirs[@]}" \
  -I "$framework" \
  -F "$target/client.ap_" \
  -J "$gen" \
  --extra-packages "$extra"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
{
  echo "android_resource_apk=$target/client.ap_"
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
} > "$config/test_config.properties"
