#!/usr/bin/env bash
# The Android part of the build, run by Maven before compiling: unpacks the AARs that Maven copied into target/aar
# (their classes go into target/classes, where kotlinc, javac and Robolectric see them), then Debian's aapt makes R
# for the app, the library and every AAR package from src/main/res and the AARs' res, and the resources apk that
# Robolectric loads (named in test_config.properties on the test classpath).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-x" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
packages=com.alrenex.etils
for aar in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  done_mark=$T/classes/.$(basename "$aar")
  if [ ! -f "$done_mark" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    done
    if [ -d "$d/res" ]; then
      # Translations are left out: the app ships English only, and aapt1 refuses some of them.
      find "$d/res" -maxdepth 1 -type d -regextype egrep -regex '.*/values-([a-z]{2,3}(-r[A-Z]{2})?|b\+.*)(-v[0-9]+)?' -exec rm -rf {} +
      # aapt1 refuses three forms that newer libraries use; these edits keep their meaning.
      find "$d/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$done_mark"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    res+=(-S "$d/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    # androidx.cardview keeps the R class that src/main/java holds.
    [ -n "$package" ] && [ "$package" != androidx.cardview ] && packages=$packages:$package
  fi
done
apk=$T/resources.ap_
if [ ! -f "$apk" ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml "$T/aar-x" -newer "$apk" -print -quit)" ]; then
  rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" -F "$apk" --extra-packages "$packages"
fi
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.alrenex.collage
PROPS
