#!/usr/bin/env bash
# Does what the Android Gradle plugin would: puts each AAR's classes on the class path, makes R for the app
# and every library package plus the resource APK with aapt, makes Java from src/main/aidl, and tells
# Robolectric where the manifest and resources are.
set -euo pipefail
T=target; G=$T/generated-sources/android
mkdir -p $G $T/classes $T/test-classes/com/android/tools
res=(); pkgs=()
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n; out=$T/classes
  [[ $n == androidx.test.* ]] && out=$T/test-classes
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d $out; done
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $G -F $T/resources.ap_
find src/main/aidl -name '*.aidl' -exec aidl -Isrc/main/aidl -o$G {} \;
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.free.stormproxies
P
