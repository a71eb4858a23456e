#!/bin/bash
# android-prep.sh <module dir>; env FRAMEWORK_RES (aapt -I), BUILD_DIR (default <module>/target).
# Runs in generate-sources after maven-dependency-plugin copied the .aar files to $BUILD_DIR/aars/{main,test}-aar:
# puts the AARs' classes on the class path, links src/main/res with the AARs' res into resources.ap_ and makes R.
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=${BUILD_DIR:-$B/target}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for kind in main test; do
  for d in "$T/aars/$kind"/*/; do [ -d "$d" ] || continue; [ -f "$T/aars/$kind-aar/$(basename "$d").aar" ] || rm -rf "$d"; done
  for a in "$T/aars/$kind-aar"/*.aar; do
    [ -f "$a" ] || continue; d="$T/aars/$kind/$(basename "$a" .aar)"
    [ -d "$d" ] && [ "$d" -nt "$a" ] && continue
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
    # aapt v1: no <id name=.../> shorthand; no format on an android: attr in a styleable
    [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
  done
done
unjar() { for j in "$1"/classes.jar "$1"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done; rm -f "$2/META-INF/MANIFEST.MF"; }
RES=(-S "$B/src/main/res"); PKGS=(); declare -A LIBS=()
for d in "$T"/aars/main/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  unjar "$d" "$T/classes"
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -s "$d/R.txt" ] && LIBS[$p]+=" $d/R.txt"
done
for d in "$T"/aars/test/*/; do [ -d "$d" ] && unjar "$d" "$T/test-classes"; done
[ -f "$B/build/r-packages.txt" ] && while read -r p; do [ -n "$p" ] && PKGS+=("$p"); done < "$B/build/r-packages.txt"
EXTRA=(); [ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")   # Robolectric reads assets from the .ap_ only
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" -I "$FW" \
  "${ASSETS[@]}" -J "$T/generated-sources/r" -F "$T/resources.ap_" --output-text-symbols "$T" "${EXTRA[@]}"
# R class of each AAR package: only the names in that AAR's R.txt, with the final ids from R.txt
for p in "${!LIBS[@]}"; do
  out="$T/generated-sources/r/${p//.//}/R.java"; mkdir -p "$(dirname "$out")"
  awk -v pkg="$p" 'FNR==NR { want[$2" "$3]=1; next }
    ($2" "$3) in want { if ($2 != t) { if (t != "") print "  }"; t=$2; print "  public static final class " t " {" }
      v=$4; for (i=5;i<=NF;i++) v=v" "$i; if ($1=="int[]") { gsub(/[{}]/,"",v); print "    public static final int[] " $3 " = {" v "};" }
      else print "    public static final int " $3 " = " v ";" }
    BEGIN { print "package " pkg ";\npublic final class R {" } END { if (t != "") print "  }"; print "}" }' <(cat ${LIBS[$p]}) "$T/R.txt" > "$out"
done
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
P
