#!/bin/sh
# Runs at generate-sources (maven-antrun-plugin). Needs Debian packages: aapt, android-framework-res, unzip.
#  1. unpacks every AAR copied by maven-dependency-plugin (target/aar/{main,test}/*.aar) once:
#     classes.jar (+ libs/*.jar) go into target/classes resp. target/test-classes,
#     res/ and AndroidManifest.xml into target/aar/<scope>/<artifactId>-<version>/
#  2. aapt v1: R.java for the app package, the extra app packages and every resource-bearing AAR package,
#     and one resources apk (target/resources.ap_) for Robolectric's binary resource mode
#  3. compiles the R classes into target/classes (the compilers read them there, not as sources);
#     steps 2 and 3 are skipped while the manifest, src/main/res and the AARs are unchanged
#  4. writes com/android/tools/test_config.properties into target/test-classes
# usage: aapt.sh <basedir> <build dir> <framework-res.apk> <extra app R packages, colon-separated>
set -eu
B=$1; T=$2; FW=$3; APP_EXTRA=$4
FIX=""
for scope in main test; do
  case $scope in main) CLS="$T/classes";; test) CLS="$T/test-classes";; esac
  mkdir -p "$CLS"
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d="${aar%.aar}"
    if [ ! -d "$d" ]; then
      mkdir -p "$d"
      unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || [ -f "$d/AndroidManifest.xml" ]
      [ -d "$d/res" ] && FIX="$FIX $d/res"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$CLS"
      done
    fi
  done
done
# a run after a failed one: every unpacked AAR's res/ again, while the compat folder is missing
[ -d "$T/aar/aapt1-compat-res" ] || FIX=$(echo "$T"/aar/*/*/res)
[ -z "$FIX" ] || perl "$B/build/fixres.pl" "$FW" "$T/aar/aapt1-compat-res" $FIX
STAMP="$T/aar/res.stamp"
SUM=$( (cd "$B" && find src/main/AndroidManifest.xml src/main/res src/main/assets -type f 2>/dev/null | sort | xargs md5sum; ls "$T"/aar/main) | md5sum)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$SUM" ] && [ -f "$T/resources.ap_" ]; then
  echo "aapt: resources unchanged"
else
  S_ARGS="-S $B/src/main/res -S $T/aar/aapt1-compat-res"
  [ -d "$B/src/main/assets" ] && S_ARGS="$S_ARGS -A $B/src/main/assets"
  PKGS="$APP_EXTRA"
  for d in "$T"/aar/main/*/; do
    if [ -d "${d}res" ]; then
      S_ARGS="$S_ARGS -S ${d}res"
      PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n 1)"
    fi
  done
  R="$T/generated-sources/r"
  rm -rf "$R" && mkdir -p "$R"
  aapt package -f -m --auto-add-overlay \
    -M "$B/src/main/AndroidManifest.xml" -I "$FW" $S_ARGS \
    --extra-packages "$PKGS" \
    -J "$R" -F "$T/resources.ap_"
  find "$R" -name R.java > "$T/aar/r-sources.txt"
  javac -nowarn -encoding UTF-8 --release 17 -d "$T/classes" @"$T/aar/r-sources.txt"
  echo "$SUM" > "$STAMP"
fi
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.melnebex
PROPS
