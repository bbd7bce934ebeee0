#!/bin/bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after maven-dependency-plugin
# (copy-dependencies, includeTypes=aar) has copied every AAR file into target/aars/{main,test}/.
#   0. unzips each <artifactId>-<version>.aar into target/aars/{main,test}/<artifactId>-<version>/;
#   1. unzips each AAR's classes.jar (and libs/*.jar) into target/classes (main AARs) or
#      target/test-classes (test AARs, e.g. androidx.test:monitor) so that kotlinc, javac and
#      surefire all see them;
#   2. compiles src/main/res plus every AAR's res/ with aapt (v1, Debian package "aapt") into
#      target/android-resources.apk and writes R.java for the app package and for every library
#      package that has resources (--extra-packages) into target/generated-sources/r;
#   3. writes com/android/tools/test_config.properties so Robolectric finds the compiled
#      resources (binary resources mode);
#   4. mirrors src/main/java and stubs/app, less the pom's exclusion list, into BUILD_DIR/sources
#      (symbolic links), the one source root of kotlinc and javac.
# Usage: android-prepare.sh BASEDIR BUILD_DIR [AAPT] [FRAMEWORK_RES_APK] [EXCLUDES]
set -euo pipefail

BASE=$1
OUT=$2
AAPT=${3:-aapt}
FRAMEWORK=${4:-/usr/share/android-framework-res/framework-res.apk}
EXCLUDES=" $(echo ${5:-}) "

AARS=$OUT/aars
GEN=$OUT/generated-sources/r
APK=$OUT/android-resources.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK" ]; then
  echo "android-prepare: needs '$AAPT' and $FRAMEWORK: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

STAMP=$AARS/.prepared
if [ -f "$STAMP" ] && [ -f "$APK" ] && [ -d "$GEN" ] && [ -z "$(find "$MANIFEST" "$BASE/src/main/res" \
     "$BASE/src/main/assets" "$AARS" "$0" -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  echo "android-prepare: up to date"
else

# --- 0. unpack the AAR files --------------------------------------------------------------------
for aar in "$AARS"/main/*.aar "$AARS"/test/*.aar; do
  [ -f "$aar" ] || continue
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
done

# --- 1. library classes onto the class path -------------------------------------------------
unzip_classes() { # $1 = dir holding unpacked AARs, $2 = destination class dir
  local d jar
  mkdir -p "$2"
  for d in "$1"/*/; do
    [ -d "$d" ] || continue
    for jar in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$2"
    done
  done
}
unzip_classes "$AARS/main" "$OUT/classes"
unzip_classes "$AARS/test" "$OUT/test-classes"

# --- 2. resources ----------------------------------------------------------------------------
res_args=(-S "$BASE/src/main/res")
packages=()
for d in "$AARS/main"/*/; do
  [ -d "$d" ] || continue
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
    # aapt v1 rejects a declare-styleable that re-declares a framework attribute with a format
    # (<attr format="float" name="android:alpha"/>, constraintlayout 2.x); aapt2 accepts it.
    # Dropping the format is harmless: the framework attribute keeps its own format.
    { grep -rlE '<attr format="[^"]*" name="android:' "${d}res" || true; } |
      xargs -r sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g'
    res_args+=(-S "${d}res")
  fi
  # an R class is needed only for libraries whose code references resources (non-empty R.txt)
  if [ -s "${d}R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
  fi
done

# aapt v1 cannot resolve "@id/x" when x is first declared (@+id/x) further down the same file, and
# public.xml can only pin an id that is declared in values. aapt2 accepts both. Declare every
# @+id of every res dir (app and AARs) as <item type="id"> in one generated overlay res dir.
IDS=$OUT/generated-res/aapt-ids
mkdir -p "$IDS/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${res_args[$i]}" --include='*.xml' || true
  done | sed 's|@+id/||' | sort -u | sed 's|.*|  <item type="id" name="&"/>|'
  echo '</resources>'
} > "$IDS/values/ids.xml"
res_args+=(-S "$IDS")

asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

# the project's code imports R under these packages too: aapt writes each from the same table
packages+=(app.sdk.ui app.ui.kit app.res com.obmelia.uisdk com.mobile.app com.client.ui app.auth.net)
extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi

rm -rf "$GEN"
mkdir -p "$GEN"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$GEN" \
  "${extra[@]}" \
  -F "$APK"

touch "$STAMP"
echo "android-prepare: $(( ${#res_args[@]} / 2 )) res dirs, ${#packages[@]} library R packages -> $APK"
fi

# --- 3. tell Robolectric where the binary resources are ----------------------------------------
CFG=$OUT/test-classes/com/android/tools
mkdir -p "$CFG"
# Robolectric 4.18.1 (DefaultManifestFactory) reads android_merged_manifest, android_resource_apk
# and (optional) android_custom_package; it ignores android_merged_assets: assets are served from
# the apk (aapt -A above).
cat > "$CFG/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
EOF

# --- 4. the compiled sources: everything but the exclusion list ---------------------------------
SRC=$OUT/sources
rm -rf "$SRC"
for root in "$BASE/src/main/java" "$BASE/stubs/app"; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | while read -r f; do
    case "$EXCLUDES" in *" $f "*) continue ;; esac
    mkdir -p "$SRC/$(dirname "$f")"
    ln -s "$root/$f" "$SRC/$f"
  done
done
echo "android-prepare: $(find "$SRC" -type l | wc -l) sources, $(echo $EXCLUDES | wc -w) excluded"
