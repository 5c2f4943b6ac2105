#!/bin/bash
# Unpacks the AARs Maven copied, runs aapt over the app's and the AARs' resources (R.java into
# generated sources, the resources .ap_ for Robolectric), and writes Robolectric's test config.
set -euo pipefail
B=$1; T=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
unpack() {  # $1 = main|test, $2 = classes dir
  rm -rf "$T/aars/$1"; mkdir -p "$T/aars/$1" "$2"
  for f in "$T/aar-files/$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$T/aars/$1/$(basename "$f" .aar)"
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
}
unpack main "$T/classes"
unpack test "$T/test-classes"
args=(-S "$B/src/main/res")      # app res first: with several -S the first one wins a clash
pkgs=()
for m in "$T"/aars/main/*/AndroidManifest.xml; do
  [ -e "$m" ] || continue
  d=${m%/AndroidManifest.xml}
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)"); fi
done
if [ -d "$B/src/main/assets" ]; then args+=(-A "$B/src/main/assets"); fi
if [ ${#pkgs[@]} -gt 0 ]; then args+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" "${args[@]}"
# com.midelin.pubClass.R is committed with its fixed numbers (res/values/public.xml pins them)
rm -rf "$T/generated-sources/r/com/midelin"
cfg="$T/test-classes/com/android/tools"; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.talreto.msd
PROPS
