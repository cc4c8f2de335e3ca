#!/usr/bin/env bash
# Unpacks the aars (one folder each), then makes R (app and each library with resources)
# and the resource apk with Debian's aapt.
# Usage: aapt.sh <build folder>
set -e
out=$1
for kind in aars test-aars; do
  for f in "$out/$(echo $kind | sed 's/s$//')-files"/*.aar; do
    [ -e "$f" ] || continue
    d="$out/$kind/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  done
done
res=(); pkgs=()
for d in "$out"/aars/*/; do
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
mkdir -p "$out/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" --extra-packages "$extra"
