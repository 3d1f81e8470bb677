#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied the .aar files into target/aar/main (compile/runtime) and target/aar/test (test scope).
#   1. unpacks each AAR to target/aar/{main,test}/<name>/ and its classes.jar (+ libs/*.jar)
#      into target/classes (main) or target/test-classes (test AARs, e.g. androidx.test:monitor)
#   2. runs Debian's aapt: R.java for the app + every AAR package, resources.ap_
#   3. writes com/android/tools/test_config.properties for Robolectric
# usage: build-android.sh <basedir> <build-directory>
set -euo pipefail

BASE=$(cd "${1:-$(dirname "$0")}" && pwd)
TARGET=${2:-$BASE/target}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$TARGET/generated-sources/aapt

# 0. tools (Debian packages aapt + android-framework-res)
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK" ] || ! command -v unzip >/dev/null 2>&1; then
  echo "[build-android] installing aapt android-framework-res unzip" >&2
  SUDO=; [ "$(id -u)" -ne 0 ] && SUDO=sudo
  $SUDO apt-get install -y aapt android-framework-res unzip \
    || { $SUDO apt-get update && $SUDO apt-get install -y aapt android-framework-res unzip; }
fi

# 1. AAR classes
unpack_aar() { # <file.aar> <classes-dest>
  local dir=${1%.aar}/ j
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  for j in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  return 0
}
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$TARGET/tmp"   # target/tmp = test JVM java.io.tmpdir
shopt -s nullglob
for a in "$TARGET"/aar/main/*.aar; do unpack_aar "$a" "$TARGET/classes"; done
for a in "$TARGET"/aar/test/*.aar; do unpack_aar "$a" "$TARGET/test-classes"; done

# 2. aapt
manifest_package() { sed -n 's/\(^\|.*[[:space:]]\)package="\([^"]*\)".*/\2/p' "$1" | head -n1; }
APP_PACKAGE=$(manifest_package "$MANIFEST")
res_args=(-S "$RES")
extra=(org.videolan.vlc)   # the app's second R package (MyHorizontalProgressBar)
for d in "$TARGET"/aar/main/*/; do
  [ -d "${d}res" ] && res_args+=(-S "${d}res")
  # every library with resource symbols gets its own R (library classes reference <lib package>.R)
  if [ -s "${d}R.txt" ] && [ -f "${d}AndroidManifest.xml" ]; then
    extra+=("$(manifest_package "${d}AndroidManifest.xml")")
  fi
done
asset_args=(); [ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")
extra_arg=(); [ ${#extra[@]} -gt 0 ] && extra_arg=(--extra-packages "$(IFS=:; echo "${extra[*]}")")

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" "${extra_arg[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"

# 3. Robolectric "build system" config (binary resources mode).
#    Only android_resource_apk is load-bearing here: in binary mode Robolectric reads resources,
#    assets (hence aapt -A) and even the compiled manifest from the .ap_; android_merged_assets is ignored.
CFG=$TARGET/test-classes/com/android/tools
mkdir -p "$CFG"
{
  echo "android_resource_apk=$TARGET/resources.ap_"
  echo "android_merged_manifest=$MANIFEST"
  [ -d "$ASSETS" ] && echo "android_merged_assets=$ASSETS"
  echo "android_custom_package=$APP_PACKAGE"
} > "$CFG/test_config.properties"
echo "[build-android] R for $APP_PACKAGE + ${#extra[@]} library packages, resources.ap_ written"
