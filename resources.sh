#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aars,
# puts their classes on the class path, packages all resources and assets with Debian's aapt and
# writes the config that tells Robolectric where the manifest and the resource apk are.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
U=$T/aar-unpacked
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$U" "$GEN"
mkdir -p "$U" "$GEN" "$T/classes/com/android/tools"

res=(-S src/main/res)
packages=()
for aar in "$T"/aars/*.aar; do
    d=$U/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    if [ -d "$d/res" ]; then
        # aapt v1 knows neither API 31's android:lStar nor aapt2's <id name=".."/>.
        find "$d/res" -name '*.xml' -exec sed -i \
            -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' \
            -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$d/res")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I "$FRAMEWORK" --extra-packages "$extra" "${res[@]}" -A src/main/assets \
    -F "$T/resources.ap_" -J "$GEN"
# The app's R and recyclerview's R are kept by hand in src/main/java.
rm "$GEN/com/torbetec/download/R.java" "$GEN/androidx/recyclerview/R.java"

cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.torbetec.download
EOF
