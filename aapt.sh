#!/bin/sh
# Android part of the Maven build, run by exec-maven-plugin in generate-sources:
#   sh aapt.sh <project.build.directory>
# Needs the JDK's `jar` and Debian's packages `aapt` and `android-framework-res`.
#  1. unpack the AARs that maven-dependency-plugin copied to target/aar/main and target/aar/test
#  2. put each AAR's classes.jar (and libs/*.jar) on the class path by extracting it into
#     target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor)
#  3. compile src/main/res + every main AAR's res/ with aapt into target/resources.ap_, and generate
#     R.java for the app and for every library package (-> target/generated-sources/r)
#  4. write com/android/tools/test_config.properties, which tells Robolectric where the APK is
set -eu
cd "$(dirname "$0")"
BASE=$(pwd)
mkdir -p "${1:-target}"
T=$(cd "${1:-target}" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=com.melbetra.parentapp

command -v aapt >/dev/null || { echo "aapt.sh: no aapt; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "aapt.sh: no $FRAMEWORK; run: apt-get install -y android-framework-res" >&2; exit 1; }

RES=""
PKGS=""
for scope in main test; do
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  mkdir -p "$out"
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    (cd "$out" && jar xf "$dir/classes.jar")
    for lib in "$dir"/libs/*.jar; do [ -e "$lib" ] && (cd "$out" && jar xf "$lib"); done
    [ "$scope" = main ] || continue
    # library resources, and the library's package if its R.txt is not empty
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES="$RES -S $dir/res"; fi
    if [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS="$PKGS:$pkg" ;; esac
    fi
  done
done

# The app's res/ comes first: with aapt the first -S that defines a resource wins.
mkdir -p "$T/generated-sources/r"
# shellcheck disable=SC2086  # $RES is a list of "-S dir" pairs
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" $RES \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  --extra-packages "${PKGS#:}" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
