#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support library's AARs into target/classes,
# has aapt make R (and the resource package Robolectric reads) from src/main/res and the AARs' res/,
# and tells Robolectric where the app's resources and manifest are.
set -euo pipefail
root=$(pwd)
t=$root/target
mkdir -p "$t/classes" "$t/generated-sources/r"
res_args=(-S src/main/res)
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
  fi
  [ -f "$dir/classes.jar" ] && (cd "$t/classes" && unzip -qo "$dir/classes.jar")
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$t/classes" && unzip -qo "$jar")
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
for aar in "$t"/test-aar/*.aar; do
  dir=$t/test-aar/$(basename "$aar" .aar)
  [ -d "$dir" ] || { mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar"); }
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
gen=$t/aapt-gen
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.design \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$t/resources.ap_"
# The first commit holds its own Manifest.java: keep only aapt's R classes.
find "$gen" -name Manifest.java -delete
rm -rf "$t/generated-sources/r" && mv "$gen" "$t/generated-sources/r"
mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
PROPS
