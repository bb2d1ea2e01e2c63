#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (their classes.jar into target/classes, or
# target/test-classes for the test-only androidx.test ones), then runs Debian's aapt over
# src/main/res plus every AAR's res: R.java files into target/generated-sources/r and a
# resource package for Robolectric, which finds it through com/android/tools/test_config.properties.
set -e
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=""; PACKAGES=""
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar-x/$name
  mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  case $name in androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$out" = "$T/classes" ]; then
    RES="$RES -S $dir/res"
    PACKAGES="$PACKAGES:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I "$FRAMEWORK_RES" --extra-packages "${PACKAGES#:}" \
  -J $T/generated-sources/r -F $T/resources.ap_
BASE=$(cd $T && pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(cd src/main && pwd)/AndroidManifest.xml
android_resource_apk=$BASE/resources.ap_
android_merged_assets=$(cd src/main && pwd)/assets
android_custom_package=cc.raltanix.app
PROPS
