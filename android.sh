#!/usr/bin/env bash
# Links an app module's resources with Debian's aapt2, as the Android build would, and sets up
# Robolectric. Run by Maven in the module's folder: android.sh <R package> [<own extra packages>]
# - each AAR (target/aar/*.aar) is unpacked, puts its classes.jar into target/classes and its res/
#   under the module's own; its package gets an R class too;
# - target/generated-sources/r gets the R classes, target/resources.ap_ the linked resources and
#   assets, and com/android/tools/test_config.properties tells Robolectric where they are.
set -e
package=$1
extra=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r target/flat
res=()
for file in target/aar/*.aar; do
    aar=${file%.aar}/
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
    done
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
        flat=target/flat/$(basename "$aar").zip
        [ -f "$flat" ] || aapt2 compile --dir "$aar"res -o "$flat"
        res+=(-R "$flat")
        lib=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
        extra="$extra${extra:+:}$lib"
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 compile --dir src/main/res -o target/flat/app.zip
aapt2 link --auto-add-overlay --java target/generated-sources/r --manifest src/main/AndroidManifest.xml \
    "${res[@]}" -R target/flat/app.zip "${assets[@]}" -I "$framework" ${extra:+--extra-packages "$extra"} \
    -o target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=$package
EOF
