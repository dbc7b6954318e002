#!/usr/bin/env bash
# Builds the Android side that Gradle would: unpacks the AARs Maven copied to target/aar,
# runs Debian's aapt over the app's res, assets and every AAR's res, compiles the R classes,
# and writes the file Robolectric reads to find the resource table.
# It also lays out target/src-built, the sources that are built: links to src/main/java and
# stubs/java less the files (or folders, ending in /) that the pom's build.excludes names.
# Usage: android-res.sh <basedir> <extra app packages, colon separated> <excluded paths>
set -euo pipefail
base=$1; extra=$2; excludes=" $(echo $3) "
t=$base/target
rm -rf "$t/src-built"
for root in "$base/src/main/java" "$base/stubs/java"; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f -name '*.[jk]*' | sed 's#^\./##') | while read -r f; do
    skip=
    for e in $excludes; do case "$f" in "$e"|"${e%/}"/*) skip=1;; esac; done
    [ -n "$skip" ] && continue
    mkdir -p "$t/src-built/$(dirname "$f")" && ln -s "$root/$f" "$t/src-built/$f"
  done
done
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/aar-classes" "$t/aapt-ids" "$t/aapt-r"
mkdir -p "$t/aar-x" "$t/aar-classes" "$t/aapt-ids/values" "$t/aapt-r" "$t/classes" "$t/test-classes"

unpack() { # $1 aar dir, $2 classes dest
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=$t/aar-x/$(basename "$a" .aar)
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    echo "$d"
  done
}
aars=$(unpack "$t/aar" "$t/aar-classes")
unpack "$t/aar-test" "$t/test-classes" > /dev/null

res_args=(); pkgs=$extra
for d in $aars; do
  if [ -d "$d/res" ]; then
    # forms this aapt rejects: <id name=..> tags and a format on redeclared android: attrs
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"[[:space:]]*/>#<attr name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case ":$pkgs:" in *":$p:"*) ;; *) pkgs=$pkgs:$p;; esac
  fi
done

# aapt wants an id declared before a forward @id/x: declare every @+id up front
{ echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$base/src/main/res" $(for d in $aars; do [ -d "$d/res" ] && echo "$d/res"; done) 2>/dev/null \
    | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$t/aapt-ids/values/ids.xml"

# assets: src/main/assets, and the app font fonts/robotoregular.ttf as a copy of a font the machine has
rm -rf "$t/assets" && mkdir -p "$t/assets/fonts"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$t/assets/"
cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf "$t/assets/fonts/robotoregular.ttf"
assets=(-A "$t/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -S "$t/aapt-ids" "${assets[@]}" -I "$FW" \
  --extra-packages "${pkgs#:}" -J "$t/aapt-r" -F "$t/resources.ap_"

javac -nowarn -d "$t/aar-classes" $(find "$t/aapt-r" -name R.java)
cp -r "$t/aar-classes/." "$t/classes/"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.velsarel.eschoolsolution
PROPS
