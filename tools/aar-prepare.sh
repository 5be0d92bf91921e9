#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources, after maven-dependency-plugin copied every
# AAR of the dependency graph (transitively, all scopes) to <target>/aar/<scope>/<groupId>.<artifactId>-<version>.aar
# 0. explode each AAR (classes.jar, libs/, res/, AndroidManifest.xml)
# 1. AAR classes.jar + libs/*.jar -> target/classes (compile/runtime scope) or target/test-classes (test scope)
# 2. aapt v1: app res + every AAR res -> target/resources.apk, R.java for the app and every library package
# 3. Robolectric binary-resources config -> target/test-classes/com/android/tools/test_config.properties
# Usage: tools/aar-prepare.sh <target-dir> <app-package> [more R packages, colon-separated]   (run from the project folder)
set -euo pipefail
T=$(cd "$1" && pwd); PKG=$2; BASE=$(pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
shopt -s nullglob

# 0. explode
for f in "$T"/aar/*/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  rc=0; unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || rc=$?
  [ $rc -eq 0 ] || [ $rc -eq 11 ] || { echo "unzip $f failed ($rc)" >&2; exit 1; }
  vals=("$d"/res/values*/*.xml); [ ${#vals[@]} -eq 0 ] || perl -i "$BASE/tools/resfix.pl" "${vals[@]}"
done

# 1. classes
for scopedir in "$T"/aar/*/; do
  case $(basename "$scopedir") in
    test) dest=$T/test-classes ;;
    compile|runtime) dest=$T/classes ;;
    *) continue ;;
  esac
  mkdir -p "$dest"
  for d in "$scopedir"*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      unzip -qo "$j" -d "$dest"
    done
  done
  rm -rf "$dest/module-info.class" "$dest/META-INF/versions" "$dest/META-INF/MANIFEST.MF"
done

# 2. aapt (first -S wins on duplicates: the app's res first)
RES=(); PKGS=(); [ -z "${3:-}" ] || IFS=: read -ra PKGS <<< "$3"
[ -d "$BASE/src/main/res" ] && RES+=(-S "$BASE/src/main/res")
for d in "$T"/aar/compile/*/ "$T"/aar/runtime/*/; do
  [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] || continue
  RES+=(-S "${d}res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
done
# aapt2 lets a layout say @id/x before any @+id/x; aapt v1 does not: declare every id used anywhere up front
IDS=$T/aapt-ids/res/values; mkdir -p "$IDS"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i=1; i<${#RES[@]}; i+=2)); do grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "${RES[$i]}" --include='*.xml' || true; done \
    | sed -E 's|@\+?id/||' | sort -u | sed 's|.*|    <item type="id" name="&"/>|'
  echo '</resources>'; } > "$IDS/aapt-ids.xml"
RES+=(-S "$T/aapt-ids/res")
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
GEN=$T/generated-sources/aapt
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${RES[@]}" \
  -J "$GEN" --extra-packages "$EXTRA" \
  -F "$T/resources.apk"

# 3. Robolectric: load this apk + manifest (binary resources)
CFG=$T/test-classes/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=$PKG
PROPS
echo "aar-prepare: $(( ${#RES[@]} / 2 )) res folders, ${#PKGS[@]} library packages"
