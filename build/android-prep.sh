#!/bin/sh
# Plain-Maven stand-in for the Android Gradle plugin's AAR handling, run by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin copied the AAR files into target/aar-files/{main,test}
# (and, optionally, target/aar-files/classes-only).
#  1. unzips every AAR into target/aar/{main,test}/<repository layout>/
#  2. unzips each AAR's classes.jar and libs/*.jar into target/classes (main AARs) or
#     target/test-classes (test-scope AARs such as androidx.test:monitor, brought by Robolectric)
#  3. runs aapt on src/main/res + the res/ of every main AAR: R.java for the app package and for each
#     library package that has resources (the libraries' classes.jar reference their own R classes),
#     and target/resources.ap_, the resource apk Robolectric loads (see test_config.properties)
# usage: android-prep.sh <project basedir> <build directory> <jar tool>
set -eu
BASE=$1; TARGET=$2; JAR=$3
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null 2>&1 || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

# x <zip> <dest dir>: Info-ZIP unzip when installed (fast), else the JDK's jar tool (a JVM per file, ~7 s more)
if command -v unzip >/dev/null 2>&1; then
  x() { unzip -q -o "$1" -d "$2"; }
else
  x() { (cd "$2" && "$JAR" xf "$1"); }
fi

explode() { # <dir of .aar files> <unpack root> <classes dir>; prints each AAR's unpack dir
  [ -d "$1" ] || return 0
  mkdir -p "$3"
  for aar in $(cd "$1" && find . -name '*.aar' | sort); do
    dest="$2/$(dirname "$aar")"
    rm -rf "$dest"; mkdir -p "$dest"
    x "$(cd "$1" && pwd)/$aar" "$dest"
    for j in "$dest/classes.jar" "$dest"/libs/*.jar; do
      if [ -f "$j" ]; then x "$j" "$3"; fi
    done
    echo "$dest"
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
MAIN_AARS=$(explode "$TARGET/aar-files/main" "$TARGET/aar/main" "$TARGET/classes")
# optional: AARs wanted for their classes only, res NOT merged (e.g. the AndroidX AARs EasyPermissions needs)
explode "$TARGET/aar-files/classes-only" "$TARGET/aar/classes-only" "$TARGET/classes" >/dev/null
explode "$TARGET/aar-files/test" "$TARGET/aar/test" "$TARGET/test-classes" >/dev/null

S="-S $BASE/src/main/res"     # first -S wins on a clash: the app overrides libraries
PKGS=""
for d in $MAIN_AARS; do
  [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -n 1)" ] || continue   # none, or empty (butterknife)
  S="$S -S $d/res"
  pkg=$(tr '\n\r' '  ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS="$PKGS:$pkg" ;; esac
done
GEN=$TARGET/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
PKGS="$PKGS:com.tencent.qcloud.timchat"   # the chat module's own R, over the same resources
echo "aapt: R.java for the app and ${PKGS#:}"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" $S -I "$FW" \
  -J "$GEN" -F "$TARGET/resources.ap_" --extra-packages "${PKGS#:}"
# the project keeps its own com.jalrirex.sos.Manifest (the same permission names): drop aapt's copy
rm -f "$GEN/com/jalrirex/sos/Manifest.java"
