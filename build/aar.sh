#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies left in target/aar: its classes.jar goes into target/classes,
# its res and manifest package go to aapt, which makes R (package com.oblenix.app.activity and each
# library's own) and target/resources.ap_ from src/main/res. Also writes Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}"); A=$T/aar; X=$T/aar-x; G=$T/generated-sources/r
mkdir -p "$X" "$G" "$T/classes" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for aar in "$A"/*.aar; do
  n=$(basename "$aar" .aar); d=$X/$n
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && unzip -qo "$aar"); fi
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && unzip -qo "$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk \
  -J "$G" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.oblenix.app.activity
P
