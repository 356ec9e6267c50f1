#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that copy-dependencies gathered, puts their
# classes on the class path (target/classes, target/test-classes), links the app's resources
# with every AAR's through Debian's aapt, writes R classes and Robolectric's test_config.
# Arguments: project dir, build dir, android-all jar.
set -euo pipefail
base=$1 target=$2 androidall=$3
fw=/usr/share/android-framework-res/framework-res.apk
pkg=com.bharatsync.communicator
unpack() {  # $1 aar dir, $2 unpack dir, $3 classes dir
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$2/$(basename "$aar" .aar)"
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then
        unzip -qq -o "$jar" -d "$3" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || [ $? = 11 ]
      fi
    done
  done
}
rm -rf "$target/aars"
unpack "$target/aar-files/main" "$target/aars/main" "$target/classes"
unpack "$target/aar-files/test" "$target/aars/test" "$target/test-classes"
resdirs=(); assets=("$base/src/main/assets")
for d in "$target"/aars/main/*; do
  [ -d "$d/res" ] && resdirs+=(-S "$d/res")
  [ -d "$d/assets" ] && assets+=("$d/assets")
done
python3 "$base/tools/aarfix.py" "$target"/aars/main/*/res
[ -f "$target/framework-ext/framework-ext.apk" ] || python3 "$base/tools/fwext.py" "$androidall" "$fw" "$target/framework-ext"
rm -rf "$target/merged-assets"; mkdir -p "$target/merged-assets"
for ((i=${#assets[@]}-1; i>=0; i--)); do [ -d "${assets[$i]}" ] && cp -r "${assets[$i]}/." "$target/merged-assets/"; done
rm -rf "$target/generated-sources/r" "$target/rtxt"; mkdir -p "$target/generated-sources/r" "$target/rtxt"
aapt package -f -m --auto-add-overlay --no-version-vectors -0 tflite -M "$base/src/main/AndroidManifest.xml" \
  -I "$fw" -I "$target/framework-ext/framework-ext.apk" -S "$base/src/main/res" "${resdirs[@]}" \
  -A "$target/merged-assets" -J "$target/generated-sources/r" --output-text-symbols "$target/rtxt" \
  -F "$target/resources.apk" > "$target/aapt.log" 2>&1 || rc=$?
grep -v -e 'ResTable_typeSpec entry count inconsistent' -e 'Package not found for resource #0101' \
  -e 'is larger than entry count' -e 'is beyond type entryCount' "$target/aapt.log" >&2 || true
[ "${rc:-0}" = 0 ] || { echo "aapt failed" >&2; exit 1; }
python3 "$base/tools/rgen.py" "$target/rtxt/R.txt" "$target/aars/main" "$target/generated-sources/r"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$target/merged-assets
android_resource_apk=$target/resources.apk
android_custom_package=$pkg
PROPS
