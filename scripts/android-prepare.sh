#!/usr/bin/env bash
# Android build steps for a plain Maven build (run by exec-maven-plugin at generate-sources).
#
# Inputs (environment, set in pom.xml):
#   JAVA_HOME     JDK running Maven (its `jar` and `java` are used)
#   BASEDIR       project base directory
#   TARGET        project build directory
#   APP_PACKAGE   Java package of the app's R class
#   FRAMEWORK_RES framework-res.apk passed to aapt -I
#   AAPT          aapt (v1) executable
#   EXTRA_PACKAGES more packages (":"-separated) that get an R class, e.g. a plug-in's namespace
#   target/aar/<scope>/*.aar               every AAR of the dependency graph (dependency:copy-dependencies)
#   target/android-tools/arch/*.{jar,aar}  androidx lifecycle/arch-core 2.0.0 (dependency:copy), optional
#   target/android-tools/jarjar.jar        relocation tool (dependency:copy)
#
# Outputs:
#   target/aar/<scope>/<name>/       each AAR unpacked (classes.jar, libs/, res/, R.txt, manifest)
#   target/classes/                  classes of compile/runtime/provided-scope AARs (+ their libs/*.jar)
#                                    and android.arch.* (relocated androidx 2.0.0 classes)
#   target/test-classes/             classes of test-scope AARs (androidx.test:monitor, ...)
#   target/generated-sources/aapt/   R.java for the app package and every library package
#   target/android/resources.ap_     binary resources (resources.arsc, compiled XML, manifest, assets)
#   target/android/assets/           merged assets (app + AARs)
set -euo pipefail

: "${JAVA_HOME:?}" "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}" "${FRAMEWORK_RES:?}"
AAPT=${AAPT:-aapt}
JAR="$JAVA_HOME/bin/jar"
JAVA="$JAVA_HOME/bin/java"
AARS="$TARGET/aar"
TOOLS="$TARGET/android-tools"
OUT="$TARGET/android"
GEN="$TARGET/generated-sources/aapt"
CLASSES="$TARGET/classes"
TEST_CLASSES="$TARGET/test-classes"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"

command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
command -v "$AAPT" >/dev/null || { echo "$AAPT not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

# extract <jar> into <dir> (later files overwrite earlier ones, like merging jars)
extract() { mkdir -p "$2"; unzip -qo "$1" -d "$2"; }

# ---- 1. unpack AARs; classes.jar and libs/*.jar onto the class path ---------------------
aar_dirs() { # scope... -> unpacked dir of each AAR, one per line
  local s f
  for s in "$@"; do
    for f in "$AARS/$s"/*.aar; do
      if [ -f "$f" ]; then echo "${f%.aar}"; fi
    done
  done
}
mapfile -t MAIN_AARS < <(aar_dirs compile runtime provided)
mapfile -t TEST_AARS < <(aar_dirs test)

for d in "${MAIN_AARS[@]}" "${TEST_AARS[@]}"; do
  rm -rf "$d"; unzip -qo "$d.aar" -d "$d"
done
for d in "${MAIN_AARS[@]}"; do
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then extract "$j" "$CLASSES"; fi
  done
done
for d in "${TEST_AARS[@]}"; do
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then extract "$j" "$TEST_CLASSES"; fi
  done
done
rm -f "$CLASSES/META-INF/MANIFEST.MF" "$TEST_CLASSES/META-INF/MANIFEST.MF"

# ---- 2. android.arch.* = androidx lifecycle/arch-core 2.0.0, relocated ------------------
# support 28.0.0 needs android.arch.lifecycle/core 1.1.1, which the repository lacks;
# androidx.lifecycle 2.0.0 / androidx.arch.core 2.0.0 are the same code under new names.
if [ -d "$TOOLS/arch" ]; then
  WORK="$TOOLS/relocate"
  rm -rf "$WORK"; mkdir -p "$WORK/in"
  for f in "$TOOLS"/arch/*; do
    case "$f" in
      *.aar) unzip -qo "$f" classes.jar -d "$WORK/aar"
             extract "$WORK/aar/classes.jar" "$WORK/in"
             rm -rf "$WORK/aar" ;;
      *.jar) extract "$f" "$WORK/in" ;;
    esac
  done
  rm -f "$WORK/in/META-INF/MANIFEST.MF"
  "$JAR" cfM "$WORK/in.jar" -C "$WORK/in" .
  printf '%s\n' \
    'rule androidx.lifecycle.** android.arch.lifecycle.@1' \
    'rule androidx.arch.core.** android.arch.core.@1' \
    'rule androidx.annotation.** android.support.annotation.@1' > "$WORK/rules.txt"
  "$JAVA" -jar "$TOOLS/jarjar.jar" process "$WORK/rules.txt" "$WORK/in.jar" "$WORK/android-arch.jar"
  extract "$WORK/android-arch.jar" "$CLASSES"
  rm -f "$CLASSES/META-INF/MANIFEST.MF"
fi

# ---- 3. aapt: R.java for every package + resources.ap_ ----------------------------------
# -S order = precedence: the app's res first, then the libraries, each library before the
# ones it depends on. A library's R.txt lists its own and its dependencies' resources, so
# sorting by R.txt length (descending) gives design > appcompat > ... > support-compat.
RES_ARGS=(-S "$BASEDIR/src/main/res")
PACKAGES=()
IFS=: read -ra PACKAGES <<< "${EXTRA_PACKAGES:-}"
while read -r _ d; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then # has (or inherits) resources: its classes use <package>.R
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ]; then PACKAGES+=("$p"); fi
  fi
done < <(for d in "${MAIN_AARS[@]}"; do
           if [ -f "$d/R.txt" ]; then n=$(wc -l < "$d/R.txt"); else n=0; fi
           echo "$n $d"
         done | sort -k1,1nr -k2)
EXTRA_ARGS=()
if [ ${#PACKAGES[@]} -gt 0 ]; then
  EXTRA_ARGS=(--extra-packages "$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)")
fi

rm -rf "$OUT/assets"; mkdir -p "$OUT/assets" "$GEN"
if [ -d "$BASEDIR/src/main/assets" ]; then cp -R "$BASEDIR/src/main/assets/." "$OUT/assets/"; fi
for d in "${MAIN_AARS[@]}"; do
  if [ -d "$d/assets" ]; then cp -Rn "$d/assets/." "$OUT/assets/"; fi
done
ASSET_ARGS=()
if [ -n "$(ls -A "$OUT/assets")" ]; then ASSET_ARGS=(-A "$OUT/assets"); fi

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" \
  "${ASSET_ARGS[@]}" \
  "${EXTRA_ARGS[@]}" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
