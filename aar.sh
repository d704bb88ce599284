#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks the library AARs onto the class paths (test-only ones
# into target/test-classes) and makes the R classes and the resource apk with Debian's aapt.
set -eu
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar" && mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=() n=0
main=$(tr ':' '\n' < "$T/aar-main.txt")
for aar in $(tr ':' '\n' < "$T/aar-test.txt"); do
  n=$((n + 1)) && d=$T/aar/$n-$(basename "$aar" .aar)
  out=$T/test-classes
  grep -qxF "$aar" <<< "$main" && out=$T/classes
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ "$out" = "$T/classes" ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -aqF "${pkg//.//}/R\$"; then
    pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
