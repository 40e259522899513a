#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the class path
# (target/classes) and links the app's resources with Debian's aapt into R and target/resources.ap_.
set -e
FRAMEWORK_RES="$1"
T="$PWD/target"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES_ARGS=""
PACKAGES=""
for f in "$T"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  d="$T/aar/$name"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "$d/classes.jar")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS="$RES_ARGS -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    PACKAGES="$PACKAGES:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES_ARGS \
  -I "$FRAMEWORK_RES" -F "$T/resources.ap_" -J "$T/generated-sources/r" \
  --extra-packages "${PACKAGES#:}"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"
