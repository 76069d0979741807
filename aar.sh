#!/usr/bin/env bash
# aar.sh - runs inside `mvn` (exec-maven-plugin, phase generate-sources), after
# maven-dependency-plugin has copied every AAR (transitive ones included) to
# target/aar/main (compile/runtime scope) and target/aar/test (all scopes).
#  0. lays out target/main-src: src/main/java less the files that the README leaves out of the build;
#  1. unpacks each AAR and puts its classes.jar and libs/*.jar on the class path by
#     extracting them into target/classes (main) or target/test-classes (test-only AARs);
#  2. rewrites the few aapt2-only forms in the AARs' res/ that aapt (1) rejects;
#  3. runs Debian's aapt once over src/main/res + every AAR's res/: R.java for the app
#     package and for every library package (--extra-packages), and the binary resource
#     APK target/resources.ap_ that Robolectric loads (see test_config.properties).
# Env (set by the pom): BASEDIR TARGET FRAMEWORK_RES JAR (JDK's jar tool); optional AAPT.
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${FRAMEWORK_RES:?}"
JAR=${JAR:-jar}
AAPT=${AAPT:-aapt}
MAIN=$BASEDIR/src/main
GEN=$TARGET/generated-sources/aapt
APK=$TARGET/resources.ap_
UNP=$TARGET/aar/unpacked

# 0. the README's list "Left out of the build" names files as - `src/main/java/...`
SRC=$TARGET/main-src
rm -rf "$SRC" && mkdir -p "$TARGET" && cp -al "$MAIN/java" "$SRC"
sed -n '/^## Left out of the build/,/^## /s/^- `src\/main\/java\/\([^`]*\)`.*/\1/p' "$BASEDIR/README.md" | while read -r f; do rm -f "$SRC/$f"; done

extract() { (cd "$2" && "$JAR" xf "$1"); }   # extract <jar> <dir>

# AARs are built for aapt2; rewrite the aapt2-only forms that aapt (1) rejects
aapt1_compat() { # aapt1_compat <res dir>
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
  '
  # aapt2 resolves @id/x declared further down a file; aapt needs @+id/x
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
}

# The set of AARs changed: start the class dirs afresh, so no class of a dropped AAR stays behind.
list=$(cd "$TARGET/aar" 2>/dev/null && for f in main/*.aar test/*.aar; do [ -f "$f" ] && echo "$f"; done | sort || true)
if [ "$list" != "$(cat "$TARGET/aar/.list" 2>/dev/null)" ]; then
  rm -rf "$UNP" "$TARGET/classes" "$TARGET/test-classes" "$GEN" "$APK"
fi
mkdir -p "$UNP" "$TARGET/classes" "$TARGET/test-classes" "$GEN"

res_args=() pkgs=()
for scope in main test; do
  dest=$TARGET/classes; [ "$scope" = test ] && dest=$TARGET/test-classes
  for aar in "$TARGET/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    # the test copy holds the main AARs too: keep only the test-only ones there
    [ "$scope" = test ] && [ -f "$TARGET/aar/main/$name.aar" ] && continue
    d=$UNP/$name
    if [ ! -f "$d/.done" ]; then
      rm -rf "$d" && mkdir -p "$d" && extract "$aar" "$d"
      [ -d "$d/res" ] && aapt1_compat "$d/res"
      touch "$d/.done"
    fi
    marker=$dest/META-INF/aar/$name
    if [ ! -f "$marker" ]; then
      [ -f "$d/classes.jar" ] && extract "$d/classes.jar" "$dest"
      for j in "$d"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$dest"; done
      mkdir -p "${marker%/*}" && touch "$marker"
    fi
    [ "$scope" = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
      pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
      [ -n "$pkg" ] && pkgs+=("$pkg")
    fi
  done
done
rm -f "$TARGET/classes/META-INF/MANIFEST.MF" "$TARGET/test-classes/META-INF/MANIFEST.MF"
echo "$list" > "$TARGET/aar/.list"

# Nothing newer than the last resource APK: skip aapt
if [ -f "$APK" ] && [ -z "$(find "$MAIN/res" "$MAIN/AndroidManifest.xml" -newer "$APK" -print -quit)" ]; then
  exit 0
fi
app_pkg=$(tr '\n' ' ' < "$MAIN/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
extra=$(for p in "${pkgs[@]}"; do [ "$p" = "$app_pkg" ] || echo "$p"; done | sort -u | paste -sd: -)
assets=(); [ -d "$MAIN/assets" ] && assets=(-A "$MAIN/assets")
rm -rf "$GEN" && mkdir -p "$GEN"
# app res first: on a clash the first -S wins, so the app overrides the libraries
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MAIN/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$MAIN/res" "${res_args[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" \
  -F "$APK"
